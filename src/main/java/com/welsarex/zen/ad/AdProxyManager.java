/*
 * Builds the current ad proxy and holds the global per-format switches. Each create method loads a
 * backend class by name through reflection, so a build without that backend still runs. Any
 * failure, including an empty required id, leaves the backend null. The result is always wrapped
 * in AdPoxyImpl and stored as the current proxy, and getCurrentAdProxy falls back to a fresh empty
 * wrapper when none is stored. The four switches start false, so nothing shows until the matching
 * setter is called.
 */
package com.welsarex.zen.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class AdProxyManager {

    @SuppressWarnings("TryWithIdenticalCatches")
    @Nullable
    public static AdProxy createWdjProxy(Activity context, String wdjId, String wdjKey,
                                         String wdjInterstitial, String wdjBanner) {
        // Stays null unless every reflective step succeeds; the wrapper then skips each show and
        // dismisses splash at once.
        AdProxy adProxy = null;
        try {
            // Throwing here sends an empty id or key into the generic catch, so it ends like a
            // missing class: a wrapper with no backend. TextUtils.isEmpty also counts null as
            // empty.
            if (TextUtils.isEmpty(wdjId) || TextUtils.isEmpty(wdjKey)) {
                throw new NullPointerException();
            }
            // Loaded by name so this module compiles without the backend; ClassNotFoundException
            // means that class is not packaged.
            Class<?> cl = Class.forName("com.welsarex.zen.ad.wdj.AdProxyWdj");
            // The backend needs a public constructor taking an Activity and four Strings in this
            // order; getConstructor finds only public ones, otherwise NoSuchMethodException
            // follows.
            Constructor<?> constructor = cl.getConstructor(Activity.class, String.class, String.class, String.class, String.class);
            // If the loaded class does not implement AdProxy, the cast throws ClassCastException,
            // which the generic catch below handles.
            adProxy = (AdProxy) constructor.newInstance(context, wdjId, wdjKey, wdjInterstitial, wdjBanner);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after a failure too, replacing whatever proxy was current, so a failed create
        // leaves a wrapper with no backend in place of the previous one.
        return setCurrentAdProxy(new AdPoxyImpl(adProxy));
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    @Nullable
    public static AdProxy createGdtProxy(Activity context, String gdtId,
                                         String gdtInterstitial, String gdtBanner, String gdtSplash) {
        AdProxy adProxy = null;
        try {
            // Only the app id is required; empty placement ids go to the backend unchecked.
            if (TextUtils.isEmpty(gdtId)) {
                throw new NullPointerException();
            }
            Class<?> cl = Class.forName("com.welsarex.zen.ad.gdt.AdProxyGdt");
            Constructor<?> constructor = cl.getConstructor(Activity.class, String.class, String.class, String.class, String.class);
            // Unlike createWdjProxy there is no key: the order is id, interstitial, banner,
            // splash.
            adProxy = (AdProxy) constructor.newInstance(context, gdtId, gdtInterstitial, gdtBanner, gdtSplash);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setCurrentAdProxy(new AdPoxyImpl(adProxy));
    }


    @SuppressWarnings("TryWithIdenticalCatches")
    @Nullable
    public static AdProxy createMiProxy(Activity context, String miId,
                                        String miInterstitial, String miBanner, String miSplash) {
        AdProxy adProxy = null;
        try {
            // Same check and constructor shape as createGdtProxy; only the class loaded differs.
            if (TextUtils.isEmpty(miId)) {
                throw new NullPointerException();
            }
            Class<?> cl = Class.forName("com.welsarex.zen.ad.mi.AdProxyMi");
            Constructor<?> constructor = cl.getConstructor(Activity.class, String.class, String.class, String.class, String.class);
            adProxy = (AdProxy) constructor.newInstance(context, miId, miInterstitial, miBanner, miSplash);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setCurrentAdProxy(new AdPoxyImpl(adProxy));
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    @Nullable
    public static AdProxy createBaiduProxy(Activity context, String baiduId, String baiduInterstitial,
                                           String baiduBanner, String baiduSplash) {
        AdProxy adProxy = null;
        try {
            // Same check and constructor shape as createGdtProxy, with the Baidu-named backend
            // class.
            if (TextUtils.isEmpty(baiduId)) {
                throw new NullPointerException();
            }
            Class<?> cl = Class.forName("com.welsarex.zen.ad.baidu.AdProxyBaidu");
            Constructor<?> constructor = cl.getConstructor(Activity.class, String.class, String.class, String.class, String.class);
            adProxy = (AdProxy) constructor.newInstance(context, baiduId, baiduInterstitial, baiduBanner, baiduSplash);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setCurrentAdProxy(new AdPoxyImpl(adProxy));
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    @Nullable
    public static AdProxy createDydProxy(Activity context, String dydKey) {
        AdProxy adProxy = null;
        try {
            // There is no id check here, so a null or empty dydKey reaches the backend
            // constructor, and only a failure there leaves the backend null.
            Class<?> cl = Class.forName("com.welsarex.zen.ad.dyd.AdProxyDyd");
            // Two-argument constructor: the Activity and a single key.
            Constructor<?> constructor = cl.getConstructor(Activity.class, String.class);
            adProxy = (AdProxy) constructor.newInstance(context, dydKey);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setCurrentAdProxy(new AdPoxyImpl(adProxy));
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    @Nullable
    public static AdProxy createWoProxy(Activity context, String woKey) {
        AdProxy adProxy = null;
        try {
            // Same shape as createDydProxy: no key check, and a constructor taking an Activity and
            // one String.
            Class<?> cl = Class.forName("com.welsarex.zen.ad.wo.AdProxyWo");
            Constructor<?> constructor = cl.getConstructor(Activity.class, String.class);
            adProxy = (AdProxy) constructor.newInstance(context, woKey);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setCurrentAdProxy(new AdPoxyImpl(adProxy));
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    @Nullable
    public static AdProxy createOppoProxy(Activity context, String oppoId, String oppoInterstitial,
                                          String oppoBanner, String oppoNative) {
        AdProxy adProxy = null;
        try {
            // No emptiness check on oppoId; the fourth argument is oppoNative where the other
            // four-string creators pass a splash id.
            Class<?> cl = Class.forName("com.welsarex.zen.ad.oppo.AdProxyOppo");
            Constructor<?> constructor = cl.getConstructor(Activity.class, String.class, String.class, String.class, String.class);
            adProxy = (AdProxy) constructor.newInstance(context, oppoId, oppoInterstitial, oppoBanner, oppoNative);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setCurrentAdProxy(new AdPoxyImpl(adProxy));
    }

    @NonNull
    public static AdProxy createEmptyProxy() {
        // Returns a new wrapper on each call without storing it; with a null backend, every show
        // is skipped and showSplash dismisses at once.
        return new AdPoxyImpl(null);
    }

    /**
     * Shared across the process: null until a create or set call, then replaced by each later one.
     */
    private static AdProxy currentAdProxy;

    @NonNull
    public static AdProxy setCurrentAdProxy(AdProxy adProxy) {
        currentAdProxy = adProxy;
        return currentAdProxy;
    }

    @NonNull
    public static AdProxy getCurrentAdProxy() {
        // The fallback is not stored, so while nothing is set each call returns a different empty
        // instance.
        return currentAdProxy == null ? createEmptyProxy() : currentAdProxy;
    }

    /**
     * AdPoxyImpl reads these at each show call, so changing one affects the next call without
     * recreating the proxy.
     */
    private static boolean shouldShowInterstitial = false;
    private static boolean shouldShowBanner = false;
    /**
     * When false, AdPoxyImpl.showSplash calls onDismiss at once instead of reaching any backend.
     */
    private static boolean shouldShowSplash = false;
    private static boolean shouldShowNative = false;

    public static boolean isShouldShowInterstitial() {
        return shouldShowInterstitial;
    }

    public static boolean isShouldShowBanner() {
        return shouldShowBanner;
    }

    public static boolean isShouldShowSplash() {
        return shouldShowSplash;
    }

    public static boolean isShouldShowNative() {
        return shouldShowNative;
    }

    public static void setShouldShowInterstitial(boolean shouldShowInterstitial) {
        AdProxyManager.shouldShowInterstitial = shouldShowInterstitial;
    }

    public static void setShouldShowBanner(boolean shouldShowBanner) {
        AdProxyManager.shouldShowBanner = shouldShowBanner;
    }

    public static void setShouldShowSplash(boolean shouldShowSplash) {
        AdProxyManager.shouldShowSplash = shouldShowSplash;
    }

    public static void setShouldShowNative(boolean shouldShowNative) {
        AdProxyManager.shouldShowNative = shouldShowNative;
    }
}
