/*
 * Builds its screen in code as one TextView holding the app name, a space and the package's
 * version name.
 */
package com.welsarex.zen.xiepintu;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.welsarex.zen.bbtan.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as "" so a failed package lookup still shows the name, followed by a trailing
        // space and no version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView text = new TextView(this);
        text.setText(getString(R.string.app_name) + " " + version);
        setContentView(text);
    }
}
