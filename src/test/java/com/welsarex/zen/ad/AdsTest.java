/*
 * Tests of the ad proxy layer, using a recording Backend in place of an ad network. AdProxyManager
 * holds static show flags and a current proxy, which AdPoxyImpl and the app's screens consult, so
 * each test sets the flags it needs. The dismissed counter tracks how often a splash listener is
 * told that the splash is over. The tests expect exactly one such call whenever a splash cannot be
 * shown.
 */
package com.welsarex.zen.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinomex.atmcamera.MenuActivity;
import com.brinomex.atmcamera.MyCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.open;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** A backend that records what it is asked to show. */
    static class Backend implements AdProxy {
        /**
         * Names of the formats asked for, in call order.
         */
        final List<String> shown = new ArrayList<>();
        /**
         * The container last passed to showBanner, so a test can inspect one that the proxy
         * created.
         */
        ViewGroup bannerContainer;

        public void showInterstitial(Activity activity) { shown.add("interstitial"); }
        public void showBanner(Activity activity, ViewGroup adContainer) { shown.add("banner"); bannerContainer = adContainer; }
        public void showNative(Activity activity, AdNativeListener nativeListener) { shown.add("native"); }
        public void showSplash(Activity activity, AdSplashListener splashListener) { shown.add("splash"); }
    }

    /**
     * A one-element array, so the listener lambda can increment a count that the test reads.
     */
    private final int[] dismissed = new int[1];
    private final AdSplashListener listener = () -> dismissed[0]++;

    private static void showAll(boolean shouldShow) {
        AdProxyManager.setShouldShowInterstitial(shouldShow);
        AdProxyManager.setShouldShowBanner(shouldShow);
        AdProxyManager.setShouldShowSplash(shouldShow);
        AdProxyManager.setShouldShowNative(shouldShow);
    }

    private static void askAll(AdProxy proxy, Activity activity, AdSplashListener listener) {
        proxy.showInterstitial(activity);
        proxy.showBanner(activity, new FrameLayout(activity));
        proxy.showNative(activity, (view, click) -> { });
        proxy.showSplash(activity, listener);
    }

    @Test
    public void aProxyWithoutItsBackendIsAnEmptyWrapperThatEndsASplashAtOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        showAll(true);
        // The created proxy becomes the current one. Without its backend it shows nothing, yet it
        // still ends the splash, once.
        AdProxy proxy = AdProxyManager.createGdtProxy(activity, "gdt", "i", "b", "s");
        assertSame(proxy, AdProxyManager.getCurrentAdProxy());
        askAll(proxy, activity, listener);
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void eachFormatShowsOnlyWhenItsFlagIsOnAndABackendIsThere() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Backend backend = new Backend();
        AdProxy proxy = new AdPoxyImpl(backend);
        // With the flags off, the backend sees no call, and the splash request ends the splash
        // through the listener at once.
        showAll(false);
        askAll(proxy, activity, listener);
        assertEquals(0, backend.shown.size());
        assertEquals(1, dismissed[0]);

        // With the flags on, every format reaches the backend in call order. The backend never
        // calls the listener, so the count stays at 1.
        showAll(true);
        askAll(proxy, activity, listener);
        assertEquals(Arrays.asList("interstitial", "banner", "native", "splash"), backend.shown);
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void aSplashWhoseBackendFailsEndsAtOnce() {
        AdProxyManager.setShouldShowSplash(true);
        // This backend throws while showing a splash; the proxy must catch the exception and end
        // the splash instead.
        new AdPoxyImpl(new Backend() {
            @Override
            public void showSplash(Activity activity, AdSplashListener splashListener) { throw new IllegalStateException("no fill"); }
        }).showSplash(Robolectric.setupActivity(Activity.class), listener);
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void aBannerContainerIsMadeAtTheBottomWhenNoneIsGiven() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Backend backend = new Backend();
        AdProxyManager.setShouldShowBanner(true);
        // Given a null container, the proxy creates one, adds it to the activity's content frame
        // and pins it to the bottom.
        new AdPoxyImpl(backend).showBanner(activity, null);
        assertSame(activity.findViewById(android.R.id.content), backend.bannerContainer.getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) backend.bannerContainer.getLayoutParams()).gravity);
    }

    @Test
    public void theSplashReceiverEndsASplashOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The receiver is not exported, so the broadcasts below name this package to reach it.
        activity.registerReceiver(new AdSplashBroadcastReceiver(activity, listener),
                new IntentFilter(AdConstants.ACTION_SPLASH_DISMISS), Context.RECEIVER_NOT_EXPORTED);
        // Two dismiss broadcasts must end the splash only once.
        for (int i = 0; i < 2; i++) {
            activity.sendBroadcast(new Intent(AdConstants.ACTION_SPLASH_DISMISS).setPackage(activity.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void theScreensShowInterstitialsThroughTheCurrentProxy() {
        Backend backend = new Backend();
        AdProxyManager.setCurrentAdProxy(new AdPoxyImpl(backend));
        AdProxyManager.setShouldShowInterstitial(true);
        // Setup alone shows no interstitial. Coming back through restart shows one, the more
        // button shows another, and the camera screen's restart shows a third.
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        assertEquals(0, backend.shown.size());
        menu.pause().stop().restart().start();
        assertEquals(1, backend.shown.size());
        menu.get().findViewById(com.welsarex.zen.framework.R.id.more_button).performClick();
        assertEquals(2, backend.shown.size());

        ActivityController<MyCameraActivity> camera = Robolectric.buildActivity(MyCameraActivity.class).setup();
        camera.pause().stop().restart();
        assertEquals(3, backend.shown.size());
    }

    @Test
    public void debugIsTheApplicationsDebuggableFlag() {
        Activity activity = open(Activity.class);
        // isDebug reads FLAG_DEBUGGABLE from the application info; the flag is off here and is set
        // by hand below.
        assertEquals(false, AdUtils.isDebug(activity));
        activity.getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(AdUtils.isDebug(activity));
    }
}
