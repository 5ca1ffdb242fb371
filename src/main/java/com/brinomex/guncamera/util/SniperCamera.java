/*
 * Wraps the legacy android.hardware.Camera for one back camera and turns each shot into an edited,
 * saved picture. The constructor opens the camera or sets terminate. setPreview attaches the
 * surface and fixes orientation, and startPreview sets sizes, reads the zoom limit and starts the
 * preview. sniperShot autofocuses, then takePicture hands the JPEG to onPictureTaken, which
 * vibrates, notifies cameraRunnable, rotates the image, overlays a scope or hand image and stores
 * it. Camera, parameters, context, preferences and runnable are static, so a new instance replaces
 * them for every instance.
 */
package com.brinomex.guncamera.util;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;

import com.brinomex.atmcamera.CameraActivity;
import com.brinomex.guncamera.SettingsPreferences;
import com.brinomex.guncamera.model.Gun;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class SniperCamera implements Camera.PictureCallback, Camera.ShutterCallback {

	/**
	 * Static and shared: each constructor call that opens the camera overwrites it, and release
	 * stops and frees whichever camera is held here.
	 */
	protected static Camera camera;
	/**
	 * Cached parameter set reused by zoomTo and flashlightShot; only setPreview and startPreview
	 * assign it, so one of them must run first, or those methods hit a null reference that their
	 * catch blocks swallow.
	 */
	protected static Camera.Parameters params;
	/**
	 * Notified through finishHandler when a picture arrives; if setFinishHandler was not called
	 * first, onPictureTaken only records a finishHandler error event.
	 */
	protected static CameraActivity.CameraRunnable cameraRunnable;

	/**
	 * Passed to storeExternalMemory when the edited picture is saved.
	 */
	protected static final int quality = 90;

	/**
	 * This is set when there is no back camera or Camera.open() throws. sniperShot then releases
	 * the camera instead of taking a picture, until a new instance is built.
	 */
	protected static boolean terminate = false;

	/**
	 * Stays 0 until startPreview reads getMaxZoom, so before that zoomTo accepts only level 0.
	 */
	private int maxZoomLevel = 0;
	private int currentZoomLevel = 0;

	protected static Handler handler;
	protected static Context context;
	protected static SettingsPreferences preferences;

	private boolean zoomMode = false;

	/**
	 * Scope size given to the last sniperShot, kept so onPictureTaken can pass it to
	 * mergeWithSniper.
	 */
	private int sniperHeight = 0;
	private int sniperWidth = 0;

	public SniperCamera(Context _context, Handler _handler) {
		DebugLogger.log("Sniper Camera constructor started");

		// Cleared first so a failure from an earlier instance does not block this one.
		terminate = false;
		handler = _handler;
		context = _context;
		preferences = SettingsPreferences.getInstance(context);

		if (!preferences.hasBackCamera()) {

			DebugLogger.log("has no camera");
			terminate = true;

		} else {
			try {

				// Any exception here, such as the camera being held elsewhere, leaves terminate
				// set and no camera opened by this instance.
				camera = Camera.open();
				DebugLogger.log(preferences.backWidth + " "
						+ preferences.backHeight);

			} catch (Exception e) {
				DebugLogger.log("Camera Error. Failed to Open. Error: "
						+ e.getMessage());
				terminate = true;

			}
		}

	}

	/**
	 * Long 230 ms vibration marking a finished picture; any failure is only tracked as an event,
	 * never rethrown.
	 */
	protected static void userFeedback() {
		try {

			// get a reference to the vibrator
			Vibrator v = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(230);
			DebugLogger.log("user feedback finish");

		} catch (Throwable e) {

			Statistics.trackEvent(context, "user feedback error");

		}
	}

	/**
	 * Short 70 ms vibration at the start of a shot, failing quietly the same way as userFeedback.
	 */
	protected static void userFeedbackStart() {
		try {
			// get a reference to the vibrator
			Vibrator v = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);

			v.vibrate(70);
			DebugLogger.log("user feedback start");
		} catch (Throwable e) {
			Statistics.trackEvent(context, "user feedback error");
		}
	}

	/**
	 * Turns the torch on and schedules it off 30 ms later; new Handler() binds to the calling
	 * thread's Looper, so on a thread without one the error is caught and tracked instead.
	 */
	public void flashlightShot() {
		try {

			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(params);

			Handler someHandler = new Handler();
			someHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(params);
				}
			}, 30);

		} catch (Throwable e) {

			e.printStackTrace();
			Statistics.trackEvent(context, "flash shot error");

		}

	}

	public void onShutter() {
	}

	/**
	 * Runs as the JPEG callback from takePicture. Feedback and finishHandler come before the image
	 * work, so the caller is notified even when editing or saving fails.
	 */
	public void onPictureTaken(byte[] data, Camera camera) {

		DebugLogger.log("onPictureTaken - data size = " + data.length);
		Statistics.trackEvent(context, "takepicture taken");
		
		userFeedback();
		
		try {
			
			cameraRunnable.finishHandler();
			
		} catch (Throwable e) {

			Statistics.trackEvent(context, "finishHandler error");

		}

		if (data != null) {
			try {
				
				BitmapProvider bp = new BitmapProvider(data);

				bp.rotateBitmap(90);

				DebugLogger.log("mode=" + zoomMode);

				Gun gun = preferences.getSelectedGun();

				// Three overlays: zoom mode with a sniper gun merges its scope alone; zoom mode
				// with any other gun merges its scopeResource at the stored scope size; outside
				// zoom mode the handResource is merged at that size.
				if (zoomMode) {

					if (gun.isSniper) {

						bp.mergeWithScope(gun.scopeResource, context);

					} else {

						bp.mergeWithSniper(gun.scopeResource, sniperWidth,
								sniperHeight, context);

					}

				} else {
					
					bp.mergeWithSniper(gun.handResource, sniperWidth,
							sniperHeight, context);

				}

				Statistics.trackEvent(context, "takepicture edition done");

				bp.storeExternalMemory(context, quality);

				Statistics.trackEvent(context, "takepicture success");

				// Frees the bitmap once it has been saved.
				bp.recycle();

			} catch (Throwable e) {

				Statistics.trackEvent(context, "bitmap work error");
				
				DebugLogger.log(e);
				
			}

		}

		DebugLogger.log("all done");

	}

	/**
	 * Stopping and releasing sit in separate try blocks, so a failed stopPreview still lets
	 * release run; errors from either are printed, not rethrown.
	 */
	public void release() {
		// Stop camera preview
		try {
			camera.stopPreview();
		} catch (Error e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Release camera if not released already

		try {
			camera.release();
		} catch (Error e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setFinishHandler(CameraActivity.CameraRunnable runnable) {

		cameraRunnable = runnable;

	}

	/**
	 * Each setting is tried on its own, so a device rejecting the raw orientation key or
	 * setDisplayOrientation still gets the preview surface attached.
	 */
	public void setPreview(SurfaceHolder holder) {

		try {
			params = camera.getParameters();
			params.set("orientation", "portrait");
			// Rotates the captured picture by 90 degrees, while setDisplayOrientation below turns
			// only the on-screen preview.
			params.setRotation(90);
			camera.setParameters(params);
		} catch (Exception e) {
			DebugLogger.log("dosnap - can't save orientation for old devices");
			e.printStackTrace();

		}

		try {
			camera.setDisplayOrientation(90);
		} catch (Exception e1) {
			DebugLogger.log("dosnap - can't setDisplayOrientation");
			e1.printStackTrace();

		}

		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e1) {
			DebugLogger.log("failed set preview " + e1.getMessage());
			e1.printStackTrace();
		}

	}

	public void setZoomMode(boolean mode) {

		DebugLogger.log("set zoom " + mode);

		zoomMode = mode;

	}

	/**
	 * Zoom moves in steps of 2: with a maximum of 30 and current level 28, zoomIn reaches 30, and
	 * a further zoomIn asks for 32, which zoomTo ignores.
	 */
	public void zoomIn() {

		zoomTo(currentZoomLevel + 2);

	}

	public void zoomOut() {

		zoomTo(currentZoomLevel - 2);

	}

	public void zoomTo(int value) {

		try {

			// Out-of-range values leave the level unchanged, so zoomOut at level 0 asks for -2 and
			// does nothing.
			if (value >= 0 && value <= maxZoomLevel) {

				currentZoomLevel = value;
				params.setZoom(currentZoomLevel);
				camera.setParameters(params);

			}

		} catch (Throwable t) {
		}

	}

	protected void doAutofocus() {

		camera.autoFocus(new Camera.AutoFocusCallback() {

			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				DebugLogger.log("autofocus callback - " + success);
			}

		});

	}

	protected void takePicture() {
		// Registers this object as both shutter and JPEG callback, with no raw callback, so the
		// result arrives in onPictureTaken.
		camera.takePicture(this, null, this);
	}

	/**
	 * The picture is taken in the focus callback whether focusing succeeded or not.
	 */
	protected void snapWithAutoFocus() {

		camera.autoFocus(new Camera.AutoFocusCallback() {

			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				DebugLogger.log("autofocus callback - " + success);
				takePicture();
			}
		});

	}

	protected void snapWithoutAutoFocus() {

		takePicture();

	}

	protected void terminate() {

		DebugLogger.log("terminated");
		// If camera is null, the resulting NullPointerException is caught inside release.
		release();
		// The flag stays set, so a later sniperShot releases again instead of snapping with a
		// camera that is missing or released.

	}

	/**
	 * Stores the scope size for onPictureTaken before checking terminate, then either releases the
	 * camera or vibrates briefly and starts autofocus followed by the picture.
	 */
	public void sniperShot(int scopeWidth, int scopeHeight) {

		DebugLogger.log("sniper shot");

		Statistics.trackEvent(context, "takepicture try");

		this.sniperWidth = scopeWidth;
		this.sniperHeight = scopeHeight;

		if (terminate) {
			DebugLogger.log("dosnap - can't open camera");
			Statistics.trackEvent(context, "terminate");
			terminate();
		} else {

			userFeedbackStart();
			snapWithAutoFocus();

		}

	}

	/**
	 * Takes height first but passes width first to setPreviewSize. Each step re-reads the
	 * parameters from the camera, so a size rejected in one step does not carry into the next.
	 */
	public void startPreview(int scopeHeight, int scopeWidth) {
		// try to set preview and picture sizes

		try {
			params = camera.getParameters();
			params.setPictureSize(preferences.backWidth, preferences.backHeight);
			camera.setParameters(params);
		} catch (Exception e) {
			DebugLogger.log("dosnap - can't save setPictureSize "
					+ +preferences.backWidth + "x" + preferences.backHeight);
			e.printStackTrace();

		}

		try {

			params = camera.getParameters();
			params.setPreviewSize(scopeWidth, scopeHeight);
			camera.setParameters(params);

		} catch (Exception e1) {
			DebugLogger.log("dosnap - can't save setPreviewSize " + scopeWidth
					+ "x" + scopeHeight);
			e1.printStackTrace();

		}

		try {

			params = camera.getParameters();

			// Without zoom support maxZoomLevel is 0, which limits zoomTo to level 0.
			if (params.isZoomSupported()) {

				maxZoomLevel = params.getMaxZoom();

			} else {

				maxZoomLevel = 0;
			}

			camera.setParameters(params);
		} catch (Exception e1) {
			DebugLogger.log("dosnap - can't save zoom settings");
			e1.printStackTrace();

		}

		try {

			camera.startPreview();

		} catch (Exception e1) {
			DebugLogger.log("dosnap - can't start preview");
			e1.printStackTrace();

		}
	}

}
