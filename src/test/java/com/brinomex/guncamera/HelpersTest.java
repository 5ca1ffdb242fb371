/*
 * Small Robolectric checks of helper classes, each working on values built inside the test: a
 * bitmap round trip through a Parcel, a rotation, reading a raw resource in full, and raising and
 * then restoring the music volume.
 */
package com.brinomex.guncamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Parcel;

import com.brinomex.atmcamera.R;
import com.brinomex.guncamera.memory.BitmapCache;
import com.brinomex.guncamera.memory.FileStorage;
import com.brinomex.guncamera.util.BitmapProvider;
import com.brinomex.guncamera.util.SoundProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aBitmapCacheSurvivesAParcel() {
        Bitmap bitmap = Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff00ff00);
        Parcel parcel = Parcel.obtain();
        new BitmapCache(bitmap).writeToParcel(parcel, 0);
        // Rewinds the parcel so that CREATOR reads from where writeToParcel began.
        parcel.setDataPosition(0);
        Bitmap back = BitmapCache.CREATOR.createFromParcel(parcel).getBitmap();
        assertEquals(12, back.getWidth());
        // The width and one pixel's colour show that the pixels came back, not just a blank bitmap
        // of the right size.
        assertEquals(0xff00ff00, back.getPixel(3, 3));
    }

    @Test
    public void aBitmapProviderWorksOnTheBitmapItIsGiven() {
        BitmapProvider provider = new BitmapProvider(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), context);
        // Rotating the 40x30 bitmap by 90 degrees swaps its sides, so the width becomes 30.
        provider.rotateBitmap(90);
        assertEquals(30, provider.getBitmap().getWidth());
    }

    @Test
    public void aRawFileIsReadWhole() throws Exception {
        byte[] data = new FileStorage().readRawFile(context, R.raw.hand_vks);
        try (InputStream in = context.getResources().openRawResource(R.raw.hand_vks)) {
            assertEquals(in.available(), data.length);
            // InputStream.read returns 0 to 255 while Java bytes are signed, so the first byte is
            // masked with 0xff before comparing.
            assertEquals(in.read(), data[0] & 0xff);
        }
    }

    @Test
    public void theSoundProviderTurnsTheMusicUpAndBack() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        SoundProvider provider = new SoundProvider(context);
        // soundUp sets the music stream to its maximum, and soundBack restores the level it
        // replaced, here 3.
        provider.soundUp();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        provider.soundBack();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
