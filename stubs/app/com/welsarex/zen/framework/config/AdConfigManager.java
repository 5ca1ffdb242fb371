package com.welsarex.zen.framework.config;

import android.content.Context;

/**
 * Stand-in for the client of the maker's ad-configuration service, an ad service that is not
 * rebuilt here. No configuration can be had, so getAdConfig() is always null.
 */
public class AdConfigManager {

    private static AdConfigManager instance;
    private static long configExpiryTime;

    public static void setConfigExpiryTime(long millis) {
        configExpiryTime = millis;
    }

    public static AdConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    public AdConfig getAdConfig() {
        return null;
    }
}
