/*
 * Reports whether the app is debuggable by testing FLAG_DEBUGGABLE in its application info flags;
 * it returns false when that info is null.
 */
package com.welsarex.zen.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AdUtils {

    public static boolean isDebug(Context context) {
        return context.getApplicationInfo() != null &&
                (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

}
