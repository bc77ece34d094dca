// Stand-in for Umeng share's PlatformConfig (Umeng share is not served by any registry). The
// stand-in shares through the system share sheet, so platform keys are not needed.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }
}
