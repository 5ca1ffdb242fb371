/*
 * Raises the music stream to its maximum and later restores it: the constructor captures the
 * current music volume, soundUp sets the maximum, and soundBack writes the captured value back.
 * Because the value is taken only at construction, an instance built after soundUp would restore
 * the raised level. Both setters pass flag 0, showing no volume UI, and swallow failures.
 */
package com.brinomex.guncamera.util;

import android.content.Context;
import android.media.AudioManager;

public class SoundProvider {

	private Context context;
	private AudioManager mAudioManager;
	private int originalVolume;

	public SoundProvider(Context c) {
		this.context = c;
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void soundBack() {
		try {
			DebugLogger.log("volume back = " + originalVolume);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void soundUp() {
		try {
			DebugLogger.log("volume was = " + originalVolume);
			int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);

			DebugLogger.log("volume set = " + originalVolume);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
