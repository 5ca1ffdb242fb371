/*
 * Loads up to 52 MediaStore images from the 'Gun Camera' bucket, newest first, and shows them in a
 * GridView that supports selecting and deleting. getPictures must run first: it keeps the cursor
 * and fills images (position to ImageRow) and positionMap (image _ID to position), and
 * installListWithImages and the adapter's bindView depend on both. addClickListeners must be
 * called before any tap or deletion, because it stores the activity used to start ImageActivity
 * and to show or hide the trash view. A long press, or a tap while anything is selected, toggles a
 * position in imagesToDelete, and deleteImages removes those rows from MediaStore in one call.
 */
package com.brinomex.guncamera.memory;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.brinomex.atmcamera.R;
import com.brinomex.guncamera.GalleryActivity;
import com.brinomex.guncamera.ImageActivity;
import com.brinomex.guncamera.util.DebugLogger;
import com.brinomex.guncamera.util.SoundEffect;

import java.util.HashMap;
import java.util.Map;

public class MediaStorage {

  private final ContentResolver contentResolver;
  /**
   * Upper bound on the rows getPictures loads, so images holds at most positions 0 to 51.
   */
  private final int GALLERY_ITEM_COUNT = 52;
  private Cursor cursor;
  private GridView gallery;
  private Context context;
  private GalleryActivity activity;
  /**
   * Selected adapter positions, each used as both key and value. A non-empty map switches taps
   * from opening an image to toggling its selection.
   */
  public Map<Integer, Integer> imagesToDelete = new HashMap<Integer, Integer>();
  /**
   * Rows loaded by getPictures, keyed by their 0-based position in query order.
   */
  public Map<Integer, ImageRow> images =
          new HashMap<Integer, ImageRow>();
  /**
   * Maps a MediaStore _ID to its position in images, so bindView can find the bitmap for the
   * cursor's current row.
   */
  public Map<Integer, Integer> positionMap = new HashMap<Integer, Integer>();

  public MediaStorage(GridView list, Context context) {
    this.context = context;
    this.gallery = list;
    contentResolver = context.getContentResolver();
  }

  /**
   * Decides add or remove from the checkmark's visibility, not from the map, so the cell view and
   * imagesToDelete must agree. Afterwards the trash button is visible only while at least one
   * position is selected.
   */
  private void selectImageForDeleting(View view, int position) {
    ImageView checkBox = (ImageView) view.findViewById(R.id.itemCheckBox);
    if (checkBox.getVisibility() == View.VISIBLE) {
      imagesToDelete.remove(position);
      checkBox.setVisibility(View.GONE);
    }
    else {
      imagesToDelete.put(position, position);
      checkBox.setVisibility(View.VISIBLE);
    }
    if (imagesToDelete.size() > 0) {
      activity.findViewById(R.id.trash).setVisibility(View.VISIBLE);
    } else {
      activity.findViewById(R.id.trash).setVisibility(View.GONE);
    }
  }

  /**
   * Grid click sounds are turned off because onItemClick plays its own button sound.
   */
  public void addClickListeners(GalleryActivity activity) {
    this.activity = activity;
    gallery.setOnItemClickListener(new GalleryOnItemClickListener());
    gallery.setSoundEffectsEnabled(false);
    gallery.setOnItemLongClickListener(new GalleryOnItemLongClickListener());

  }

  private class GalleryCursorAdapter extends CursorAdapter {

    public GalleryCursorAdapter(Context context, Cursor cursor, int flags) {
      super(context, cursor, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
      LayoutInflater i = LayoutInflater.from(parent.getContext());
      return i.inflate(com.crater.bbtan.R.layout.gallery_item, parent, false);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
      // The row's _ID is turned into a position through positionMap, so getPictures must have
      // filled images from the same rows. When it ran with thumbnails false, the cell gets a null
      // bitmap.
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
      ImageView v = (ImageView) row.findViewById(R.id.thumbImage);

      ImageRow tmpImage = images.get(positionMap.get(id));
      v.setImageBitmap(tmpImage.bmp);
    }
  }

  public void playButtonSound() {
    new SoundEffect(context, R.raw.sound_buttons).playSound();
  }

  /**
   * Joins the selected rows' ids into one IN clause, hides each selected cell, then deletes all of
   * them with a single resolver call. Example: positions 0 and 3 holding ids 41 and 57 give "_ID
   * IN (41,57)", in the map's iteration order. images, positionMap and the cursor are not reloaded
   * here.
   */
  public void deleteImages() {
    if (imagesToDelete.size() > 0) {
      StringBuilder inBuilder = new StringBuilder();
      int position = 1;
      for (int key : imagesToDelete.values()) {
        // A comma goes before every id except the first, which the position counter tracks.
        if (position > 1) {
          inBuilder.append(",");
        }
        inBuilder.append(images.get(key).id);
        // key is an adapter position; only a cell on screen is a child to hide.
        View cell = gallery.getChildAt(key - gallery.getFirstVisiblePosition());
        if (cell != null) cell.setVisibility(View.GONE);
        position++;
      }

      String inIdString = inBuilder.toString();
      DebugLogger.log(inIdString);
      contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                             MediaStore.Images.Media._ID + " IN (" + inIdString + ")", null);
      activity.findViewById(R.id.trash).setVisibility(View.GONE);
      // A fresh empty map ends selection mode, so the next tap opens an image again.
      imagesToDelete = new HashMap<Integer, Integer>();
    }
  }

  /**
   * One loaded picture: its MediaStore _ID, the file path from the DATA column, and a thumbnail
   * that is null when not requested or not decodable.
   */
  public class ImageRow {

    public Bitmap bmp;
    public int id;
    public String path;
  }

  private class GalleryOnItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      playButtonSound();
      if (imagesToDelete.size() > 0) {
        selectImageForDeleting(view, position);
      } else {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("position", position);
        activity.startActivity(intent);
      }
    }
  }

  private class GalleryOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      // Returning true consumes the long press, so no ordinary click is delivered for the same
      // gesture.
      DebugLogger.log("_id=" + images.get(position).id);
      selectImageForDeleting(view, position);
      return true;
    }
  }

  public void finish() {
  }

  /**
   * LIMIT rides on the sort-order argument because query has no limit parameter. Positions are
   * consecutive from 0. With thumbnails false, every bmp stays null.
   */
  public void getPictures(boolean thumbnails) {
    ContentResolver resolver = context.getContentResolver();
    // Only rows whose bucket display name equals 'Gun Camera' are read, newest DATE_TAKEN first.
    cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                                    MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA},
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = (\'Gun Camera\')",
                            null,
                            MediaStore.Images.Media.DATE_TAKEN + " DESC LIMIT " + GALLERY_ITEM_COUNT);

    int id = 0;

    DebugLogger.log("got images with query - " + cursor.getCount());
    int idIndex = 0;
    int pathIndex = 0;
    String path;
    // An empty result adds nothing, and entries left in images and positionMap from an earlier
    // call are not cleared here.
    if (cursor.moveToFirst()) {
      idIndex = this.cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
      pathIndex = this.cursor.getColumnIndex(MediaStore.Images.Media.DATA);
      do {
        int thumbnailId = this.cursor.getInt(idIndex);
        path = this.cursor.getString(pathIndex);
        ImageRow tmpImage = new ImageRow();
        tmpImage.id = thumbnailId;
        tmpImage.path = path;
        if (thumbnails) {
          // Looks up this image's MINI_KIND thumbnail row. When one exists, its file is decoded at
          // inSampleSize 4, so for example a 512x384 file becomes 128x96.
          Cursor tmpCursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                                                                null,
                                                                MediaStore.Images.Thumbnails.IMAGE_ID + " = " + thumbnailId
                                                                        + " AND " + MediaStore.Images.Thumbnails.KIND + " = " + MediaStore.Images.Thumbnails.MINI_KIND,
                                                                null, null);
          if (tmpCursor.moveToFirst()) {
            int colIndex = tmpCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String path1 = tmpCursor.getString(colIndex);
            DebugLogger.log(path1);

            try {
              final BitmapFactory.Options options = new BitmapFactory.Options();
              options.inSampleSize = 4;
              tmpImage.bmp = BitmapFactory.decodeFile(path1, options);
              // A null decode makes getWidth throw, and the catch then leaves bmp null.
              DebugLogger.log("size" + tmpImage.bmp.getWidth());
            } catch (Throwable e) {
              tmpImage.bmp = null;
            }
          } else {
            // With no stored mini thumbnail, MediaStore is asked for the MICRO_KIND thumbnail
            // instead.
            tmpImage.bmp = MediaStore.Images.Thumbnails.getThumbnail(contentResolver,
                                                          thumbnailId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
          }
          tmpCursor.close();
        } else {
          tmpImage.bmp = null;
        }
        // Positions count up from 0 in cursor order, so images.get(n) is the (n+1)th newest
        // picture.
        positionMap.put(thumbnailId, id);
        images.put(id, tmpImage);
        id++;
      } while (this.cursor.moveToNext());
    }
  }

  public void installListWithImages() {
    // The cursor is rewound from where getPictures left it. Flags 0 asks CursorAdapter for neither
    // auto-requery nor a content observer.
    cursor.moveToFirst();
    GalleryCursorAdapter sca = new GalleryCursorAdapter(context, cursor, 0);
    gallery.setAdapter(sca);
  }
}
