/*
 * Shows a caller-supplied view or layout resource as a full-window dialog activity, with all of
 * its setup held in static fields. A caller first calls one of the initDialog overloads, then
 * showDialog, because onCreate reads those statics to set the content and to attach one click
 * listener to each listed view id, each forwarding to the shared OnClickDialogListener.
 * ACTION_DOWN touches outside the decor view either finish the activity or are swallowed,
 * depending on setOnOutFinish. When the play flag is set, onDestroy adds the stored view back to
 * the stored WindowManager.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoLog;

public class DialogActivityWithAnimation extends Activity {

    /**
     * Static, so the value set by setOnOutFinish carries over to every later show until it is
     * changed again.
     */
    private static boolean m_bCanOnOutFinish = true; // 点击dialog外部finish
    private static View m_ContentView = null; // dialog view
    private static OnClickDialogListener m_OnClickDialogListener = null; // 查看按钮点击监听器
    /**
     * -1 means no layout id; initView uses this only when m_ContentView is null.
     */
    private static int m_ContentViewId = -1;
    private static int[] m_views = null; // 点击查看事件所需的view id(不加查看事件的按钮也需要加上 view id为了dismiss dialog)
    /**
     * Points at the live dialog from onCreate until onPause runs while the activity is finishing.
     */
    public static Activity instance = null;
    private String TAG = "DialogActivityWithAnimation";
    // 融合退款弹窗
    private static WindowManager mManager;
    /**
     * mView and mParams are set only by the six-argument initDialog overloads and are used in
     * onDestroy to add mView back through mManager.
     */
    private static View mView;
    private static WindowManager.LayoutParams mParams;
    private static boolean isPlayWithVelrono = false;// 是否是融合退款播放
    
    public static void setOnOutFinish(boolean finish) {
        m_bCanOnOutFinish = finish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Makes the window fill the screen, so the decor view that isOutOfBounds measures covers
        // the whole display.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // initView must run before setup, because setup looks up the listed ids in the content
        // view that initView installs.
        initView();
        setup();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The event is logged only when the starting intent carries a boolean "share"
                // extra set to true; showDialog itself adds no extras.
                boolean isShare = extras.getBoolean("share", false);
                if (isShare) {
                    UserActLogCenter.onEvent(this, "share_diplay");
                }
            }
        }
    }

    public interface OnClickDialogListener {
        void onClickDialog(View view, Activity activity);
    }

    /**
     * Each id in m_views must resolve to a view in the content, and the listener must be non-null
     * by the time any of those views is clicked.
     */
    private void setup() {
        if (m_views == null)
            return;

        for (int i = 0, length = m_views.length; i < length; i++) {
            int vid = m_views[i];
            findViewById(vid).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_OnClickDialogListener.onClickDialog(v, DialogActivityWithAnimation.this);
                }
            });
        }
    }

    /**
     * A content View wins over a layout id; with neither set, onCreate throws before any listener
     * is attached.
     */
    private void initView() {
        if (m_ContentView != null) {
            this.setContentView(m_ContentView);
        } else if (m_ContentViewId != -1) {
            this.setContentView(m_ContentViewId);
        } else {
            throw new RuntimeException("布局为空");
        }

    }

    /**
     * Leaves m_ContentViewId unchanged, so if view is null, initView falls back to whatever layout
     * id an earlier call stored.
     */
    public static void initDialog(View view, int[] viewIds, OnClickDialogListener listener) {
        m_ContentView = view;
        m_OnClickDialogListener = listener;
        m_views = viewIds;
    }

    /**
     * This overload clears m_ContentView, so the layout id given here is the one that is used.
     */
    public static void initDialog(int contentView, int[] viewIds, OnClickDialogListener listener) {
        m_ContentView = null;
        m_ContentViewId = contentView;
        m_OnClickDialogListener = listener;
        m_views = viewIds;
    }
    
    /**
     * Same as the three-argument View overload, and also stores the window manager, layout params
     * and view that onDestroy re-adds when the play flag is set.
     */
    public static void initDialog(View view, int[] viewIds, OnClickDialogListener listener,
            WindowManager manager, WindowManager.LayoutParams lp, View playSound) {
        m_ContentView = view;
        m_OnClickDialogListener = listener;
        m_views = viewIds;
        mManager = manager;
        mParams = lp;
        mView = playSound;
    }
    
    public static void initDialog(int contentView, int[] viewIds, OnClickDialogListener listener,
            WindowManager manager, WindowManager.LayoutParams lp, View playSound) {
        m_ContentView = null;
        m_ContentViewId = contentView;
        m_OnClickDialogListener = listener;
        m_views = viewIds;
        mManager = manager;
        mParams = lp;
        mView = playSound;
    }
    

    /**
     * Starts the activity with no extras, so initDialog must have been called first or initView
     * throws.
     */
    public static void showDialog(Activity context) {
        Intent intent = new Intent(context, DialogActivityWithAnimation.class);
        context.startActivity(intent);
    }

    /**
     * The decor view size is padded by the window touch slop; e.g. with a slop of 24 and a width
     * of 1080, x = -30 is outside, while x = 1100 is inside because the limit is 1104.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN is tested; every other action and every in-bounds down event goes to
        // the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (m_bCanOnOutFinish) {
                if (isOutOfBounds(this, event)) {
                    finish();
                    return true;
                }
            } else {
                if (isOutOfBounds(this, event))
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The reference is cleared only when the activity is really closing, not when another
        // activity merely covers it.
        if (isFinishing()) {
            if (instance != null) {
                instance = null;
            }
            VelronoLog.d("csx", "dialog onPause");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 融合退款播放时需要重新显示悬浮窗
        if (isPlayWithVelrono) {
            // The flag is reset before addView, so a later destroy does not add the same view
            // again.
            isPlayWithVelrono = false;
            mManager.addView(mView, mParams);
        }
    }

    /**
     * Must be set before this activity is destroyed for onDestroy to restore the floating view.
     */
    public static void setPlayWithVelronoFlag(boolean isPlay) {
        isPlayWithVelrono = isPlay;
    }
}
