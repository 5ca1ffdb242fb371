package com.brinomex.guncamera.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.welsarex.zen.xiepintu.SharedPreferencesUtil;

/**
 * Plays one raw sound once and frees its player when done. Nothing plays while the home screen's
 * sound switch ("sound", 0 is on) is off.
 */
public class SoundEffect {

	private Context context;
	private int sound;

	public SoundEffect(Context context, int sound) {
		this.context = context;
		this.sound = sound;
	}

	public void playSound() {
		if (new SharedPreferencesUtil(context).getInt("sound") != 0) {
			return;
		}
		MediaPlayer player = MediaPlayer.create(context, sound);
		if (player == null) {
			DebugLogger.log("can't play sound " + sound);
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
