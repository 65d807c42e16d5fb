package com.welnodor.ui;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import com.welnodor.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class A9ScratchTest {
	@Test
	public void scratch() throws Exception {
		ScanModuleTest.sounds();
		try {
			AssetFileDescriptor file = RuntimeEnvironment.getApplication().getResources().openRawResourceFd(R.raw.code_outlimit);
			System.out.println("A9DBG fd " + file);
			MediaPlayer p = new MediaPlayer();
			p.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			file.close();
			p.prepare();
			p.start();
			System.out.println("A9DBG ok");
		} catch (Throwable t) {
			System.out.println("A9DBG " + t);
		}
	}
}
