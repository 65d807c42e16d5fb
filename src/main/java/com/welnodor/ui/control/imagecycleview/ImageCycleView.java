/*
 * A ViewFlipper that rebuilds its children from a CycleModel list as full-size, center-cropped
 * ImageViews. It asks the listener to load each image and routes taps back with the item and its
 * index. Automatic flipping runs only when there is more than one image.
 */
package com.welnodor.ui.control.imagecycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.welnodor.entities.CycleModel;

import java.util.List;

/**
 * Banner carousel: one image per CycleModel, turned every few seconds; the listener loads each
 * image and is told when one is tapped.
 */
public class ImageCycleView extends ViewFlipper {
	/**
	 * Milliseconds between flips, as setFlipInterval expects: three seconds.
	 */
	private static final int CYCLE_INTERVAL = 3000;

	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(CycleModel info, int position, View imageView);
	}

	public ImageCycleView(Context context) {
		super(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResources(List<CycleModel> infoList, final ImageCycleViewListener listener) {
		// Stopping and clearing first lets a new list replace the old one without leftover images
		// or a running timer. With zero or one image, the flipper then stays stopped.
		stopFlipping();
		removeAllViews();
		for (int i = 0; i < infoList.size(); i++) {
			final CycleModel info = infoList.get(i);
			// Copied per iteration so each image's click reports its own index.
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(info, position, v);
				}
			});
			addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			listener.displayImage(info.getImgurl(), imageView);
		}
		if (infoList.size() > 1) {
			setFlipInterval(CYCLE_INTERVAL);
			startFlipping();
		}
	}
}
