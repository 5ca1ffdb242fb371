/*
 * Static ad settings shared across the app: two ad unit id constants, an enabled flag, a test
 * device id and loading state, read through static getters. As the bodies stand, isAdsEnabled
 * returns true, getTestDeviceID returns null and isLoadingInProcess returns false.
 * isPopupPreLoaded returns false regardless of its field.
 */
package com.brinomex.guncamera.util;

import android.app.Activity;
import android.content.Context;

public class AdmobProvider {

	public static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static final String AD_POPUP_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

	private static boolean adsEnabled = true;

	private static String testDeviceID = null;

	private static boolean isLoadingInProcess = false;

	private static boolean isPopupPreLoaded = false;


	public static boolean isLoadingInProcess() {
		return isLoadingInProcess;
	}

	public static boolean isPopupPreLoaded() {
		return false;
	}

	public static void loadPopup(Context context) {

	}


	public static void preloadPopup(Context context) {

	}

	public static String getTestDeviceID() {
		return testDeviceID;
	}

	public static boolean isAdsEnabled() {
		return adsEnabled;
	}

	public static void displayInterstitial() {

	}

	public static void loadAdTo(final int layoutId, final Activity activity) {

	}

	public static void setAdsEnabled(boolean enabled) {

	}

	public static void setTestDeviceID(String deviceID) {
	}


}
