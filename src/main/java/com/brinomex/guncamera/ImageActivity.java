/*
 * Full-screen swipe viewer for saved pictures, opened at the position given in the intent.
 * MediaStorage loads the list on a background thread. The callback then fills a ViewFlipper with
 * one empty ImageView per picture, so child index equals picture position. After that,
 * loadMoreImages keeps bitmaps only for the current position and its neighbours. Swipes move
 * currentPosition in step with the flipper and refresh that window. The share button sends the
 * current picture's file.
 */
package com.brinomex.guncamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.brinomex.atmcamera.R;
import com.brinomex.guncamera.memory.MediaStorage;
import com.brinomex.guncamera.util.DebugLogger;
import com.brinomex.guncamera.util.Statistics;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImageActivity extends Activity {

	/**
	 * Recorded on touch down and compared on touch up to tell a left swipe from a right swipe.
	 */
	private float lastX;
	private ViewFlipper flipper;
	private Handler handler;
	private Context context;
	private MediaStorage mediaStorage;
	/**
	 * Must stay equal to the flipper's displayed child. Every swipe changes both together.
	 */
	private int currentPosition = 0;
	/**
	 * Holds the positions whose bitmap has been set; a missing key means not loaded yet or
	 * released. Only true is ever stored.
	 */
	private Map<Integer, Boolean> loadedImages = new HashMap<Integer, Boolean>();

	private void installButtons() {
		ImageButton shareButton = (ImageButton) findViewById(R.id.share_button);

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DebugLogger.log(mediaStorage.images.get(currentPosition).path + " id=" + currentPosition);
				Statistics.trackEvent(context, "share");
				Uri data = Uri.fromFile(new File(mediaStorage.images.get(currentPosition).path));
				Intent i = new Intent(Intent.ACTION_SEND);
				// The chooser is started with a new-task flag, and the MIME type is always
				// declared as PNG, whatever the file.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra(Intent.EXTRA_STREAM, data);
				i.setType("image/png");
				startActivity(Intent.createChooser(i, "Send image using.."));
			}
		});
	}

	private void loadImage(int position) {

		// An already loaded position is skipped, so refreshing the window decodes only the
		// positions that are new to it.
		if (loadedImages.get(position) == null) {

			DebugLogger.log("loading image " + position);

			try {
				String path = mediaStorage.images.get(position).path;
				DebugLogger.log(path);
				// Decoded no wider than about twice the screen, not at the photo's full size.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				// Example: a 4000-pixel-wide photo on a 1080-pixel screen gives 4000/1080 = 3. The
				// decoder rounds that down to the power of two, 2, giving a 2000-pixel-wide
				// bitmap. Any image narrower than the screen gives 0, which max raises to 1.
				options.inSampleSize = Math.max(1, options.outWidth / getResources().getDisplayMetrics().widthPixels);
				options.inJustDecodeBounds = false;
				Bitmap myBitmap = BitmapFactory.decodeFile(path, options);
				((ImageView) flipper.getChildAt(position)).setImageBitmap(myBitmap);
				// The position is recorded only after a successful decode. A failure, including
				// running out of memory, leaves it absent, so a later call retries.
				loadedImages.put(position, true);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the current image and its two neighbours, so a swipe either way finds a bitmap ready.
	 * Out-of-range positions are skipped. For example, position 0 of 5 loads 0 and 1.
	 * The images two steps away are released, so at most three bitmaps are held.
	 */
	private void loadMoreImages() {
		DebugLogger.log(currentPosition + "");

		if (currentPosition >= 0 && currentPosition < mediaStorage.images.size()) loadImage(currentPosition);
		if (currentPosition - 1 >= 0 && currentPosition - 1 < mediaStorage.images.size()) loadImage(currentPosition - 1);
		if (currentPosition + 1 >= 0 && currentPosition + 1 < mediaStorage.images.size()) loadImage(currentPosition + 1);
		releaseImage(currentPosition - 2);
		releaseImage(currentPosition + 2);
	}

	private void releaseImage(int position) {
		// remove returns null for positions that were never loaded or are out of range, such as
		// -1. The flipper is then not touched, so no bounds check is needed.
		if (loadedImages.remove(position) != null) {
			((ImageView) flipper.getChildAt(position)).setImageDrawable(null);
		}
	}

	/**
	 * Runs on the UI thread once the picture list is ready. Touch swipes are ignored until flipper
	 * is set here.
	 */
	private void threadFinishCallback() {
		flipper = (ViewFlipper) findViewById(R.id.view_flipper);

		for (int i = 0; i < mediaStorage.images.values().size(); i++) {
			ImageView iv = new ImageView(getApplicationContext());
			flipper.addView(iv, i);
		}

		// Shows the picture the gallery asked for before its neighbours are loaded.
		flipper.setDisplayedChild(currentPosition);

		installButtons();
		loadMoreImages();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image);

		context = getApplicationContext();

		try {
			// With no extras, the lookup throws and the viewer starts at position 0.
			currentPosition = getIntent().getExtras().getInt("position");
		} catch (Throwable t) {
			DebugLogger.log("error getting position");
		}

		// No grid is passed, because this storage only supplies the picture list and its paths.
		mediaStorage = new MediaStorage(null, getApplicationContext());

		handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				mediaStorage.getPictures(false);
				handler.post(new Runnable() {
					public void run() {
						DebugLogger.log("threadFinishCallback");
						threadFinishCallback();
					}
				});
			}
		}).start();
	}

	@Override
	protected void onPause() {

		mediaStorage.finish();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		Statistics.trackActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Statistics.trackActivityStop(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		switch (touchevent.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				lastX = touchevent.getX();
				break;
			}
			case MotionEvent.ACTION_UP: {
				// No swipe until the pictures are loaded and the flipper is set.
				if (flipper == null) break;
				float currentX = touchevent.getX();

				// Moving right shows the previous picture. The first picture is the stop.
				if (lastX < currentX) {
					if (flipper.getDisplayedChild() == 0) break;

					flipper.setInAnimation(this, com.crater.bbtan.R.anim.in_from_left);
					flipper.setOutAnimation(this, R.anim.out_to_right);

					flipper.showPrevious();

					currentPosition--;
					loadMoreImages();
				}

				// Moving left shows the next picture, up to the last one. Equal X values, such as
				// a plain tap, move in neither direction.
				if (lastX > currentX) {
					if (flipper.getDisplayedChild() >= mediaStorage.images.size() - 1) break;

					flipper.setInAnimation(this, R.anim.in_from_right);
					flipper.setOutAnimation(this, R.anim.out_to_left);

					flipper.showNext();

					currentPosition++;
					loadMoreImages();
				}

				break;
			}
		}

		// Returning false reports the event as not consumed. This method does not depend on
		// receiving the rest of the gesture.
		return false;
	}
}
