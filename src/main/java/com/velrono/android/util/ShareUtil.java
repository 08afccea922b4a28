package com.velrono.android.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.velrono.android.lib.R;

/**
 * Shares a page's text, link and image through the Umeng share service, or copies it. Each call
 * returns false when the share could not be started (WeChat not installed); the outcome of a
 * started share reaches the listener. type2 (the share link's type 2) makes no difference here.
 */
public class ShareUtil {

    private Activity mActivity;
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    public ShareUtil(Activity activity) {
        mActivity = activity;
    }

    public boolean share2Weibo(String content, String url, String imgUrl, boolean type2,
            SocializeListeners.SnsPostListener listener) {
        return post(SHARE_MEDIA.SINA, join(content, url), imgUrl, listener);
    }

    public boolean share2Weixin(String title, String content, String url, String imgUrl,
            boolean type2, SocializeListeners.SnsPostListener listener) {
        return isWeixinInstalled()
                && post(SHARE_MEDIA.WEIXIN, join(title, join(content, url)), imgUrl, listener);
    }

    public boolean share2WeixinCircle(String content, String url, String imgUrl, boolean type2,
            SocializeListeners.SnsPostListener listener) {
        return isWeixinInstalled()
                && post(SHARE_MEDIA.WEIXIN_CIRCLE, join(content, url), imgUrl, listener);
    }

    public boolean share2Copy(String text) {
        UIUtils.textViewCopy(mActivity, text);
        VelronoToast.makeText(mActivity, R.string.share_copied, Toast.LENGTH_SHORT).show();
        return true;
    }

    private boolean post(SHARE_MEDIA platform, String text, String imgUrl,
            SocializeListeners.SnsPostListener listener) {
        mController.setShareContent(text);
        if (!TextUtils.isEmpty(imgUrl)) {
            mController.setShareMedia(new UMImage(mActivity, imgUrl));
        }
        mController.postShare(mActivity, platform, listener);
        return true;
    }

    private boolean isWeixinInstalled() {
        if (Utils.isAppInstalled(mActivity, "com.tencent.mm")) {
            return true;
        }
        VelronoToast.makeText(mActivity, R.string.weixin_not_install, Toast.LENGTH_LONG).show();
        return false;
    }

    private static String join(String a, String b) {
        return Utils.nullToBlank(a) + (TextUtils.isEmpty(a) || TextUtils.isEmpty(b) ? "" : " ")
                + Utils.nullToBlank(b);
    }
}
