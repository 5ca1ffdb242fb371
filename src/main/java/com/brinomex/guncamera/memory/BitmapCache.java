/*
 * Wraps one Bitmap so it can travel in a Parcel. writeToParcel writes it as a nested parcelable,
 * and the Parcel constructor, reached through CREATOR, reads it back with this class's loader, so
 * the two must stay in step.
 */
package com.brinomex.guncamera.memory;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class BitmapCache implements Parcelable {

    private Bitmap bmp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bmp, flags);
    }

    /**
     * The Parcelable contract looks up this static CREATOR field to rebuild instances; newArray
     * only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<BitmapCache> CREATOR =
            new Parcelable.Creator<BitmapCache>() {
                public BitmapCache createFromParcel(Parcel in) {
                    return new BitmapCache(in);
                }

                public BitmapCache[] newArray(int size) {
                    return new BitmapCache[size];
                }
            };

    public BitmapCache(Bitmap bmp) {
        this.bmp = bmp;
    }

    public BitmapCache(Parcel in) {
        bmp = in.readParcelable(getClass().getClassLoader());
    }

    public static boolean checkBitmap(String path) {
        return false;
    }

    public Bitmap getBitmap() {
        return bmp;
    };


    public void saveBitmap(String name, Bitmap mBitmap) {
    }
}
