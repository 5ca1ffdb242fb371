package com.welsarex.zen.framework.app;

import android.os.Bundle;

import com.airbnb.lottie.LottieAnimationView;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.ad.AdSplashListener;
import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.ui.BaseActivity;

/**
 * Splash screen: plays the Lottie animation named by animationJson() and asks the current ad
 * proxy for a splash ad. The subclass goes on in onDismiss().
 */
public abstract class SimpleAdSplashActivity extends BaseActivity implements AdSplashListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        if (animationJson() != null) {
            LottieAnimationView animationView = (LottieAnimationView) findViewById(R.id.splash_animation);
            animationView.setAnimation(animationJson());
            animationView.playAnimation();
        }

        AdProxyManager.getCurrentAdProxy().showSplash(this, this);
    }

    /**
     * The asset holding the splash animation; none by default.
     */
    public String animationJson() {
        return null;
    }
}
