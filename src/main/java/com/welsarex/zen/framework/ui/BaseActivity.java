/*
 * The framework's AppCompat base screen: getToolbar looks up the layout's toolbar, and the other
 * methods read the platform's status and navigation bar heights and whether the window's flags
 * make those bars translucent.
 */
package com.welsarex.zen.framework.ui;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import com.welsarex.zen.framework.R;

/**
 * The framework's AppCompat screen: its toolbar and the system bars' sizes and translucency.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null when the screen has no R.id.toolbar view.
     */
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    public int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    public int getNavigationBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    public boolean hasTranslucentStatusBar() {
        return hasWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public boolean hasTranslucentNavigation() {
        return hasWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * Masks the window's current layout flags, so the answer reflects flags set up to the moment
     * of the call.
     */
    private boolean hasWindowFlag(int flag) {
        return (getWindow().getAttributes().flags & flag) != 0;
    }

    private int getSystemDimension(String name) {
        // getIdentifier returns 0 when the platform has no dimen by that name, so a missing bar
        // size comes back as 0 pixels.
        int id = getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
