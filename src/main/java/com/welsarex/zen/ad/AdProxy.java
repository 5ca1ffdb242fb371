/*
 * Common contract for ad backends and for the guarding wrapper. Interstitial and banner calls
 * return nothing, while native and splash results come back through listeners.
 */
package com.welsarex.zen.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

public interface AdProxy {

    void showInterstitial(@NonNull Activity activity);

    void showBanner(@NonNull Activity activity, ViewGroup adContainer);

    void showNative(@NonNull Activity activity, @NonNull AdNativeListener nativeListener);

    void showSplash(@NonNull Activity activity, @NonNull AdSplashListener splashListener);
}
