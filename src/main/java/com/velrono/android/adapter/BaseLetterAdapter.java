/*
 * Empty abstract base over BaseAdapter that adds no members of its own.
 */
package com.velrono.android.adapter;

import android.widget.BaseAdapter;

public abstract class BaseLetterAdapter extends BaseAdapter
{

}
