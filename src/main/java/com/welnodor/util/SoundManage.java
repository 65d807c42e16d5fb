package com.welnodor.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.welnodor.R;

/**
 * 扫描提示音：成功用 barcodebeep，失败用 serror。
 */
public class SoundManage {
	public enum SoundType {
		SUCCESS, ERROR
	}

	private static SoundPool soundPool;
	private static int successId;
	private static int errorId;

	public static synchronized void PlaySound(Context context, SoundType type) {
		if (soundPool == null) {
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
			successId = soundPool.load(context.getApplicationContext(), R.raw.barcodebeep, 1);
			errorId = soundPool.load(context.getApplicationContext(), R.raw.serror, 1);
		}
		soundPool.play(type == SoundType.SUCCESS ? successId : errorId, 1, 1, 0, 0, 1);
	}
}
