// Stand-in for the Umeng share SDK: share settings; no platform is selected and no handler is registered.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    private static final SocializeConfig INSTANCE = new SocializeConfig();

    public static SocializeConfig getSocializeConfig() {
        return INSTANCE;
    }

    public static SHARE_MEDIA getSelectedPlatfrom() {
        return null;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
