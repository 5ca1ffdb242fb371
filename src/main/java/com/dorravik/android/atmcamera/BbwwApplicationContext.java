/*
 * Application subclass whose onCreate runs before any activity and sets the ad configuration
 * expiry time.
 */
package com.dorravik.android.atmcamera;

import android.app.Application;

import com.welsarex.zen.framework.config.AdConfigManager;

public class BbwwApplicationContext extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        // The product 1000 * 60 * 2 evaluates to 120000.
        AdConfigManager.setConfigExpiryTime(1000 * 60 * 2);
    }
}
