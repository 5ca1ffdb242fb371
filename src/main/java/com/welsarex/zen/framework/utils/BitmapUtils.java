package com.welsarex.zen.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapUtils {

    /**
     * The picture at that path, or null when it can't be decoded.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The bitmap scaled to width x height.
     */
    public static Bitmap zoomImg(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A copy of the image with the QR code at its bottom right and the mark text in that colour
     * beside it, at the bottom left; either may be null.
     */
    public static Bitmap createWatermark(Context context, Bitmap image, String markText, Bitmap qr, int color) {
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(image, 0, 0, null);
        int right = image.getWidth();
        if (qr != null) {
            right -= qr.getWidth();
            canvas.drawBitmap(qr, right, image.getHeight() - qr.getHeight(), null);
        }
        if (markText != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setTextSize(Math.max(12, image.getWidth() / 30));
            canvas.drawText(markText, 10, image.getHeight() - paint.getTextSize(), paint);
        }
        return result;
    }
}
