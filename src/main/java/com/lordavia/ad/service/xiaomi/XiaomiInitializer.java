/*
 * Turns on SDK debug output when isDebug is set, then initializes the ad SDK with the application
 * and app id during construction.
 */
package com.lordavia.ad.service.xiaomi;

import android.app.Application;

import com.lordavia.core.ads.AdSlot;
import com.xiaomi.ad.AdSdk;

public class XiaomiInitializer implements AdSlot{
    /**
     * 初始化小米广告
     * @param appId 在小米广告平台注册得到的app id
     */
    public XiaomiInitializer(Application application, String appId, Boolean isDebug){
        if(isDebug){
            AdSdk.setDebugOn();
        }
        AdSdk.initialize(application, appId);
    }
}
