// Stand-in for the Umeng share SDK: no platform is set up here, so every share is reported to its
// listener as not authorised (-101) and nothing is sent.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

    public static final int ST_CODE_SDK_NO_OAUTH = -101;

    public void setShareContent(String content) {
    }

    public void setShareMedia(UMImage media) {
    }

    public void postShare(Context context, SHARE_MEDIA platform,
            SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(platform, ST_CODE_SDK_NO_OAUTH, new SocializeEntity());
        }
    }
}
