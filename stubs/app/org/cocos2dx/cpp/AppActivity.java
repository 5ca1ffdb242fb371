package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the cocos2d-x engine's game activity, which is not rebuilt here: a plain screen
 * that says so.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("cocos2d-x game (stand-in)");
        setContentView(text);
    }
}
