package com.moceit.view.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Stand-in for a wheel-picker library that isn't served: a small working wheel. It shows the
 * previous, current and next items of its adapter; a tap on its upper half moves to the previous
 * item, on its lower half to the next one.
 */
public class WheelView extends TextView {
	private AbstractWheelTextAdapter adapter;
	private int current;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setLines(3);
		setTextColor(Color.rgb(33, 33, 33));
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(0, false);
	}

	/**
	 * The animated flag is ignored here and the text changes at once. An index outside the items
	 * is clamped to the first or last item.
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		current = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		CharSequence prev = current > 0 ? adapter.textAt(current - 1) : "";
		CharSequence next = current < adapter.getItemsCount() - 1 ? adapter.textAt(current + 1) : "";
		setText(prev + "\n[" + adapter.textAt(current) + "]\n" + next);
	}

	public int getCurrentItem() {
		return current;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setCurrentItem(event.getY() < getHeight() / 2f ? current - 1 : current + 1, true);
			performClick();
		}
		return true;
	}
}
