/*
 * Wraps an optional ad backend and guards each call to it. Every show method first checks the
 * matching global switch in AdProxyManager and that a backend exists, then forwards the call
 * inside a try block, so a backend exception is printed rather than thrown to the caller. Splash
 * is the one call with a fallback: it calls onDismiss itself when the switch is off, the backend
 * is null or the backend throws.
 */
package com.welsarex.zen.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class AdPoxyImpl implements AdProxy {

    /**
     * May be null, as createEmptyProxy passes; every method checks it before use.
     */
    private AdProxy adProxy;

    public AdPoxyImpl(AdProxy adProxy) {
        this.adProxy = adProxy;
    }

    @Override
    public void showInterstitial(Activity activity) {
        // Needs both the global switch and a backend, otherwise the call does nothing.
        if (AdProxyManager.isShouldShowInterstitial() && adProxy != null) {
            try {
                adProxy.showInterstitial(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showBanner(Activity activity, ViewGroup adContainer) {
        if (AdProxyManager.isShouldShowBanner() && adProxy != null) {
            // A supplied container is made visible and cleared of any existing children before the
            // backend fills it.
            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.removeAllViews();
            } else {
                // No container given: attach one at the bottom of the activity's content
                adContainer = new RelativeLayout(activity);
                // Full width, content height, with bottom gravity inside the activity's content
                // frame.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;

                // The new container is added after the existing content views and is then passed
                // to the backend like a supplied one.
                activity.addContentView(adContainer, params);
            }
            try {
                adProxy.showBanner(activity, adContainer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showSplash(Activity activity, AdSplashListener splashListener) {
        // When splash is off, there is no backend or the backend fails, dismiss at once so the
        // caller never waits for a splash that will not come.
        if (AdProxyManager.isShouldShowSplash()) {
            if (adProxy != null) {
                try {
                    adProxy.showSplash(activity, splashListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    splashListener.onDismiss();
                }
            } else {
                splashListener.onDismiss();
            }
        } else {
            splashListener.onDismiss();
        }
    }

    @Override
    public void showNative(@NonNull Activity activity, @NonNull AdNativeListener nativeListener) {
        // There is no fallback here: when the switch is off, the backend is missing or it throws,
        // nativeListener is never called.
        if (AdProxyManager.isShouldShowNative() && adProxy != null) {
            try {
                adProxy.showNative(activity, nativeListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
