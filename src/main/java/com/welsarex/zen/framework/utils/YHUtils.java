package com.welsarex.zen.framework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.config.AdConfigManager;

public class YHUtils {

    public static boolean isMonkeyTesting(Context context) {
        return ActivityManager.isUserAMonkey();
    }

    /**
     * Whether the ad configuration opens the extra features for this app; with no configuration,
     * no.
     */
    public static boolean isCurrentChannelOpened(Context context) {
        AdConfig config = AdConfigManager.getInstance(context).getAdConfig();
        return config != null && config.channelOpened;
    }

    /**
     * Runs the listener once, at the view's next layout.
     */
    public static void onGlobalLayout(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onGlobalLayout();
            }
        });
    }
}
