/*
 * Robolectric tests that reach the camera screen the same way a user does, through the type menu
 * and the gun list, and then check the gun overlay, firing, flash, sniper zoom, saving and the
 * gallery. cameraWith, parameters and the colour helpers are shared: parameters reads the live
 * camera through reflection, and colour checks compare saved pixels against the gun's hand image.
 * Most tests call install first so they start from installed preferences; the first-start test
 * does not, and checks that opening the camera installs them itself.
 */
package com.brinomex.atmcamera;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brinomex.guncamera.GalleryActivity;
import com.brinomex.guncamera.GunTypesActivity;
import com.brinomex.guncamera.SettingsPreferences;
import com.brinomex.guncamera.util.SniperCamera;
import com.brinomex.host.HostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.follow;
import static support.Screens.open;
import static support.Screens.started;
import static support.Screens.tapRow;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Picks a gun as the app does, from the type menu, and opens the camera with its surface shown.
     */
    static MyCameraActivity cameraWith(int typePosition, int gunPosition) {
        // Each hop checks that the expected activity was started, so a broken menu link fails here
        // rather than later on.
        MenuActivity menu = open(MenuActivity.class);
        tapRow(menu, typePosition);
        SelectGunActivity select = follow(menu, SelectGunActivity.class);
        tapRow(select, gunPosition);
        MyCameraActivity camera = follow(select, MyCameraActivity.class);
        SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surface);
        // Calls each registered callback's surfaceCreated and then surfaceChanged itself, in that
        // order, so the activity treats its preview surface as ready with the view's current size.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
            callback.surfaceChanged(surface.getHolder(), PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
        }
        return camera;
    }

    private static void touch(View view) {
        // A single ACTION_DOWN at (10, 10) with no ACTION_UP, so the firing checks below hold on
        // the down event alone.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    private void install() {
        // Installs the preferences before any screen is opened, so the tests that call this do not
        // go through the first-start path.
        SettingsPreferences.getInstance(context).install(470, 320);
    }

    private static Camera.Parameters parameters(MyCameraActivity activity) throws Exception {
        // Reads the private camera field declared on CameraActivity; renaming that field or
        // changing its type breaks every test that uses this helper.
        java.lang.reflect.Field field = CameraActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        return ((MySniperCamera) field.get(activity)).getCamera().getParameters();
    }

    private int color(int rawImage) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), rawImage);
        // Samples the horizontal centre, 7/12 of the way down; for a 240 x 240 image that is pixel
        // (120, 140).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() * 7 / 12);
    }

    private static void assertColor(int expected, int actual) {
        // Sums the absolute red, green and blue differences and ignores alpha; (90, 140, 200)
        // against (100, 150, 210) gives 30 and passes under the limit of 40.
        int difference = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("%08x ~ %08x", expected, actual), difference < 40);
    }

    @Test
    public void firstStartInstallsAndShowsTheDefaultGunOverThePreview() throws Exception {
        MyCameraActivity camera = cameraWith(0, 0);
        SettingsPreferences preferences = SettingsPreferences.getInstance();
        assertTrue(preferences.isInstalled());
        // Shows that opening the camera for the first time installed the preferences without a
        // call to install.
        assertEquals("480 x 640", preferences.backDimension);
        assertSame(preferences.availableAssault[6], preferences.getSelectedGun()); // M4 A1
        assertEquals(R.raw.hand_m4_a1, shadowOf(camera.findViewById(R.id.gun).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, camera.findViewById(R.id.zoom_button).getVisibility());
        // The camera's picture size is expected to be 640 pixels wide, matching the saved photo's
        // width checked in the save test.
        assertEquals(640, parameters(camera).getPictureSize().width);
    }

    @Test
    public void touchingTheGunFires() throws Exception {
        install();
        MyCameraActivity camera = cameraWith(0, 3); // AK-47: flash on
        View gun = camera.findViewById(R.id.gun);
        int sounds = HostApplication.sounds.size();
        touch(gun);
        // One shot adds exactly one entry to the host's recorded sounds.
        assertEquals(sounds + 1, HostApplication.sounds.size());
        assertNotNull(gun.getAnimation());
        assertEquals(50, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, parameters(camera).getFlashMode());
        // Advancing the main looper by 30 ms lets the delayed step run that turns the torch off
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters(camera).getFlashMode());
    }

    @Test
    public void theFlashFiresOnlyWhereTheRulesSay() throws Exception {
        install();
        MyCameraActivity rifle = cameraWith(0, 6); // M4 A1: no flash
        touch(rifle.findViewById(R.id.gun));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters(rifle).getFlashMode());

        MyCameraActivity sniper = cameraWith(7, 0);
        touch(sniper.findViewById(R.id.gun));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, parameters(sniper).getFlashMode());
        // Lets the first shot's torch go off before zooming, so the later check sees only the
        // scope shot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        sniper.findViewById(R.id.zoom_button).performClick();
        touch(sniper.findViewById(R.id.sniper_scope));
        // A shot taken through the scope leaves the flash off even though the same gun turns the
        // torch on when fired without the scope.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters(sniper).getFlashMode());
    }

    @Test
    public void aSniperZoomsThroughItsScope() throws Exception {
        install();
        MyCameraActivity camera = cameraWith(7, 0); // VKS
        View zoom = camera.findViewById(R.id.zoom_button);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        zoom.performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.sniper_scope).getVisibility());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.gun).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.zoom_in).getVisibility());

        camera.findViewById(R.id.zoom_in).performClick();
        camera.findViewById(R.id.zoom_in).performClick();
        // Each zoom_in step adds 2, so two clicks give 4 and one zoom_out brings it back to 2.
        assertEquals(4, parameters(camera).getZoom());
        camera.findViewById(R.id.zoom_out).performClick();
        assertEquals(2, parameters(camera).getZoom());
        for (int i = 0; i < 20; i++) {
            camera.findViewById(R.id.zoom_in).performClick();
        }
        // Twenty more steps would reach 42, but the zoom stops at 30.
        assertEquals(30, parameters(camera).getZoom());

        zoom.performClick();
        // Leaving scope mode resets the zoom to 0 and brings back the gun and the normal controls.
        assertEquals(0, parameters(camera).getZoom());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.gun).getVisibility());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.zoom_in).getVisibility());
    }

    @Test
    public void saveDrawsTheOverlayOnThePhotoAndTheGalleryShowsIt() throws Exception {
        MyCameraActivity camera = cameraWith(0, 0);
        camera.findViewById(R.id.save_button).performClick();
        // The second tap comes while the first capture is still pending and must not produce a
        // second file.
        camera.findViewById(R.id.save_button).performClick(); // before the first picture is in
        shadowOf(Looper.getMainLooper()).idle();

        File[] saved = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "Gun Camera").listFiles();
        assertEquals(1, saved.length);
        Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(640, photo.getWidth());
        // The top of the photo keeps the camera picture's colour, while near the bottom the gun's
        // hand image is drawn over it.
        assertColor(Color.rgb(90, 140, 200), photo.getPixel(320, 100));
        assertColor(color(R.raw.hand_m4_a1), photo.getPixel(320, photo.getHeight() - 100));

        GalleryActivity gallery = open(GalleryActivity.class);
        // The gallery loads its media on its own schedule, so the test idles until exactly one
        // image is listed.
        support.Screens.idleUntil(() -> gallery.mediaStorage != null && gallery.mediaStorage.images.size() == 1);
        assertEquals(saved[0].getPath(), gallery.mediaStorage.images.get(0).path);
    }

    @Test
    public void theGalleryAndGunsButtonsOpenTheirScreens() {
        MyCameraActivity camera = cameraWith(0, 0);
        camera.findViewById(R.id.gallery_button).performClick();
        started(camera, GalleryActivity.class);
        camera.findViewById(R.id.guns_button).performClick();
        started(camera, GunTypesActivity.class);
    }

    @Test
    public void sniperShotStoresTheMergedPictureInMediaStore() {
        install();
        SniperCamera sniper = new SniperCamera(context, new Handler());
        sniper.setPreview(null);
        sniper.startPreview(480, 640);
        // Takes a sniper shot straight on the helper without any activity, with a null preview and
        // a 480 x 640 preview size.
        sniper.sniperShot(0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            File picture = new File(cursor.getString(0));
            // The stored name is "sniper", then digits, then ".jpg".
            assertTrue(picture.getName().matches("sniper\\d+\\.jpg"));
            Bitmap merged = BitmapFactory.decodeFile(picture.getPath());
            // Integer arithmetic runs left to right: for a 480-wide picture, 480 * 120 / 240 * 5 /
            // 12 is 100, so the sample point is 100 pixels above the bottom edge at the centre.
            assertColor(color(R.raw.hand_m4_a1), merged.getPixel(merged.getWidth() / 2, merged.getHeight() - merged.getWidth() * 120 / 240 * 5 / 12));
        }
    }

    @Test
    public void sniperShotWithoutABackCameraOnlyReleases() {
        install();
        // With backDimension cleared, two shots in a row must store nothing and must not throw.
        SettingsPreferences.getInstance().save("backDimension", "");
        SniperCamera sniper = new SniperCamera(context, new Handler());
        sniper.sniperShot(0, 0);
        sniper.sniperShot(0, 0);
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
