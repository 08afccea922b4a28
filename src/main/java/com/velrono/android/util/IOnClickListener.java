/*
 * Callback for a click that carries no view or event argument.
 */
package com.velrono.android.util;

public interface IOnClickListener {
    
    public void onClick();
}
