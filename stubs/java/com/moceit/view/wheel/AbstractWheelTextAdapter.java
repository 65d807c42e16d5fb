package com.moceit.view.wheel;

import android.content.Context;

/**
 * Stand-in for a wheel-picker library that isn't served: the text adapter a WheelView shows.
 */
public abstract class AbstractWheelTextAdapter {
	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	protected abstract CharSequence getItemText(int index);

	public abstract int getItemsCount();

	CharSequence textAt(int index) {
		return getItemText(index);
	}
}
