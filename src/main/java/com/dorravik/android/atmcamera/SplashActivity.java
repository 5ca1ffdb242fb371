/*
 * Splash screen that relies on SimpleAdSplashActivity and supplies two hooks: the loading
 * animation asset name and what happens on dismissal.
 */
package com.dorravik.android.atmcamera;

import android.content.Intent;

import com.welsarex.zen.framework.app.SimpleAdSplashActivity;

public class SplashActivity extends SimpleAdSplashActivity{
    @Override
    public void onDismiss() {
        // Opens the start screen and finishes this one, so back from there does not return to the
        // splash.
        Intent intent=new Intent(SplashActivity.this,MyLoadActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    public String animationJson(){
        return "material_wave_loading.json";
    }
}
