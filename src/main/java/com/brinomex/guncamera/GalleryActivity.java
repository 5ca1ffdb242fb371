/*
 * Grid gallery of saved pictures with multi-delete. Each resume creates a MediaStorage bound to
 * the grid and loads pictures on a background thread. The result is posted back through a Handler
 * to threadFinishCallback, which hides the loader and shows either the grid, with item and trash
 * listeners, or a tip layout. Each pause finishes and drops the storage, so pictures are loaded
 * again on every return. A confirmed delete calls onResume directly to rebuild the storage and the
 * grid.
 */
package com.brinomex.guncamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.brinomex.atmcamera.R;
import com.brinomex.guncamera.memory.MediaStorage;
import com.brinomex.guncamera.util.AdmobProvider;
import com.brinomex.guncamera.util.DebugLogger;
import com.brinomex.guncamera.util.SoundEffect;
import com.brinomex.guncamera.util.Statistics;

public class GalleryActivity extends Activity {

	protected Context context;
	protected GalleryActivity activity;
	public MediaStorage mediaStorage;
	protected Handler handler;
	protected GridView gallery;
	private ImageButton backButton;
	protected ProgressDialog dialog;

	public void installAdmob() {
		AdmobProvider.loadAdTo(R.id.admob_container, this);
		AdmobProvider.loadPopup(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(com.crater.bbtan.R.layout.gallery);

		activity = this;
		context = getApplicationContext();

		DebugLogger.log("construct");

		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setSoundEffectsEnabled(false);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playButtonSound();
				onBackPressed();
			}
		});

		installAdmob();
	}

	@Override
	protected void onPause() {

		// The null check covers a pause before any resume has built a storage. Clearing the field
		// keeps later callbacks from using a finished storage.
		if (mediaStorage != null) mediaStorage.finish();
		mediaStorage = null;

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		DebugLogger.log("resume");

		gallery = (GridView) findViewById(R.id.gallery_list);
		// A new storage is created on every resume, so the grid always reflects the files as they
		// are now rather than a cached list.
		mediaStorage = new MediaStorage(gallery, context);

		DebugLogger.log("thread start");
		// The Handler is created here on the main thread, so the callback posted from the worker
		// runs on the UI thread, where touching views is allowed.
		handler = new Handler();
		// The thread keeps its own reference, since onPause may drop the field before it runs.
		final MediaStorage storage = mediaStorage;
		new Thread(new Runnable() {
			public void run() {
				storage.getPictures(true);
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
	public void onStart() {
		super.onStart();
		Statistics.trackActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Statistics.trackActivityStop(this);
	}

	public void playButtonSound() {
		SoundEffect sound = new SoundEffect(context, R.raw.sound_buttons);
		sound.playSound();
	}

	/**
	 * Runs on the UI thread after loading. The loader is hidden first, whatever the outcome. An
	 * empty list or any Throwable, such as mediaStorage having been cleared by a pause in the
	 * meantime, falls back to the tip layout.
	 */
	protected void threadFinishCallback() {
		findViewById(R.id.loader_layout).setVisibility(View.GONE);
		try {

			if (mediaStorage.images.size() > 0) {
				findViewById(R.id.gallery_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.tip_layout).setVisibility(View.GONE);
				mediaStorage.installListWithImages();
				mediaStorage.addClickListeners(activity);

				findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// With nothing selected, the trash button does nothing and no dialog
						// appears.
						if (mediaStorage.imagesToDelete.size() > 0) {

							Statistics.trackEvent(context, "delete");

							new AlertDialog.Builder(activity)
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(R.string.delete_dialog_title)
								.setMessage(R.string.delete_dialog_description)
								.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()

								{
									@Override
									public void onClick(DialogInterface dialog, int which) {

										// The selection is checked again when the user confirms,
										// because it can change while the dialog is open.
										if (mediaStorage.imagesToDelete.size() > 0) {
											mediaStorage.deleteImages();
											Toast.makeText(context, R.string.delete_success_toast, Toast.LENGTH_SHORT).show();
											// Rerunning the resume path reloads the pictures from
											// storage, so the deleted files disappear from the
											// grid.
											onResume();
										}
									}
								})
								.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// donothing
									}
								})
								.show();
						}
					}
				});
			} else findViewById(R.id.tip_layout).setVisibility(View.VISIBLE);
		} catch (Throwable e) {
			findViewById(R.id.tip_layout).setVisibility(View.VISIBLE);
		}
	}
}
