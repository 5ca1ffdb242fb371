/*
 * Splash screen built on an ad splash base class. When the base reports that the splash is
 * dismissed, it opens the menu screen, unless the utility reports an automated monkey test.
 */
package com.brinomex.atmcamera;

import android.content.Intent;
import android.os.Bundle;

import com.welsarex.zen.framework.app.SimpleAdSplashActivity;
import com.welsarex.zen.framework.utils.YHUtils;

public class SplashActvity extends SimpleAdSplashActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDismiss() {
		//does not start activity if monkey are testing
		if (!YHUtils.isMonkeyTesting(this)) {
			Intent intent = new Intent(this, MenuActivity.class);
			startActivity(intent);
		}
	}
}
