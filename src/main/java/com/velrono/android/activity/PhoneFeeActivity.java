/*
 * Opens the phone top-up page in the internal web view and then closes itself. It needs the user's
 * info: cached info is used when it has a user id, otherwise account info is fetched first. A user
 * without a mobile number is asked to bind one through BindingPhoneStep1Activity, and the page
 * opens only if that returns RESULT_OK. The activity also finishes when the user declines, binding
 * fails, or loading account info fails.
 */
package com.velrono.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.UserInfo;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.controller.PageAccountController;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;

public class PhoneFeeActivity extends BaseSherlockSubActivity{
    /**
     * Base top-up URL carrying the app version; gotoPhoneFee appends the user and device ids to
     * this field.
     */
    private String PHONE_FEE_URL = "http://f.cashback.example/life/mobiletopup/apptopup1?c_aver=1.0&c_src=2&c_v="+VelronoConfig.APP_VERSION_CODE;
    
    /**
     * Set in initData or after the account request, and read by PhoneWebview for the mobile
     * number.
     */
    UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Turns off the base class's interstitial flag for this screen.
        isShowInterstitialEnabled = false;
    }

    private void gotoPhoneFee() {
        String devid = VelronoApplication.apiContext.getDeviceId();
        // A missing device id is sent as an empty value.
        if(devid==null)
            devid = "";
        String uid= "";
        if(Utils.isUserOAuthValid()){
            uid="" + VelronoApplication.userAuthdata.id;
        }
        // Id 42 with device "abc" appends "&uid=42&devid=abc"; a guest gets "&uid=&devid=abc".
        PHONE_FEE_URL = PHONE_FEE_URL+ "&uid=" + uid + "&devid=" + devid;

        // Opens the page through the go-url wrapper with one-time post data and the phone recharge
        // title.
        getActivityHelper().goUrlInternal(VelronoConfig.getGoUrl(PHONE_FEE_URL), PHONE_FEE_URL,
                Utils.getPacketGoUrlPostDataOnce(this, PHONE_FEE_URL), getString(R.string.phone_recharge), mSchemeName);
        
        // Finishes right after handing off, so this screen does not stay in the back stack.
        finish();
        
    }
    
    @Override
    public void initData() {
        user = VelronoPerference.getUserInfoNew(this);
        // A missing cached user or an empty user id triggers a network request; otherwise the
        // cached info is used at once.
        if(user == null || TextUtils.isEmpty(user.getUserid())){
            // 请求网络 获得用户信息
            controller = new PageAccountController(this, userListener);
            ((PageAccountController)controller).requestUserAccountInfo();
        }else{
            PhoneWebview();
        }
    }
    
    /**
     * Account request callbacks; only error and success act.
     */
    private AbstractController.IAdapter<UserInfo> userListener = new PageAccountController.UserAdapter(){
        @Override
        public void requestStart() {
        }

        @Override
        public void requestEnd() {
        }

        @Override
        public void requestError(int code, String msg) {
            // Without account info the page cannot be built, so the screen closes.
            finish();
        }

        @Override
        public void requestSuccess(UserInfo data) {
            // Saves the user name, then reloads the user from preferences rather than using data
            // directly.
            Utils.spSave(Const.SP_USER_NAME, data.getUsername(), PhoneFeeActivity.this);
            user = VelronoPerference.getUserInfoNew(PhoneFeeActivity.this);
            PhoneWebview();
        }
    };
    
    public void PhoneWebview() {
        // An empty mobile number shows a non-cancelable dialog, so the user must choose to bind or
        // to leave.
        if(TextUtils.isEmpty(user.getMobile())){
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(getString(R.string.velrono_phone_fee_no_phone))
                    .setCancelable(false)
                    .setPositiveButton(R.string.velrono_phone_fee_no_phone_positive, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Request code 1 is the one onActivityResult handles.
                            startActivityForResult(new Intent(PhoneFeeActivity.this, BindingPhoneStep1Activity.class), 1);
                        }
                    }).setNegativeButton(R.string.velrono_phone_fee_no_phone_negtive, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();                                
                        }
                    }).create();
            dialog.show();
        } else {
            gotoPhoneFee();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        
        switch (requestCode) {
        // 绑定手机后进入充值页面
        case 1:
            // Only a successful binding continues to the top-up page; any other result closes the
            // screen.
            if(resultCode == RESULT_OK){
                gotoPhoneFee();                
            }else{
                finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            finish();
        }
    }
}
