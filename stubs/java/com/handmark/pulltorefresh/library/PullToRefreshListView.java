package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, not served): a ListView
 * with the start loading row as its one header (so item positions start at 1) and the end loading
 * row as its footer. When the user scrolls and the list comes to rest at its end (or its start),
 * the refresh listener is told.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		FrameLayout header = new FrameLayout(context);
		header.addView(mHeaderLayout);
		listView.addHeaderView(header, null, false);
		FrameLayout footer = new FrameLayout(context);
		footer.addView(mFooterLayout);
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean mScrolled;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A refresh starts when a scroll comes to rest at an end, not when the user pulls
				// past it as in the library. The end is checked first, so a list that fits on
				// screen always fires from the end.
				if (scrollState != SCROLL_STATE_IDLE) {
					mScrolled = true;
				} else if (mScrolled) {
					mScrolled = false;
					if (view.getLastVisiblePosition() >= view.getCount() - 1) {
						fireRefresh(true);
					} else if (view.getFirstVisiblePosition() == 0) {
						fireRefresh(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		return listView;
	}
}
