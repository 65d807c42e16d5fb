/*
 * AutoCompleteTextView whose suggestions need no minimum typed length and are filtered as soon as
 * the field gains focus.
 */
package com.welnodor.ui.control;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class MyAutoCompleteTextView extends AutoCompleteTextView {

	public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyAutoCompleteTextView(Context context) {
		super(context);
	}

	@Override
	public boolean enoughToFilter() {
		// Returning true lets even empty text pass the threshold, so an empty field still triggers
		// filtering.
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		 if (focused) {
			 // Disabled fields skip filtering, and any exception thrown while filtering is
			 // swallowed so it does not escape the focus change.
			 try {
			 if(isEnabled())
				 super.performFiltering(getText(), 0);
			 }
			 catch (Exception e) {
			}
		  }
	}

}
