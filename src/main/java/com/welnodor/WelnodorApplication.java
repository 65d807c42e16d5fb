/*
 * Stores itself as the static applicationContext when created and sets up the shared image loader
 * with default settings; the isInited check keeps it from being initialised twice.
 */
package com.welnodor;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application object: keeps the application context for the static helpers and sets up the
 * image loader once.
 */
public class WelnodorApplication extends Application {
	public static Context applicationContext;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}
}
