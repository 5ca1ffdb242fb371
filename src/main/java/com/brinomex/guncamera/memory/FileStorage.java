/*
 * Helpers that read a raw resource into a byte array and marshal a Bitmap through a Parcel into an
 * output stream. Failures are printed rather than thrown, so callers see a null or partial result.
 */
package com.brinomex.guncamera.memory;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileStorage {

    // read from raw folder
    public byte[] readRawFile(Context context, int id) {

        byte[] buffer = null;

        InputStream is = context.getResources().openRawResource(id);

        try {

            // available() is taken as the whole resource length and one read fills the buffer. An
            // IOException from available() leaves the returned buffer null, and one from read
            // leaves it allocated but possibly unfilled.
            buffer = new byte[is.available()];
            is.read(buffer);

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the resource stream whether or not reading
                // succeeded.
                is.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return buffer;
    }

    // not implemented, always returns null
    public Bitmap readBitmapFile(String file) {

        Parcel parcel = Parcel.obtain();
        parcel.recycle();
        return null;
    }

    public void writeBitmapToFile(String file, Bitmap bmp) {
        Parcel parcel = Parcel.obtain();
        try {
            bmp.writeToParcel(parcel, 0);
            FileOutputStream out = new FileOutputStream((File) null);
            byte[] b = parcel.marshall();
            out.write(b);
            out.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Recycling after the catch returns the parcel to the pool even when writing threw.
        parcel.recycle();
    }
}
