/*
 * Shared constants: a broadcast action that ends the splash, a request and result code pair, and
 * an intent extra key.
 */
package com.welsarex.zen.ad;

public class AdConstants {

    public static final String ACTION_SPLASH_DISMISS = "action.SPLASH_DISMISS";

    public static final int SPLASH_REQUEST_CODE = 901;
    public static final int SPLASH_RESULT_CODE = 902;

    public static final String KEY_SPLASH_ID = "SPLASH_ID";

}
