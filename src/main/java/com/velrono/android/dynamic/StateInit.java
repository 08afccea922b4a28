/*
 * Initial step with nothing to undo; it succeeds only when a DynamicInfo was supplied, which gates
 * the later steps.
 */
package com.velrono.android.dynamic;

public class StateInit implements IState {

    private DynamicInfo dynamicInfo;

    public StateInit(DynamicInfo dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
    }

    @Override
    public void rollBack() {

    }

    @Override
    public boolean next() {
        return dynamicInfo != null;
    }

    @Override
    public CurrentState getCurrentState() {
        return CurrentState.STATE_INIT;
    }
}
