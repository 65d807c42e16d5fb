/*
 * Extends ListView with pull-down refresh in a header and a tap-to-load-more footer. Touch
 * handling converts finger travel from the gesture start into a header height. At half the finger
 * distance, the header is resized through setHeaderHeight, which also flips the arrow when the
 * height crosses the full header height. On release, Handler messages shrink the header step by
 * step, either to the full header height while refreshing or to zero. The listener's onRefresh and
 * onMore start the work, and callers must end each with completeRefreshing or completeMore.
 * showFooterView decides from the response size whether the footer stays.
 */
package com.welnodor.ui.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnodor.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshableMoreListView extends ListView
{
	/**
	 * onRefresh fires when a pull past the full header height is released; onMore fires when the
	 * footer is tapped while no load is in progress.
	 */
	public interface OnRefreshListener
	{
		public void onRefresh();
		public void onMore();
	}
	
	/**
	 * REFRESH and NORMAL are Handler message codes; NORMAL (1) also serves as a height, since
	 * setHeaderHeight hides the inner header for any height up to 1.
	 */
	private static final int		REFRESH					= 0;
	private static final int		NORMAL					= 1;
	/**
	 * Converted to pixels in initialize, e.g. 62 dp at density 2.0 gives mHeaderHeight 124 px.
	 */
	private static final int		HEADER_HEIGHT_DP		= 62;

	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat	dateFormat				= new SimpleDateFormat("MM-dd HH:mm");

	private View					mHeaderContainer		= null;
	private View					mHeaderView				= null;
	private ImageView				mArrow					= null;
	private ProgressBar				mProgress				= null;
	private TextView				mText					= null;
	private TextView				mDate					= null;

	private TextView				mFooterTextView;
	private View					mFooterLoadingView;
	private View					mFooterView;
	
	/**
	 * mY is the finger Y at touch down, mHistoricalY the Y of the previous move event, used for
	 * the move direction.
	 */
	private float					mY						= 0;	// Screen Y
	private float					mHistoricalY				= 0;	// Screen Y
	private int					mHistoricalTop			= 0;	// ListView Top
	/**
	 * Header container height captured at touch down, so a new pull continues from the header's
	 * current height.
	 */
	private int					mInitialHeight			= 0;	// Initial header
																// height

	private boolean					mFlag					= false;
	/**
	 * True while the header is pulled beyond mHeaderHeight and the arrow points up; releasing in
	 * this state starts a refresh.
	 */
	private boolean					mArrowUp				= false;
	private boolean					mIsRefreshing			= false;
	/**
	 * Set on the first footer click and cleared only in completeMore, so further clicks are
	 * ignored meanwhile; it is set even when no listener is registered.
	 */
	private boolean                     mIsFetchMoreing;

	private int						mHeaderHeight			= 0;

	private OnRefreshListener		mListener				= null;
	
	/**
	 * A response with fewer rows than this is taken as the last page, and the footer is removed.
	 */
	private int pageSize = 20;

	public RefreshableMoreListView(Context context)
	{
		super(context);
		initialize();
	}

	public RefreshableMoreListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize();
	}

	public RefreshableMoreListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initialize();
	}
	
	private void initialize()
	{
		mHeaderContainer = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.refreshable_list_header, null);
		mHeaderView = mHeaderContainer.findViewById(R.id.refreshable_list_header);
		mArrow = (ImageView) mHeaderContainer.findViewById(R.id.refreshable_list_arrow);
		mProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.refreshable_list_progress);
		mText = (TextView) mHeaderContainer.findViewById(R.id.refreshable_list_text);
		mDate = (TextView) mHeaderContainer.findViewById(R.id.pulldown_header_date);
		// The header container becomes adapter position 0, which is why performItemClick drops
		// position 0 and shifts the others down.
		addHeaderView(mHeaderContainer);
		
		mFooterView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
		        R.layout.refreshable_list_footer, null);
		mFooterTextView = (TextView)mFooterView.findViewById(R.id.pulldown_footer_text);
		mFooterLoadingView = mFooterView.findViewById(R.id.pulldown_footer_loading);
		mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mIsFetchMoreing)
                {
                    mIsFetchMoreing = true;
                    mFooterLoadingView.setVisibility(View.VISIBLE);
                    if(mListener != null)
                    {
                        mFooterTextView.setText("正在加载更多");
                        mListener.onMore();
                    }
                }
            }
        });
		
		mHeaderHeight = (int) (HEADER_HEIGHT_DP * getContext().getResources().getDisplayMetrics().density);
		// Starts collapsed: a height of NORMAL (1 px) hides the inner header view.
		setHeaderHeight(NORMAL);
	}
	
	private boolean isFillScreenItem(){
	    int firstPosition = this.getFirstVisiblePosition();
	    int lastPosition = this.getLastVisiblePosition();
	    // The footer, when attached, is subtracted from the visible rows, e.g. first 0, last 9, no
	    // footer: 10 visible; with 25 rows in getCount the list overflows the screen and this
	    // returns true.
	    int canDisplayItemCount = lastPosition-this.getFooterViewsCount() - firstPosition + 1;
	    int itemCount = this.getCount();
	    int realItemCount = itemCount-this.getFooterViewsCount();
	    return canDisplayItemCount < realItemCount;
	}
	
	private void rotateArrow()
	{
		// Draws the current drawable into a new bitmap rotated 180 degrees about its center and
		// shows that bitmap, so each call flips the arrow; Bitmap.createBitmap requires a positive
		// intrinsic width and height.
		Drawable drawable = mArrow.getDrawable();
		Bitmap bm = Bitmap.createBitmap(
				drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bm);
		canvas.save();
		canvas.rotate(180, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		canvas.restore();

		mArrow.setImageBitmap(bm);
	}

	@SuppressWarnings("deprecation")
	private void setHeaderHeight(int height)
	{
		if(height <= NORMAL)
			mHeaderView.setVisibility(View.GONE);
		else
			mHeaderView.setVisibility(View.VISIBLE);
			
		LayoutParams lp = (LayoutParams) mHeaderContainer.getLayoutParams();
		if(lp == null)
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);

		LinearLayout.LayoutParams headerLP = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		if(headerLP == null)
			headerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		// Slides the inner header down from above as the container grows, e.g. with mHeaderHeight
		// 124 a height of 60 gives topMargin -64, and 124 gives 0.
		headerLP.topMargin = -mHeaderHeight + height;
		mHeaderView.setLayoutParams(headerLP);

		// The arrow flips only when the height crosses mHeaderHeight in either direction, and
		// mArrowUp prevents repeated flips while it stays on one side; nothing flips during a
		// refresh.
		if(!mIsRefreshing)
		{
			if(height > mHeaderHeight && !mArrowUp)
			{
				mArrow.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
				mText.setText("停止拖动开始刷新");
				rotateArrow();
				mArrowUp = true;
			}
			else if(height < mHeaderHeight && mArrowUp)
			{
				mArrow.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
				mText.setText("下拉可以刷新");
				rotateArrow();
				mArrowUp = false;
			}
		}
	}

	private void startRefreshing()
	{
		mArrow.setVisibility(View.INVISIBLE);
		mProgress.setVisibility(View.VISIBLE);
		mText.setText("正在加载更多");
		// Shows the refresh time as month-day hour:minute from the shared static dateFormat.
		mDate.setText("更新于：" + dateFormat.format(new Date(System.currentTimeMillis())));
		mDate.setVisibility(View.VISIBLE);

		mIsRefreshing = true;

		if(mListener != null)
			mListener.onRefresh();
	}
	
	public void completeMore(){
        mFooterLoadingView.setVisibility(View.INVISIBLE);
        mFooterTextView.setText("点击加载更多");
        mIsFetchMoreing = false;
        invalidateViews();
    }

	public void completeRefreshing()
	{
		mProgress.setVisibility(View.INVISIBLE);
		mArrow.setVisibility(View.VISIBLE);

		// Animates the header from its full height down to 0; because mIsRefreshing is cleared
		// before the queued steps run, the first step below mHeaderHeight flips the arrow back and
		// resets the pull text.
		mHandler.sendMessage(mHandler.obtainMessage(NORMAL, mHeaderHeight, 0));

		mIsRefreshing = false;
		invalidateViews();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Only while the first row (the header) is visible does a move resize the header.
		if(ev.getAction() == MotionEvent.ACTION_MOVE && getFirstVisiblePosition() == 0)
		{
			float direction = ev.getY() - mHistoricalY;
			// Half of the finger travel, added to the height at touch down, e.g. mY 100, current Y
			// 300 and mInitialHeight 0 give 100; the cast applies before the division, so the
			// result is an integer.
			int currentHeight = (int) (ev.getY() - mY) / 2 + mInitialHeight;
			if(currentHeight < 0)
				currentHeight = 0;

			// Ignores moves within the system touch slop of the start point, so taps and tiny
			// jitters never resize the header.
			if(Math.abs(mY - ev.getY()) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
			{
				if(direction > 0)
				{
					if(getChildAt(0).getTop() == 0)
					{
						int top = mHistoricalTop;
						setHeaderHeight(currentHeight);
						// Cancelling the event keeps ListView from scrolling while the pull grows
						// the header.
						ev.setAction(MotionEvent.ACTION_CANCEL);
						mFlag = false;
					}
				}
				else if(direction < 0)
				{
					if(getChildAt(0).getTop() == 0)
					{
						setHeaderHeight(currentHeight);
						// When the second child has reached the top while shrinking, the event is
						// turned into ACTION_DOWN once per gesture, guarded by mFlag, so ListView
						// starts a fresh scroll gesture from there.
						if(getChildAt(1) != null && getChildAt(1).getTop() <= 1 && !mFlag)
						{
							ev.setAction(MotionEvent.ACTION_DOWN);
							mFlag = true;
						}
					}
				}
			}
			mHistoricalY = ev.getY();
		}
		try
		{
			// Any exception thrown by ListView while dispatching is swallowed and the event
			// reported as not handled.
			return super.dispatchTouchEvent(ev);
		}
		catch (Exception e) {
			return false;
		}
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch(ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// A new touch stops any header animation still queued, so the pull starts from the
				// header's current height.
				mHandler.removeMessages(REFRESH);
				mHandler.removeMessages(NORMAL);
				mHistoricalY = mY = ev.getY();
				// Records that current height as mInitialHeight.
				if(mHeaderContainer.getLayoutParams() != null)
					mInitialHeight = mHeaderContainer.getLayoutParams().height;
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch(ev.getAction())
		{
			case MotionEvent.ACTION_MOVE:
				mHistoricalTop = getChildAt(0).getTop();
				break;
			case MotionEvent.ACTION_UP:
				if(!mIsRefreshing)
				{
					// Released past full height: start refreshing and animate down to
					// mHeaderHeight; released short of it at the top: collapse to 0; released
					// during a refresh: settle back to mHeaderHeight.
					if(mArrowUp)
					{
						startRefreshing();
						mHandler.sendMessage(mHandler.obtainMessage(REFRESH,
								(int) (ev.getY() - mY) / 2 + mInitialHeight, 0));
					}
					else if(getChildAt(0).getTop() == 0)
					{
						mHandler.sendMessage(mHandler.obtainMessage(NORMAL,
								(int) (ev.getY() - mY) / 2 + mInitialHeight, 0));
					}
				}
				else
				{
					mHandler.sendMessage(mHandler.obtainMessage(REFRESH, (int) (ev.getY() - mY) / 2 + mInitialHeight,
							0));
				}
				mFlag = false;
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {

		// Position 0 is the header container and is consumed; other positions are passed on minus
		// one, so position 1 reaches listeners as 0.
		if(position==0) {
			return true;
		}
		return super.performItemClick(view, position - 1 , id);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	private final Handler	mHandler	= new Handler() {
											@Override
											public void handleMessage(Message msg)
											{
												super.handleMessage(msg);

												int end = 0;
												switch(msg.what)
												{
													case REFRESH:
														end = mHeaderHeight;
														break;
													case NORMAL:
														end = 0;
														break;
												}

												// Each message sets arg1 as the height and queues
												// arg1 minus a tenth of the distance to end, or
												// minus 1 near the end. From 200 toward 124 it goes
												// 200, 193, 187 and so on, then drops by 1 until 124
												// is set; the next value, 123, is below end, so the
												// animation stops.
												if(msg.arg1 >= end)
												{
													setHeaderHeight(msg.arg1);

													int offset = (msg.arg1 - end) / 10;
													if(offset == 0)
														mHandler.sendMessage(mHandler.obtainMessage(msg.what,
																msg.arg1 - 1, 0));
													else
														mHandler.sendMessage(mHandler.obtainMessage(msg.what,
																msg.arg1 - offset, 0));
												}
											}
										};

	public void removeFooterView(){
        if(this.getFooterViewsCount() > 0){
            this.removeFooterView(this.mFooterView);
        }
    }
	
	public void setOnRefreshListener(OnRefreshListener l)
	{
		mListener = l;
	}
	
	public void showFooterView(int responseCount) {
	    
	    // A short page means no more data, so the footer is removed.
	    if(responseCount < pageSize){
	        removeFooterView();
	        return;
        }		

		// 是否显示加载更多
		if (this.getFooterViewsCount() == 0 && isFillScreenItem()) {
			// Added only once, and only when the rows overflow the screen.
			this.addFooterView(this.mFooterView);
		}

	}

    /**
     * 显示或隐藏底部view
     *
     * @param responseCount 返回条数
     * @param pageCount     总页数
     */
    public void showFooterView(int responseCount, int pageCount) {
		// The footer is removed when there is only one page or the page is shorter than pageSize;
		// otherwise it is added if the rows fill the screen.
		if (pageCount <= 1 || responseCount < pageSize) {
			removeFooterView();
			return;
		}
		// 是否显示加载更多
		if (this.getFooterViewsCount() == 0 && isFillScreenItem()) {
			this.addFooterView(this.mFooterView);
		}

	}	

}
