package com.baidu.platform.comapi.util;

import com.baidu.vi.VIContext;

/** Stand-in for the Baidu map engine's system helper: the display density of VIContext's context. */
public class SysOSUtil {
	private static final SysOSUtil INSTANCE = new SysOSUtil();

	public static SysOSUtil getInstance() {
		return INSTANCE;
	}

	public int getDensityDPI() {
		return VIContext.getContext().getResources().getDisplayMetrics().densityDpi;
	}
}
