/*
 * Receives the app's tracking calls; every method has an empty body, so each call, including those
 * from SniperCamera, does nothing.
 */
package com.brinomex.guncamera.util;

import android.app.Activity;
import android.content.Context;

public class Statistics {

	public static void trackActivityStart(Activity activity){
	}
	
	public static void trackActivityStop(Activity activity){
	}
	
	public static void trackEvent(Context context, String string1, String string2, String string3){
	}
	
	public static void trackEvent(Context context, String string){
	}
	
}
