package com.handmark.pulltorefresh.library;

/**
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, not served): the labels of
 * a loading row.
 */
public interface ILoadingLayout {
	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
