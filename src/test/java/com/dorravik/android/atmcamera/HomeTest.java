/*
 * Robolectric tests of the start-up and home screens. They cover the launcher splash handing over
 * to MyLoadActivity, the home buttons, the stored sound switch, the one-time shortcut request, the
 * launch counter that opens the market page, and the exit dialog on back. Screens are opened
 * through the support.Screens helpers, and started() checks which activity a screen launched.
 * Several tests open MyLoadActivity more than once, because its behaviour depends on counts kept
 * between launches.
 */
package com.dorravik.android.atmcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.brinomex.atmcamera.MenuActivity;
import com.brinomex.atmcamera.SplashActvity;
import com.brinomex.host.HostApplication;
import com.welsarex.zen.bbtan.R;
import com.welsarex.zen.xiepintu.AboutActivity;
import com.welsarex.zen.xiepintu.ImageGridViewActivity;
import com.welsarex.zen.xiepintu.MainActivity;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.idleUntil;
import static support.Screens.open;
import static support.Screens.started;
import static support.Screens.tapRow;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the resource id the view's background drawable was loaded from, which tells the
     * sound-on icon from the sound-off one.
     */
    private static int icon(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theLauncherSplashPlaysItsAnimationAndHandsOverToHome() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must be SplashActivity, not the SplashActvity tested
        // below.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        final SplashActivity splash = open(SplashActivity.class, launch);
        // The splash starts home and finishes itself at once. Its animation composition loads
        // later, so the test polls for it afterwards.
        started(splash, MyLoadActivity.class);
        assertTrue(splash.isFinishing());
        idleUntil(() -> ((LottieAnimationView) splash.findViewById(R.id.splash_animation)).getComposition() != null);
    }

    @Test
    public void theSecondSplashOpensTheMenu() {
        started(open(SplashActvity.class), MenuActivity.class);
    }

    @Test
    public void theHomeButtonsOpenTheirScreens() {
        MyLoadActivity home = open(MyLoadActivity.class);
        // The more button is hidden, yet performClick still runs its listener, so it is clicked
        // along with the others.
        assertEquals(View.GONE, home.findViewById(R.id.btn_more).getVisibility());
        int[] buttons = {R.id.btn_start, R.id.btn_photo, R.id.btn_share, R.id.btn_about, R.id.btn_more};
        Class<?>[] screens = {MainActivity.class, ImageGridViewActivity.class, MenuActivity.class, AboutActivity.class, AppActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Each button must have started its own screen, checked in button order.
            started(home, screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void theSoundSwitchIsKeptAndSilencesTheAppsSounds() {
        MyLoadActivity home = open(MyLoadActivity.class);
        assertEquals(R.drawable.settings_icon_sound_on, icon(home.findViewById(R.id.btn_sound)));
        // Turning the sound off shows a toast and is stored, so a new home screen shows the off
        // icon. While sound is off, tapping menu row 0 leaves HostApplication.sounds empty.
        home.findViewById(R.id.btn_sound).performClick();
        assertEquals("关闭声音", ShadowToast.getTextOfLatestToast());
        MyLoadActivity again = open(MyLoadActivity.class);
        assertEquals(R.drawable.settings_icon_sound_off, icon(again.findViewById(R.id.btn_sound)));
        tapRow(open(MenuActivity.class), 0);
        assertEquals(0, HostApplication.sounds.size());

        // Switching sound back on restores the icon, and the same menu tap now records one sound.
        again.findViewById(R.id.btn_sound).performClick();
        assertEquals("开启声音", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.settings_icon_sound_on, icon(again.findViewById(R.id.btn_sound)));
        tapRow(open(MenuActivity.class), 0);
        assertEquals(1, HostApplication.sounds.size());
    }

    @Test
    public void theFirstLaunchAsksForAShortcutOnce() {
        // Two launches send a single install-shortcut broadcast, named after the app and opening
        // SplashActivity.
        open(MyLoadActivity.class);
        open(MyLoadActivity.class);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcasts.get(0).getAction());
        assertEquals(app.getString(R.string.app_name), broadcasts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = broadcasts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void theMarketPageOpensOnTheSecondLaunchAndTheCounterGoesOn() {
        // Launch 1 starts nothing, launch 2 opens this package's market page with a toast, and
        // launch 3 starts nothing again. The "mark" counter then reads "3", so it keeps counting
        // past the prompt.
        assertNull(shadowOf(open(MyLoadActivity.class)).getNextStartedActivity());
        MyLoadActivity second = open(MyLoadActivity.class);
        Intent market = shadowOf(second).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), market.getData());
        assertEquals("请给我们5星好评!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(open(MyLoadActivity.class)).getNextStartedActivity());
        assertEquals("3", new com.welsarex.zen.xiepintu.SharedPreferencesUtil(app).get("mark"));
    }

    @Test
    public void backAsksBeforeExiting() {
        MyLoadActivity home = open(MyLoadActivity.class);
        // Back opens a confirm dialog: the negative button keeps home running and the positive
        // button finishes it. Idling the looper lets the click handling run before each check.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
