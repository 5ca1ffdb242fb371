/*
 * Holds one working Bitmap and changes it step by step. The bitmap comes either from an existing
 * Bitmap or from encoded bytes decoded at reduced size. It can then be rotated and overlaid with a
 * scope or sniper drawable read from raw resources. Finally it is written as a JPEG into the
 * public Pictures/Gun Camera folder and registered with MediaStore. Failed decodes retry at
 * coarser sample sizes, and every operation replaces or draws onto bmp, so recycle must come last.
 */
package com.brinomex.guncamera.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;
import android.provider.MediaStore;

import com.brinomex.guncamera.memory.FileStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapProvider {

	private Context context;
	/**
	 * RGB_565 stores 2 bytes per pixel, half of ARGB_8888, for the decoded photo.
	 */
	private final Bitmap.Config bitmapType = Bitmap.Config.RGB_565;
	private Bitmap bmp;

	public BitmapProvider(Bitmap bitmap, Context context) {
		super();
		this.context = context;
		this.bmp = bitmap;
	}

	/**
	 * Decodes at inSampleSize 2 into RGB_565, so a 3264x2448 photo becomes 1632x1224. On any
	 * Exception or Error it retries at 4 with the default config. This constructor leaves context
	 * null.
	 */
	public BitmapProvider(byte[] data) {
		DebugLogger.log("bitmap constructor");

		// Create now bitmap from image to save memory
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int scale = 2;
			DebugLogger.log("made smaller for decoding = " + scale);

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inJustDecodeBounds = false;
			o2.inPreferredConfig = bitmapType;

			bmp = BitmapFactory
					.decodeByteArray(data, 0, data.length, o2);
		} catch (Exception e) {
			DebugLogger.log(e);
			nextChanceToDecode(4, data);

		} catch (Error e) {
			DebugLogger.log(e);
			nextChanceToDecode(4, data);
			
		}
	}

	/**
	 * Storing into this folder puts saved pictures in the 'Gun Camera' bucket that MediaStorage
	 * queries. A failed mkdirs is only logged, and callers still get the path.
	 */
	protected static File getAlbumStorageDir() {
		// Get the directory for the user's public pictures directory.
		File file = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Gun Camera");
		if (!file.exists() && !file.mkdirs()) {
			DebugLogger.log("can't create folder");
		}
		return file;
	}

	private void nextChanceToDecode(int scale, byte[] data) {
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		o2.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeByteArray(data, 0, data.length, o2);
		Statistics.trackEvent(context, "decode scale");
	}

	/**
	 * Decodes the raw resource as ARGB_8888 at the given sample size. On any Throwable it retries
	 * with the scale doubled while scale is at most 8, so the attempts run 1, 2, 4, 8, 16 before
	 * null is returned. Example: failing at 1 and 2 but succeeding at 4 yields a quarter-size
	 * overlay.
	 */
	public Bitmap decodeFromResource(Context context, int drawable, int scale) {
		DebugLogger.log("decoding resource - " + scale);
		Bitmap bitmap2 = null;
		try {
			byte[] data = new FileStorage().readRawFile(context, drawable);
			
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inJustDecodeBounds = false;
			o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap2 = BitmapFactory.decodeByteArray(data, 0, data.length, o2);
			DebugLogger.log("IMPORTANT size in memory - " + data.length);
		} catch (Throwable e) {
			Statistics.trackEvent(context, "resource decode scale");
			if (scale <= 8) {
				scale *= 2;
				bitmap2 = decodeFromResource(context, drawable, scale);

			}
		}
		return bitmap2;
	}

	public Bitmap getBitmap() {
		return bmp;
	}
	
	/**
	 * Stretches the scope overlay to bmp's full width, keeps its aspect ratio, and centres it
	 * vertically, cropping equal amounts at top and bottom. Example: a 1000x1000 overlay on a
	 * 1600x1200 photo gives k = 1600, yPosition = round(400 / 2) = 200, and a destination of (0,
	 * -200, 1600, 1400).
	 */
	public void mergeWithScope(int id, Context context) {
		DebugLogger.log("mergeWithScope");

		Bitmap bmp2 = decodeFromResource(context, id, 1);
		final Canvas canvas = new Canvas(bmp);
		DebugLogger.log("bmp size " + bmp.getWidth() + " " + bmp.getHeight());
		DebugLogger.log("bmp2 size " + bmp2.getWidth() + " " + bmp2.getHeight());

		float k = bmp2.getHeight() * bmp.getWidth() / (float) bmp2.getWidth();
		int newHeight = Math.round(k);
		int yPosition = Math.round((newHeight - bmp.getHeight()) / 2f);
		DebugLogger.log("yPosition " + yPosition);

		canvas.drawBitmap(
				bmp2,
				new Rect(0, 0, bmp2.getWidth(), bmp2.getHeight()),
				new Rect(0, -yPosition, bmp.getWidth(), yPosition + bmp.getHeight()),
				null);
		// The overlay is released right after drawing, since only bmp keeps the result.
		bmp2.recycle();
	}

	/**
	 * Scales the overlay to bmp's width using width:height as its aspect ratio, falling back to
	 * the decoded overlay's own size when either value is 0.
	 */
	public void mergeWithSniper(int id, int width, int height, Context context) {

		Bitmap bmp2 = decodeFromResource(context, id, 1);
		if (height == 0 || width == 0) {
			height = bmp2.getHeight();
			width = bmp2.getWidth();
		}

		final Canvas canvas = new Canvas(bmp);
		
		DebugLogger.log("bmp size " + bmp.getWidth() + " " + bmp.getHeight());
		DebugLogger.log("bmp2 size " + bmp2.getWidth() + " " + bmp2.getHeight());
		DebugLogger.log("sniper size " + width + " " + height);

		// Example: a 1600x1200 photo with an 800x300 ratio gives k = 1600 * 300 / 800 = 600,
		// yPosition 600, and a destination of (0, 600, 1600, 1200).
		float k = bmp.getWidth() * height / (float) width;

		int newHeight = Math.round(k);
		// the overlay is anchored to the bottom edge
		int yPosition = Math.round(bmp.getHeight() - newHeight);
		DebugLogger.log(yPosition + " and new height" + newHeight);

		canvas.drawBitmap(
				bmp2,
				new Rect(0, 0, bmp2.getWidth(), bmp2.getHeight()),
				new Rect(0, yPosition, bmp.getWidth(), newHeight + yPosition),
				null);
		bmp2.recycle();
	}

	/**
	 * After this, getBitmap returns null and the drawing and saving methods have no bitmap to work
	 * on.
	 */
	public void recycle() {
		bmp.recycle();
		bmp = null;
	}

	/**
	 * createBitmap returns a new rotated bitmap, with width and height swapped for 90 or 270
	 * degrees. If it throws, for example OutOfMemoryError, bmp keeps its unrotated pixels.
	 */
	public void rotateBitmap(int angle) {
		try {
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
		} catch (Throwable e) {
			Statistics.trackEvent(context, "rotate error");
			DebugLogger.log("OutOfMemoryError - rotate");
			e.printStackTrace();
		}
	}

	/**
	 * Adds image to Android Gallery *
	 */
	protected void saveToGallery(Context context, File imagePath, String title) {
		// Inserts a MediaStore row that points at the already written file by its absolute path,
		// so the gallery lists it without copying the file.
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.TITLE, title);
		image.put(MediaStore.Images.Media.DESCRIPTION, "Sniper Gallery");
		image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		image.put(MediaStore.Images.ImageColumns.DATA, imagePath.getAbsolutePath());
		image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				image);
	}

	/**
	 * Writes only while external storage is mounted, naming the file "sniper" plus the current
	 * millisecond count. quality is the JPEG quality from 0 to 100. Returns true only after
	 * compressing, closing and the gallery insert all finish without an IOException.
	 */
	public boolean storeExternalMemory(Context context, int quality) {
		boolean isSaved = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can write to external storage
			File publicDir = getAlbumStorageDir();
			try {
				String filename = "sniper"
						+ Long.toString(System.currentTimeMillis());
				File imageFile = new File(publicDir, filename + ".jpg");
				FileOutputStream out = new FileOutputStream(imageFile);
				bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
				out.flush();
				out.close();

				saveToGallery(context, imageFile, filename);

				isSaved = true;
			} catch (FileNotFoundException e) {
				DebugLogger.log("storeExternalMemory" + e.toString());
			} catch (IOException e) {
				DebugLogger.log("storeExternalMemory" + e.toString());
			}
		}
		return isSaved;
	}
}
