// Stand-in for Umeng share's PlatformConfig (Umeng share is not served by any registry). Its
// ShareAction shares nothing and reports a failure, so the platform keys set here are not kept.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }
}
