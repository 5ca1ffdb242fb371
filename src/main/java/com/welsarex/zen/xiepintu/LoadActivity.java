package com.welsarex.zen.xiepintu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welsarex.zen.bbtan.R;

/**
 * The home screen's base: the subclass binds its buttons to onClick.
 */
public abstract class LoadActivity extends Activity implements View.OnClickListener {

    /**
     * Asks the launcher for a home-screen shortcut that opens the app, with its name and icon.
     */
    public void createShortCut() {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getPackageManager().getLaunchIntentForPackage(getPackageName()));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
        sendBroadcast(shortcut);
    }
}
