/*
 * Exposes the device Camera that the base class holds, so CameraActivity can take pictures;
 * setFinishHandler does nothing.
 */
package com.brinomex.atmcamera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;

import com.brinomex.guncamera.util.SniperCamera;

public class MySniperCamera extends SniperCamera {
	public MySniperCamera(Context context, Handler handler) {
		super(context, handler);
	}

	public void setFinishHandler(CameraActivity.CameraRunnable finishHandler) {
	}
	
	public Camera getCamera(){
		return this.camera;
	}
}
