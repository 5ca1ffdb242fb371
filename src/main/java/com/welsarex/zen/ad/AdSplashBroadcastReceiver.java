/*
 * Broadcast receiver that turns a splash-dismiss broadcast into an AdSplashListener callback. It
 * unregisters itself from its activity first, so each registration fires once.
 */
package com.welsarex.zen.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

public class AdSplashBroadcastReceiver extends BroadcastReceiver {


    private Activity activity;

    private AdSplashListener splashListener;


    public AdSplashBroadcastReceiver(Activity activity, @NonNull AdSplashListener splashListener) {
        this.activity = activity;
        this.splashListener = splashListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(AdConstants.ACTION_SPLASH_DISMISS)) {
            // Must have been registered on this same activity, or unregisterReceiver throws;
            // unregistering first keeps a second broadcast from reaching this instance.
            activity.unregisterReceiver(this);
            splashListener.onDismiss();
        }
    }

}
