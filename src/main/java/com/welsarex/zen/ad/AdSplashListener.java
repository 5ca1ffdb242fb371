/*
 * Single callback fired when the splash ends or is skipped, letting the caller continue.
 */
package com.welsarex.zen.ad;

public interface AdSplashListener {
    void onDismiss();
}
