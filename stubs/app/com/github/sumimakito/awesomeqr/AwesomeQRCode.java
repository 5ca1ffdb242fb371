package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

/**
 * Stand-in for the AwesomeQRCode library, which no registry here serves: just the renderer calls
 * the app makes, drawing a plain black-on-white QR code made with zxing core.
 */
public class AwesomeQRCode {

    public static class Renderer {
        private String contents;
        private int size;
        private int margin;

        public Renderer contents(String contents) {
            this.contents = contents;
            return this;
        }

        public Renderer size(int size) {
            this.size = size;
            return this;
        }

        public Renderer margin(int margin) {
            this.margin = margin;
            return this;
        }

        /**
         * A size x size bitmap: the code fills all but the white margin on each side.
         */
        public Bitmap render() {
            int inner = size - 2 * margin;
            BitMatrix matrix;
            try {
                matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, inner, inner,
                        Collections.singletonMap(EncodeHintType.MARGIN, 0));
            } catch (WriterException e) {
                throw new IllegalArgumentException(e);
            }
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    int mx = x - margin, my = y - margin;
                    boolean dark = mx >= 0 && my >= 0 && mx < matrix.getWidth() && my < matrix.getHeight() && matrix.get(mx, my);
                    pixels[y * size + x] = dark ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        }
    }
}
