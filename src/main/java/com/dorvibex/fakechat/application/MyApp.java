/*
 * Application subclass that publishes itself through a static getter and sets up app configuration
 * for a fixed channel and flavor. It turns ads off when neither the channel nor the flavor is an
 * ad build, then registers an ad provider and initializes the ad manager.
 */
package com.dorvibex.fakechat.application;

import android.app.Application;

import com.mvtrail.ad.AdManager;
import com.mvtrail.ad.AdProvider;
import com.mvtrail.core.BaseApp;
import com.mvtrail.core.config.AppConfig;

public class MyApp extends BaseApp {


    private static Application application;

    public static Application getApplication() {
        return application;
    }


    /**
     * 初始化广告SDK
     */
    private void initAdSdk(){

        AdManager.getInstance().addAdPlatform(7);
        AdManager.getInstance().addAdPlatform(AppConfig.getInstance().getAdPlatform() );
        AdManager.getInstance().setAdInterval(15);

        AdManager.getInstance().init(getApplicationContext(),"xiaomi");
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so code run by the base class can already reach
        // getApplication.
        application = this;
        super.onCreate();

        AppConfig.init("xiao_mi_free","xiaomi");

        if (!AppConfig.getInstance().isAdChannel() && !AppConfig.getInstance().isAdFlavor()){
            setAdEnabled(false);
        }
        AdManager.getInstance().setAdProvider(new AdProvider());
        /**
         * 初始化广告SDK
         */
        initAdSdk();
    }
}
