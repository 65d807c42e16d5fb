package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, not served): a layout that
 * holds the refreshable view, a mode saying which end may refresh, a listener told when an end is
 * reached, and loading rows showing the pull / refreshing labels. A real pull gesture is not
 * modelled; subclasses call {@link #fireRefresh(boolean)} when the user reaches an end.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		public boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		public boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** One loading row: shows the pull label, or the refreshing label while a refresh runs. */
	protected class LoadingLayout extends TextView implements ILoadingLayout {
		private CharSequence mPull = "", mRefreshing = "", mRelease = "";

		public LoadingLayout(Context context) {
			super(context);
			setPadding(0, 8, 0, 8);
			setGravity(android.view.Gravity.CENTER);
		}

		public void setPullLabel(CharSequence pullLabel) {
			mPull = pullLabel;
			show(false);
		}

		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshing = refreshingLabel;
		}

		public void setReleaseLabel(CharSequence releaseLabel) {
			mRelease = releaseLabel;
		}

		/**
		 * Only the pull and refreshing labels are ever shown here; the release label is stored but
		 * never displayed. The library shows the release label once a pull passes the release
		 * point.
		 */
		void show(boolean refreshing) {
			setText(refreshing ? mRefreshing : mPull);
		}
	}

	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	protected final LoadingLayout mHeaderLayout;
	protected final LoadingLayout mFooterLayout;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeaderLayout = new LoadingLayout(context);
		mFooterLayout = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		updateLoadingLayouts();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		updateLoadingLayouts();
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/** The labels of the start row and/or the end row. */
	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setPullLabel(label);
				if (includeEnd) mFooterLayout.setPullLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setRefreshingLabel(label);
				if (includeEnd) mFooterLayout.setRefreshingLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setReleaseLabel(label);
				if (includeEnd) mFooterLayout.setReleaseLabel(label);
			}
		};
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLayout.show(false);
		mFooterLayout.show(false);
	}

	/** The user reached the start (fromEnd false) or the end: refresh once if the mode allows it. */
	protected final void fireRefresh(boolean fromEnd) {
		if (mRefreshing || mListener == null) {
			return;
		}
		// With MANUAL_REFRESH_ONLY, reaching the end still starts a pull-up refresh here. In the
		// library that mode shows the footer but allows no pull.
		if (fromEnd ? mMode.showFooterLoadingLayout() : mMode.showHeaderLoadingLayout()) {
			mRefreshing = true;
			if (fromEnd) {
				mFooterLayout.show(true);
				mListener.onPullUpToRefresh(this);
			} else {
				mHeaderLayout.show(true);
				mListener.onPullDownToRefresh(this);
			}
		}
	}

	protected void updateLoadingLayouts() {
		mHeaderLayout.setVisibility(mMode.showHeaderLoadingLayout() ? VISIBLE : GONE);
		mFooterLayout.setVisibility(mMode.showFooterLoadingLayout() ? VISIBLE : GONE);
	}
}
