package com.brinomex.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for Android's media provider (authority "media"), on SQLite: the image and thumbnail
 * tables the app reads. An inserted picture takes its bucket from its folder and gets a MINI_KIND
 * thumbnail file made from it; deleting a picture removes its file and its thumbnail too.
 */
public class StubMediaProvider extends ContentProvider {

    private static final String IMAGES = "images";
    private static final String THUMBNAILS = "thumbnails";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                + " description TEXT, mime_type TEXT, datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, image_id INTEGER, kind INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains(THUMBNAILS) ? THUMBNAILS : IMAGES;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the table name is read from the uri, so an item uri ending in an id still queries
        // the whole table under the selection, unlike Android's media provider, which limits it to
        // that row.
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        File picture = new File(row.getAsString(MediaStore.Images.Media.DATA));
        File folder = picture.getParentFile();
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.getName());
        row.put(MediaStore.Images.Media.BUCKET_ID, folder.getAbsolutePath().toLowerCase().hashCode());
        if (!row.containsKey(MediaStore.Images.Media.DATE_TAKEN)) {
            row.put(MediaStore.Images.Media.DATE_TAKEN, picture.lastModified());
        }
        long id = db.insert(IMAGES, null, row);
        makeThumbnail(id, picture);
        return ContentUris.withAppendedId(uri, id);
    }

    private void makeThumbnail(long id, File picture) {
        Bitmap bitmap = BitmapFactory.decodeFile(picture.getAbsolutePath());
        if (bitmap == null) {
            return;
        }
        int width = Math.min(512, bitmap.getWidth());
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails");
        folder.mkdirs();
        File file = new File(folder, id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            return;
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Thumbnails.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Thumbnails.IMAGE_ID, id);
        row.put(MediaStore.Images.Thumbnails.KIND, MediaStore.Images.Thumbnails.MINI_KIND);
        db.insert(THUMBNAILS, null, row);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor images = db.query(IMAGES, new String[]{"_id", "_data"}, selection, selectionArgs, null, null, null)) {
            while (images.moveToNext()) {
                new File(images.getString(1)).delete();
                String[] imageId = {images.getString(0)};
                try (Cursor thumbnails = db.query(THUMBNAILS, new String[]{"_data"}, "image_id = ?", imageId, null, null, null)) {
                    while (thumbnails.moveToNext()) {
                        new File(thumbnails.getString(0)).delete();
                    }
                }
                db.delete(THUMBNAILS, "image_id = ?", imageId);
            }
        }
        return db.delete(IMAGES, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports zero rows in this stub, unlike Android's media provider,
        // which writes the values to the matching rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every uri in this stub, unlike Android's provider, which names the MIME
        // type of image and thumbnail uris.
        return null;
    }
}
