/*
 * Caches the display size and density read from Android DisplayMetrics, with -1 in a field meaning
 * it has not been read yet. Each getter fills every field from the global VIContext context on
 * first use, and updateMetrics can be called directly to refresh them.
 */
package com.baidu.platform.comapi.util.screen;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.baidu.vi.VIContext;

public class ScreenInfo {
	private int	width = -1;
	private int	height = -1;
	private float	density = -1.0f;
	private int	xdpi = -1;
	private int	ydpi = -1;
	private int densityDpi = -1;
	private double scale = -1.0d;
     
	
	public void updateMetrics( Context mContext )
	{
		DisplayMetrics	metrics = mContext.getResources().getDisplayMetrics();

		width = metrics.widthPixels;
		height = metrics.heightPixels;
		density = metrics.density;
		xdpi = (int)metrics.xdpi;
		ydpi = (int)metrics.ydpi;
		// DisplayMetrics.densityDpi only exists from API level 4, so older releases get the
		// default density.
		if (Build.VERSION.SDK_INT <= 3) {
			densityDpi = DisplayMetrics.DENSITY_DEFAULT; 
		}else{
			densityDpi = metrics.densityDpi;
			if (densityDpi<240) {
				densityDpi = metrics.densityDpi;
			}
		}
		if (densityDpi == 0) {
			densityDpi = DisplayMetrics.DENSITY_DEFAULT;
		}
		// scale is densityDpi relative to 240: a 480 dpi screen gives 2.0, and a 160 dpi one gives
		// about 0.667.
		scale = (double)densityDpi / (double)(240);
	}
	
	
	public int getWidth() 
	{
		if(width==-1){
			updateMetrics( VIContext.getContext() );	
		}
		return width;
	}

	public int getHeight()
	{
		if(height==-1){
			updateMetrics( VIContext.getContext() );
		}
		return height;
	}
	
	public float getDensity()
	{
		if( density == -1.0f )
		{
			updateMetrics( VIContext.getContext());
		}
		return density;
	}
	
	public int getDensityDpi() 
	{
		if( densityDpi == -1 )
		{
			updateMetrics( VIContext.getContext());
		}
		return densityDpi;
	}	
}
