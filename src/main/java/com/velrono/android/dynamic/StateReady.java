/*
 * Final step: broadcasts an Intent with the given action, carrying DynamicUtils.getDynamicParam
 * under DYNAMIC_INTENT_KEY, to announce that the update finished. It fails without info or with an
 * empty action; rollBack() has nothing to undo.
 */
package com.velrono.android.dynamic;

import android.content.Context;
import android.content.Intent;

public class StateReady implements IState {

    private Context context;
    private DynamicInfo dynamicInfo;
    private String action;

    public StateReady(Context context, DynamicInfo dynamicInfo, String action) {
        this.context = context;
        this.dynamicInfo = dynamicInfo;
        this.action = action;
    }

    @Override
    public void rollBack() {

    }

    @Override
    public boolean next() {
        if (dynamicInfo == null || action.equals("")) {
            return false;
        }

        //动态化更新完成，发送通知
        Intent intent = new Intent(action);
        intent.putExtra(DynamicUtils.DYNAMIC_INTENT_KEY, DynamicUtils.getDynamicParam(dynamicInfo, context));
        context.sendBroadcast(intent);
        return true;
    }

    @Override
    public CurrentState getCurrentState() {
        return CurrentState.STATE_READY;
    }
}
