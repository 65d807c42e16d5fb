package com.mining.app.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Stand-in for the camera scanner screen of an outside scanning library (no camera here). Instead
 * of a camera frame it decodes the image file that the setting -Dwelnodor.camera.image (or the
 * extra "image") names, with zxing core, broadcasts the caller's "action" with extra "code" and
 * finishes; with no readable code it says so and finishes.
 */
public class MipcaActivityCapture extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("扫描中...");
		setContentView(text);
		// No camera is opened and no frames are scanned. One image file, named by the extra or the
		// system property, is decoded once, and the screen finishes right away.
		String path = getIntent().getStringExtra("image");
		if (path == null) {
			path = System.getProperty("welnodor.camera.image", "");
		}
		String code = decode(path);
		if (code == null) {
			Toast.makeText(this, "未识别到条码", Toast.LENGTH_SHORT).show();
		} else {
			Intent result = new Intent(getIntent().getStringExtra("action"));
			result.putExtra("code", code);
			sendBroadcast(result);
		}
		finish();
	}

	private static String decode(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
