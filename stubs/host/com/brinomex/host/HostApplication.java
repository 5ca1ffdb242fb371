package com.brinomex.host;

import android.os.Environment;
import android.provider.MediaStore;

import com.dorravik.android.atmcamera.BbwwApplicationContext;
import com.welsarex.zen.ad.AdProxyManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of the app under Robolectric (robolectric.properties names it): the app's own
 * application with the device's mounted storage, its media provider (StubMediaProvider) and a
 * media player that takes every sound. Robolectric keeps the app's classes loaded from test to
 * test, so each start clears the app's process-wide state, as a new process would.
 */
public class HostApplication extends BbwwApplicationContext {

    /**
     * The data source of every sound that started playing since this start.
     */
    public static final List<DataSource> sounds = new ArrayList<DataSource>();

    @Override
    public void onCreate() {
        clearStatic("com.brinomex.guncamera.SettingsPreferences", "instance", null);
        clearStatic("com.welsarex.zen.framework.config.AdConfigManager", "instance", null);
        AdProxyManager.setCurrentAdProxy(null);
        AdProxyManager.setShouldShowInterstitial(false);
        AdProxyManager.setShouldShowBanner(false);
        AdProxyManager.setShouldShowSplash(false);
        AdProxyManager.setShouldShowNative(false);
        clearStatic("com.brinomex.atmcamera.MenuActivity", "flag", 0);
        clearStatic("com.brinomex.atmcamera.SelectGunActivity", "flag", 0);
        StubCamera.nextPicture = null;
        sounds.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
        Robolectric.setupContentProvider(StubMediaProvider.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                sounds.add(source);
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
    }

    private static void clearStatic(String className, String field, Object value) {
        try {
            java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
