package com.welsarex.zen.ad;

/**
 * Handed beside a native ad view by AdNativeListener.onFetched: the backend's click handle for
 * that ad.
 */
public interface AdClick {
}
