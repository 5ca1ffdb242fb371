package com.brinomex.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the device camera (a Robolectric shadow of android.hardware.Camera): a back camera
 * with a real device's kind of parameters. takePicture hands the JPEG callback a real JPEG of the
 * current picture size, or nextPicture when a caller set one; autoFocus calls back with success.
 * As on a device, takePicture stops the preview, fails while the preview is stopped, and calls back
 * later on the main thread.
 */
@Implements(Camera.class)
public class StubCamera extends ShadowCamera {

    private static final String DEVICE_PARAMETERS = "picture-format=jpeg;picture-format-values=jpeg"
            + ";picture-size-values=1600x1200,1280x960,640x480;picture-size=1280x960"
            + ";preview-size-values=1280x720,640x480,320x240;preview-size=640x480"
            + ";zoom-supported=true;max-zoom=30;zoom=0;flash-mode-values=off,torch;flash-mode=off";

    /**
     * When set, the JPEG that takePicture hands over instead of one of the picture size.
     */
    public static byte[] nextPicture;

    @RealObject
    private Camera camera;

    @Implementation
    protected static Camera open() {
        return ShadowCamera.open();
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (parameters.get("zoom-supported") == null) {
            parameters.unflatten(parameters.flatten() + ";" + DEVICE_PARAMETERS);
        }
        return parameters;
    }

    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        callback.onAutoFocus(true, camera);
    }

    @Implementation
    protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
        if (!isPreviewing()) {
            throw new RuntimeException("takePicture failed");
        }
        stopPreview();
        final byte[] picture = nextPicture != null ? nextPicture : photo();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(picture, camera);
            }
        });
    }

    private byte[] photo() {
        Camera.Size size = getParameters().getPictureSize();
        Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 140, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
