/*
 * Fetches the first URL parameter, decodes it to a Bitmap and writes it as PNG over any earlier
 * softlogo.png. All exceptions are swallowed, including a bad URL, a timeout or a write error. The
 * connection is disconnected in every case.
 */
package com.welnodor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.welnodor.WelnodorApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image (the software logo) in the background and keeps it as softlogo.png in the
 * app's files folder. Returns the saved file, or null when the download or decode failed.
 */
public class ImageDownloaderTask extends AsyncTask<String, Void, File> {
	public static final String LOGO_FILE = "softlogo.png";

	@Override
	protected File doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			// Ten seconds each for connect and read, so a stalled server ends the task with null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null) {
				return null;
			}
			File file = new File(WelnodorApplication.applicationContext.getFilesDir(), LOGO_FILE);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
