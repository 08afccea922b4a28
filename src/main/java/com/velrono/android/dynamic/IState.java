/*
 * One update step: next() runs it and reports success; rollBack() undoes its files.
 */
package com.velrono.android.dynamic;

public interface IState {
    public enum CurrentState {
        STATE_INIT,
        STATE_DOWNLOAD,
        STATE_VALIDATION,
        STATE_READY
    }

    public void rollBack();
    public boolean next();
    public CurrentState getCurrentState();
}
