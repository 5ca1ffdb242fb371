/*
 * Shows a live camera preview under an overlay image of the selected gun, and lets the user fire
 * it, switch between a hand view and a scope view, and save photos. onCreate wires the views and
 * listeners. Each onResume reloads the gun from preferences, creates the camera wrapper if it is
 * null, registers this activity for surface events and returns to hand mode. The surface callbacks
 * then hand the holder to the camera, start the preview and release the camera. Taking a picture
 * draws the visible hand or sniper overlay onto the bottom of the JPEG and writes it to public
 * Pictures storage.
 */
package com.brinomex.atmcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.brinomex.guncamera.GalleryActivity;
import com.brinomex.guncamera.GunTypesActivity;
import com.brinomex.guncamera.SettingsPreferences;
import com.brinomex.guncamera.model.Gun;
import com.brinomex.guncamera.util.SoundEffect;
import com.brinomex.guncamera.util.SoundProvider;
import com.welsarex.zen.framework.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The SurfaceHolder callbacks drive the camera's lifetime: created passes the holder, changed
 * starts the preview at the new size, and destroyed releases the camera.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
	public static final String TAG = "CameraActivity";
    
	private static final int CAMERA_REQUEST = 1888; 
	
	/**
	 * Null from surfaceDestroyed until the next onResume, which builds a new one; every method
	 * that uses it depends on that order.
	 */
	private MySniperCamera camera;
	private ImageButton saveButton, galleryButton, zoomButton, zoomInButton, zoomOutButton, gunsButton;
	/**
	 * gun is shown in hand mode. gunScope is shown in scope mode for non-sniper guns, and
	 * sniperScope in scope mode for snipers. takePicture composites only gun and sniperScope.
	 */
	private ImageView gun, gunScope, sniperScope;
    protected Handler handler;
	private int previewHeight;
	private int previewWidth;
	/**
	 * Measured size of the gun overlay, refreshed by the pre-draw listener added in onCreate.
	 */
	private int gunHeight = 0, gunWidth = 0;
	
	public SurfaceView surfaceView;
	public SurfaceHolder surfaceHolder;

	private SoundProvider soundProvider; 
	private SettingsPreferences preferences;
	private Context context;
	/**
	 * Set in each onResume; setScopeMode reads it to choose between the two scope overlays.
	 */
	private Gun selectedGun;
	/**
	 * True in hand mode, false in scope mode. zoom toggles on it, and shot uses it to pick the
	 * flash rule and the view to animate.
	 */
	private boolean normalMode;
	
	public class CameraRunnable implements Runnable{

		@Override
		public void run() {
			
		}
		
		public void finishHandler(){
		}
	}
    
	/**
	 * The camera refuses a picture while an earlier one is still being taken, as after a quick
	 * second tap; that tap then saves nothing.
	 */
	private void save() {
		// Any error from the capture is printed and swallowed, so a failed tap leaves the activity
		// running.
		try {
			this.takePicture();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Resets zoom to 0 before zoom mode is switched off. It leaves only the gun overlay visible
	 * and hides both zoom buttons.
	 */
	private void setHandMode() {
		camera.zoomTo(0);
		sniperScope.setVisibility(View.INVISIBLE);
		gunScope.setVisibility(View.INVISIBLE);
		gun.setVisibility(View.VISIBLE);
		zoomInButton.setVisibility(View.INVISIBLE);
		zoomOutButton.setVisibility(View.INVISIBLE);
		normalMode = true;
		camera.setZoomMode(false);
	}

	/**
	 * Needs selectedGun, which onResume sets. Both branches hide the hand overlay and turn zoom
	 * mode on, but only snipers get the zoom in/out buttons.
	 */
	private void setScopeMode() {
		if(selectedGun.isSniper){
			sniperScope.setVisibility(View.VISIBLE);
			gun.setVisibility(View.INVISIBLE);
			
			zoomInButton.setVisibility(View.VISIBLE);
			zoomOutButton.setVisibility(View.VISIBLE);
			normalMode = false;
			camera.setZoomMode(true);
		}else{
			gunScope.setVisibility(View.VISIBLE);
			gun.setVisibility(View.INVISIBLE);
			
			normalMode = false;
			camera.setZoomMode(true);
		}	
	}
	
	/**
	 * Reads the selected gun from preferences again, not from selectedGun. It plays its sound, may
	 * fire the flash, and then shakes the overlay for the current mode.
	 */
	private void shot() {
	    try{
			Gun gun = preferences.getSelectedGun();

			SoundEffect soundEffect = new SoundEffect(context, gun.sound);
			soundEffect.playSound();
			// Flash fires for a sniper in hand mode, or for a non-sniper with withFlash in either
			// mode. For example, a sniper in scope mode never flashes.
			if( (gun.isSniper && this.normalMode) || (!gun.isSniper && gun.withFlash) ){
				camera.flashlightShot();
			}
			
			if(this.normalMode && gun.anim != null){
				ImageView gunImageView = (ImageView) findViewById(R.id.gun);
				//show animation
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0,
						gun.anim.toX,
						0,
						gun.anim.toY
						);
				translateAnimation.setDuration(gun.anim.duration);
				translateAnimation.setRepeatCount(gun.anim.repeatCount);
				// Without fill-after, the overlay jumps back to its laid-out place when the
				// animation ends.
				translateAnimation.setFillAfter(false);

				// vibrate only acts when this count is exactly 1, so a count of 2 gives just the
				// vibrate(1) call below.
				vibrate(gun.anim.repeatCount);

				gunImageView.startAnimation(translateAnimation);
			}else if((!this.normalMode) && gun.scopeAnim != null){
				ImageView gunImageView = (ImageView) findViewById(R.id.gun_scope);
				//show animation
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0,
						gun.scopeAnim.toX,
						0,
						gun.scopeAnim.toY
						);
				translateAnimation.setDuration(gun.scopeAnim.duration);
				translateAnimation.setRepeatCount(gun.scopeAnim.repeatCount);
				translateAnimation.setFillAfter(false);

				vibrate(gun.scopeAnim.repeatCount);

				gunImageView.startAnimation(translateAnimation);				
			}else{
				// No animation defined for this mode, so the method returns before vibrating: the
				// shot is sound and possibly flash only.
				return;
			}

			// Reached after either animation. With a repeatCount of 1, vibrate is therefore called
			// twice, each call asking for 50 ms.
			vibrate(1);
	    }
	    catch(Throwable t){
	    	t.printStackTrace();
	    }
	}
	
	/**
	 * anim run times
	 * */
	private void vibrate(int animRunTimes) {
		try{
			Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			// Any value other than 1 does nothing. Errors, such as no vibrator service, are
			// ignored.
			if(animRunTimes == 1){
				v.vibrate(50);
			}
		}catch(Throwable t){}
	}
	/**
	 * Plays the button click, then flips between the two modes based on normalMode.
	 */
	private void zoom() {
		playButtonSound();
		if (this.normalMode) {
			setScopeMode();
		} else {
			setHandMode();
		}
	}

    public void finishMe()
    {
        finish();
    }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The fullscreen window flag is only set here on API levels below 16.
	    if (Build.VERSION.SDK_INT < 16) {
	       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }
	    setContentView(R.layout.activity_camera);
	    
	    // The application context is reused for sounds, the vibrator lookup, intents and the media
	    // scanner.
	    context = this.getApplicationContext();
	    this.preferences = SettingsPreferences.getInstance(context);
		// On the first launch only, records the screen height and width in preferences and calls
		// soundUp. On later launches soundProvider stays null.
		if(!preferences.isInstalled()) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int heightPixels = metrics.heightPixels;
			int widthPixels = metrics.widthPixels;
			preferences.install(heightPixels, widthPixels);
			soundProvider = new SoundProvider(context);
			soundProvider.soundUp();
		}
		normalMode = true;
		
		gun = (ImageView) findViewById(R.id.gun);
		// Returning true lets every draw proceed; the listener only records the gun's measured
		// size.
		gun.getViewTreeObserver().addOnPreDrawListener(
			    new ViewTreeObserver.OnPreDrawListener() {

			        @Override
			        public boolean onPreDraw() {
			        	gunHeight =	gun.getMeasuredHeight();
			        	gunWidth = gun.getMeasuredWidth();
			            return true;
			        }
		});
		gun.setSoundEffectsEnabled(false);
		// shot() runs for each touch event this view receives. Returning false leaves the event
		// unconsumed.
		gun.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
				shot();
		        return false;
		    }
		});
		
		gunScope = (ImageView) findViewById(R.id.gun_scope);
		gunScope.setSoundEffectsEnabled(false);
		gunScope.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
				shot();
		        return false;
		    }
		});
		
		zoomButton  = (ImageButton) findViewById(R.id.zoom_button);
		zoomButton.setSoundEffectsEnabled(false);
		// The only path into zoom(), so only guns whose zoom button is shown can reach scope mode.
		zoomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoom();
			}
		});
		
		sniperScope = (ImageView) findViewById(R.id.sniper_scope);
		sniperScope.setSoundEffectsEnabled(false);
		sniperScope.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
				shot();
		        return false;
		    }
		});
		
		saveButton  = (ImageButton) findViewById(R.id.save_button);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		
		galleryButton  = (ImageButton) findViewById(R.id.gallery_button);
		galleryButton.setSoundEffectsEnabled(false);
		galleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSound();

				Intent intent = new Intent(context, GalleryActivity.class);
				startActivity(intent);
			}
		});
		
		zoomInButton  = (ImageButton) findViewById(R.id.zoom_in);
		zoomInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				camera.zoomIn();
			}
		});	
		
		zoomOutButton  = (ImageButton) findViewById(R.id.zoom_out);
		zoomOutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				camera.zoomOut();
			}
		});	
		
		gunsButton  = (ImageButton) findViewById(R.id.guns_button);
		gunsButton.setSoundEffectsEnabled(false);
		gunsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//play sound
				playButtonSound();
				
				Intent intent = new Intent(context, GunTypesActivity.class);
				startActivity(intent);
			}
		});	
	}
	
	/**
	 * Re-reads the selection on every resume, so a gun picked in SelectGunActivity takes effect
	 * here.
	 */
	@Override
	protected void onResume() {
	    super.onResume();
    	selectedGun = preferences.getSelectedGun();
		
		gun.setBackgroundResource(selectedGun.handResource);
		// Hidden by default and shown below only for snipers, so non-sniper guns have no way into
		// scope mode from this screen.
		zoomButton.setVisibility(View.GONE);
    	
	    try{
	    	if( selectedGun.isSniper ){
	    		sniperScope.setImageResource( selectedGun.scopeResource );
	    		zoomButton.setVisibility(View.VISIBLE);
	    	}else{
	    		// A resource id of 0 means none, so gunScope keeps whatever background it already
	    		// had.
	    		if(selectedGun.scopeResource != 0){
	    			gunScope.setBackgroundResource( selectedGun.scopeResource );
	    		}
	    	}
	    	
	    	// surfaceDestroyed nulls camera, so a fresh wrapper is built here after the surface
	    	// has gone away.
	    	if(camera == null){
	    		camera = new MySniperCamera(this.getApplicationContext(), this.handler);
	    	}
	    	surfaceView = (SurfaceView) findViewById(R.id.surface);
	    	
	    	surfaceHolder = surfaceView.getHolder();
	    	// setPreview and startPreview happen in the surface callbacks once the surface exists,
	    	// not here.
	    	surfaceHolder.addCallback(this);  
	    	
	    	// Comes after the camera exists because it calls camera.zoomTo. Every resume therefore
	    	// starts in hand mode.
	    	this.setHandMode();
	    	
	    }catch(Throwable t){
	    	t.printStackTrace();
	    }
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStart() {
	    super.onStart();
	}

	@Override
	public void onStop() {
	    super.onStop();
	}	
	
	public void playButtonSound(){
        SoundEffect soundEffect = new SoundEffect(context, R.raw.sound_buttons);
		soundEffect.playSound();
	}

    public void showToast(String info)
    {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

	/**
	 * surfaceChanged 在窗口的大小发生改变时激发 包括：窗口首次显示
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int previewWidth,
			int previewHeight) {
		// Stores the new size and starts the preview at it. On first display this runs after
		// surfaceCreated.
		try {
			this.previewHeight = previewHeight;
			this.previewWidth = previewWidth;
			camera.startPreview(previewWidth, previewHeight);	
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreview(holder);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			// Drops the wrapper after release, so onResume builds a new one.
			camera.release();
            camera = null;
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
    /**
     * 拍照
     */
	public void takePicture() {
    	// With no open camera the tap does nothing, not even the shutter sound.
    	if(camera.getCamera() == null){
    		return;
    	}
    	
    	SoundEffect soundEffect = new SoundEffect(context, R.raw.take_picture);
		soundEffect.playSound();
		
		// The shutter callback is empty and the raw callback is null; only the JPEG callback does
		// any work.
		camera.getCamera().takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {

            }
        }, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Camera.Parameters ps = camera.getParameters();

                // For any other format nothing is saved, and this callback does not restart the
                // preview.
                if (ps.getPictureFormat() == PixelFormat.JPEG) {

                    Bitmap originBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    Log.d(TAG,"onPictureTaken:gun getVisibility"+gun.getVisibility());
                    Log.d(TAG,"onPictureTaken:gunScope getVisibility"+gunScope.getVisibility());
                    Log.d(TAG,"onPictureTaken:sniperScope getVisibility"+ sniperScope.getVisibility());

                    // decodeByteArray gives an immutable bitmap; the mutable ARGB_8888 copy is
                    // what the Canvas below can draw on.
                    originBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888,true);
                    
                    if(gun.getVisibility() == View.VISIBLE){//hand gun and pistol
                    	gun.setDrawingCacheEnabled(true);
                    	gun.buildDrawingCache();
                    	Bitmap gunOri = gun.getDrawingCache();
                    	// Target size is the photo's width and a height that keeps the overlay's
                    	// aspect ratio. For example, a 720x400 cache over a 1920-wide photo asks
                    	// for 1920x1066, since 400*1920/720 is 1066 in integer division.
                    	Bitmap overlay = BitmapUtils.zoomImg(gunOri, originBitmap.getWidth(), gunOri.getHeight()*originBitmap.getWidth()/gunOri.getWidth());
                    	            
                        //put gun on the picture
                        Canvas canvas = new Canvas(originBitmap);
                        
                        // Drawn at x 0 with its bottom edge on the photo's bottom edge.
                        canvas.drawBitmap(overlay, 0, originBitmap.getHeight() - overlay.getHeight(), null);
                        canvas.save();
                        canvas.restore();
                    }    
                    
                    // The mode methods leave at most one of gun and sniperScope visible, so at
                    // most one overlay is drawn.
                    if(sniperScope.getVisibility() == View.VISIBLE){//sniper gun
                    	sniperScope.setDrawingCacheEnabled(true);
                    	sniperScope.buildDrawingCache();
                    	Bitmap gunOri = sniperScope.getDrawingCache();
                    	Bitmap overlay = BitmapUtils.zoomImg(gunOri, originBitmap.getWidth(), gunOri.getHeight()*originBitmap.getWidth()/gunOri.getWidth());
                    	            
                        //put gun on the picture
                        Canvas canvas = new Canvas(originBitmap);
                        
                        canvas.drawBitmap(overlay, 0, originBitmap.getHeight() - overlay.getHeight(), null);
                        canvas.save();
                        canvas.restore();
                    }    

                    try {
                        saveImageToExternal(originBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The Android preview stops after a capture, so it is restarted here. This
                    // camera is the callback's device Camera parameter, not the field.
                    camera.startPreview();
                }
            }

        });
    }

    /**
     * Writes a quality-100 JPEG named by the current milliseconds into Pictures/Gun Camera. It
     * then asks the media scanner to index the file. Any failure closes the file and is rethrown
     * as an IOException with the original cause.
     */
    public void saveImageToExternal(Bitmap bmp) throws IOException {
        File path = Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_PICTURES +"/Gun Camera");
        // The mkdirs result is not checked. If the folder is missing, the FileOutputStream below
        // throws FileNotFoundException, an IOException, to the caller.
        path.mkdirs();
        File file = new File(path,System.currentTimeMillis()+".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } catch(Exception e) {
            out.close();
            throw new IOException(e);
        }
    }
}
