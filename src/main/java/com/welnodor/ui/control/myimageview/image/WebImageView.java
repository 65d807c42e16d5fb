/*
 * Shows a network image through the shared ImageLoader and falls back to a bundled picture looked
 * up by resource name. The one-URL form uses the default name, and the three-argument form takes
 * any name the caller passes.
 */
package com.welnodor.ui.control.myimageview.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An ImageView that loads its picture from a URL (through universal-image-loader) and shows a
 * default drawable, named by resource name, while loading, for an empty URL, or when loading fails.
 */
public class WebImageView extends ImageView {
	private static final String DEFAULT_IMAGE = "logo_default";

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWithURL(Context context, String url) {
		setImageWithURL(context, url, DEFAULT_IMAGE);
	}

	public void setImageWithURL(Context context, String url, String defaultImage) {
		// Looks in mipmap resources first and then in drawables. If neither holds the name, resId
		// stays 0 and is passed on unchanged.
		int resId = context.getResources().getIdentifier(defaultImage, "mipmap", context.getPackageName());
		if (resId == 0) {
			resId = context.getResources().getIdentifier(defaultImage, "drawable", context.getPackageName());
		}
		// A null or empty URL never reaches the loader; the fallback is set directly.
		if (TextUtils.isEmpty(url)) {
			setImageResource(resId);
			return;
		}
		// One fallback covers loading, empty URI and failure, and results are cached in memory and
		// on disk for repeated URLs.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(resId)
				.showImageForEmptyUri(resId).showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, this, options);
	}
}
