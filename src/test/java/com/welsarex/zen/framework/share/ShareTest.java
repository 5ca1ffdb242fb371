/*
 * Tests of YHShare image sharing. shareTo writes a JPEG into IOUtils.TEMP_DIR and starts a
 * chooser. The tests decode that file to check that a QR code of the share link and the mark text
 * were drawn onto the picture, or that neither was drawn when the link is empty. Sharing finishes
 * asynchronously, so nextStarted polls for the started intent. A 900x600 light grey picture serves
 * as a plain background.
 */
package com.welsarex.zen.framework.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welsarex.zen.framework.utils.IOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.idleUntil;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * JUnit creates a new test-class instance for each test, so each test gets its own activity
     * and picture.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final Bitmap picture = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
    {
        picture.eraseColor(Color.LTGRAY);
    }

    private Intent nextStarted() throws Exception {
        final Intent[] started = new Intent[1];
        // Polls until the activity starts something and returns that intent; the array lets the
        // lambda store it.
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * The shared JPEG of a chooser, which must lie in the share folder.
     */
    private static Bitmap shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose stream URI points to the written file.
        File file = new File(((Uri) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(IOUtils.TEMP_DIR, file.getParent());
        return BitmapFactory.decodeFile(file.getPath());
    }

    private static String qrCode(Bitmap image) throws Exception {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        // ZXing throws NotFoundException when no QR code is found, and the second test relies on
        // that.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * Dark pixels where the mark text goes: the bottom left.
     */
    private static int markPixels(Bitmap image) {
        int dark = 0;
        for (int y = image.getHeight() - 60; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth() / 2; x++) {
                // Color.LTGRAY has a red value of 204, so only drawn marks fall below 100.
                if (Color.red(image.getPixel(x, y)) < 100) dark++;
            }
        }
        return dark;
    }

    @Test
    public void aSharedPictureCarriesTheShareLinksQrCodeAndTheLongPressText() throws Exception {
        File file = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        YHShare.create(activity, file.getPath()).shareTo();
        Bitmap fromPath = shared(nextStarted());
        // Both the path and the bitmap entry points embed defaultShareLink, and the bitmap version
        // keeps its 900 px width.
        assertEquals(YHShare.defaultShareLink(activity), qrCode(fromPath));
        assertTrue(markPixels(fromPath) > 50);

        YHShare.create(activity, picture).shareTo();
        Bitmap fromBitmap = shared(nextStarted());
        assertEquals(YHShare.defaultShareLink(activity), qrCode(fromBitmap));
        assertEquals(900, fromBitmap.getWidth());
    }

    @Test
    public void withoutALinkThePictureIsSharedAlone() throws Exception {
        // With an empty link there is no QR code and no mark text in the bottom left.
        YHShare.create(activity, picture, "text", "").shareTo();
        Bitmap alone = shared(nextStarted());
        assertEquals(0, markPixels(alone));
        try {
            qrCode(alone);
            fail("a QR code was found");
        } catch (NotFoundException expected) {
        }
    }

    @Test
    public void theTimelineShareStartsTheFixedComponentWithTheText() throws Exception {
        YHShare.create(activity, picture, "hello", "http://example.invalid/x").shareToTimg();
        Intent intent = nextStarted();
        // The timeline share targets a fixed component by class name and puts the text in both the
        // "Kdescription" extra and EXTRA_TEXT.
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", intent.getComponent().getClassName());
        assertEquals("hello", intent.getStringExtra("Kdescription"));
        assertEquals("hello", intent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
