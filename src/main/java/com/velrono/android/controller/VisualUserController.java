/*
 * Starts the network tasks for visual-account registration and binding, and cancels them, handing
 * each result to the listener supplied at construction. A caller builds the controller with four
 * listeners, then calls a do* method: each one creates a fresh task from the stored context, its
 * arguments and the matching listener, keeps the reference and starts it with execute2. The
 * matching stopRequest* method passes that stored reference to Utils.cancelTask. Both
 * phone-registration steps report to the same phone listener.
 */
package com.velrono.android.controller;

import android.content.Context;

import com.velrono.android.asynctask.VisualDeviceRegisterTask;
import com.velrono.android.asynctask.VisualRegMailTask;
import com.velrono.android.asynctask.VisualRegPhoneStep1Task;
import com.velrono.android.asynctask.VisualRegPhoneStep2Task;
import com.velrono.android.asynctask.VisualUnionBindTask;
import com.velrono.android.asynctask.VisualUserBindTask;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.util.Utils;

/**
 * 用户注册、绑定的控制业务
 */
public class VisualUserController extends BaseController {

    /**
     * Each adapter fixes the result type a listener receives: device registration yields
     * UserOAuthData, while union bind and both registration flows yield RegisterBean.
     */
    public interface VisualDeviceRegisterAdapter extends AbstractController.IAdapter<UserOAuthData> {
    };

    public interface VisualUserLoginBindAdapter extends AbstractController.IAdapter<Boolean> {
    };

    public interface VisualUnionBindAdapter extends AbstractController.IAdapter<RegisterBean> {
    };

    public interface VisualRegBindAdapter extends AbstractController.IAdapter<RegisterBean> {
    };

    private VisualDeviceRegisterAdapter vDRListener;
    private VisualUnionBindAdapter vUBListener;
    private VisualRegBindAdapter vRBMailListener;

    private VisualRegBindAdapter vRBPhoneListener;

    private UserOAuthData data;

    private VisualDeviceRegisterTask vDeviceRegisterTask;
    private VisualUserBindTask vUserLoginTask;
    private VisualUnionBindTask vUnionBindTask;
    private VisualRegMailTask vRegMailTask;

    private VisualRegPhoneStep2Task vRegPhoneTask2;

    private VisualRegPhoneStep1Task vRegPhoneTask1;

    /**
     * The listeners arrive as generic IAdapter values and are cast to the specific interfaces, so
     * passing an object that does not implement the matching interface throws ClassCastException
     * here.
     */
    public VisualUserController(Context context, AbstractController.IAdapter<UserOAuthData> vDRListener,
            AbstractController.IAdapter<RegisterBean> vUBListener,
            AbstractController.IAdapter<RegisterBean> vRBMailListener,
            AbstractController.IAdapter<RegisterBean> vRBPhoneListener) {
        super(context);
        this.vDRListener = (VisualDeviceRegisterAdapter) vDRListener;
        this.vUBListener = (VisualUnionBindAdapter) vUBListener;
        this.vRBMailListener = (VisualRegBindAdapter) vRBMailListener;
        this.vRBPhoneListener = (VisualRegBindAdapter) vRBPhoneListener;
    }

    public void doVisualDeviceRegister() {
        // A new task replaces the stored reference on each call, so stopRequestVisualDevice can
        // cancel only the most recently started device task.
        vDeviceRegisterTask = new VisualDeviceRegisterTask(context, vDRListener);
        vDeviceRegisterTask.execute2();
    }

    public void doVisualUnionBind(String type, AccessToken mToken, String nick, String vid, String vvc) {
        vUnionBindTask = new VisualUnionBindTask(context, type, mToken, nick, vid, vvc, vUBListener);
        vUnionBindTask.execute2();
    }

    public void doVisualMailReg(String uid, String vc, String useremail, String username, String userpw) {
        vRegMailTask = new VisualRegMailTask(context, uid, vc, useremail, username, userpw, vRBMailListener);
        vRegMailTask.execute2();
    }

    /**
     * Step two carries the verification code and password for the phone number used in step one.
     */
    public void doVisualPhoneRegStep2(String uid, String vc, String phone, String code, String userpw) {
        vRegPhoneTask2 = new VisualRegPhoneStep2Task(context, uid, vc, phone, code, userpw, vRBPhoneListener);
        vRegPhoneTask2.execute2();
    }

    /**
     * Step one sends only the phone number; its result goes to the same listener as step two, so
     * that listener receives results from both steps.
     */
    public void doVisualPhoneRegStep1(String uid, String vc, String phone) {
        vRegPhoneTask1 = new VisualRegPhoneStep1Task(context, uid, vc, phone, vRBPhoneListener);
        vRegPhoneTask1.execute2();
    }

    /**
     * The stop methods cancel only the task held in the matching field.
     */
    public void stopRequestVisualDevice() {
        Utils.cancelTask(vDeviceRegisterTask);
    }

    public void stopRequestVisualLogin() {
        Utils.cancelTask(vUserLoginTask);
    }

    public void stopRequestVisualUnionBind() {
        Utils.cancelTask(vUnionBindTask);
    }

    public void stopRequestVisualMailReg() {
        Utils.cancelTask(vRegMailTask);
    }

    public void stopRequestVisualPhoneRegStep2() {
        Utils.cancelTask(vRegPhoneTask2);
    }

    public void stopRequestVisualPhoneRegStep1() {
        Utils.cancelTask(vRegPhoneTask1);
    }

}
