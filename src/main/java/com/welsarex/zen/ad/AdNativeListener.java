/*
 * Callback that receives a fetched native ad view together with an AdClick.
 */
package com.welsarex.zen.ad;

import android.view.View;

public interface AdNativeListener {
    void onFetched(View nativeView, AdClick adClick);
}
