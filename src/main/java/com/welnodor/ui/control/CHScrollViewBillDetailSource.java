/*
 * Horizontal scroll view that must sit in a BillSourceDetailActivity, because each constructor
 * casts its context to that class and throws ClassCastException otherwise. Touching it marks it as
 * the activity's touched view. Only that view hands its scroll changes to the activity's
 * onScrollChanged; every other instance takes the default path, so forwarding follows the last
 * view touched.
 */
package com.welnodor.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.welnodor.ui.bill.BillSourceDetailActivity;

public class CHScrollViewBillDetailSource extends HorizontalScrollView
{
	BillSourceDetailActivity activity;
	public CHScrollViewBillDetailSource(Context context)
	{
		super(context);
		activity = (BillSourceDetailActivity) context;
	}

	public CHScrollViewBillDetailSource(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		activity = (BillSourceDetailActivity) context;
	}

	public CHScrollViewBillDetailSource(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		activity = (BillSourceDetailActivity) context;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		if (activity.mTouchView == this)
		{
			activity.onScrollChanged(l, t, oldl, oldt);
		}
		else
		{
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		activity.mTouchView = this;
		return super.onTouchEvent(ev);
	}

}
