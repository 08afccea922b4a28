/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.velrono.android.bean;

public abstract class Record {

}
