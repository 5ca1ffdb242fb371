/*
 * Camera screen that adds a banner ad in a RelativeLayout laid over the top of the content. It
 * shows an interstitial each time the activity restarts after being stopped.
 */
package com.brinomex.atmcamera;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welsarex.zen.ad.AdProxyManager;

public class MyCameraActivity extends CameraActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	                
	    RelativeLayout rl = new RelativeLayout(this);
		FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		vlp.gravity = Gravity.TOP;
		this.addContentView(rl, vlp);
        AdProxyManager.getCurrentAdProxy().showBanner(this, rl);
	}
	
	@Override
    public void onRestart() {
	    super.onRestart();

        AdProxyManager.getCurrentAdProxy().showInterstitial(this);
	}

}
