/*
 * Draws the 27 LETTERS evenly down the view's height and reports the letter under each touch to
 * the listener. Drawing and hit-testing share the same division of the height into LETTERS.length
 * equal cells.
 */
package com.welnodor.ui.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条: draws # and A-Z top to bottom; touching it reports the letter under the finger.
 */
public class LetterSideBar extends View {

	public interface OnLetterChangedListener {
		void onLetterChanged(String letter);
	}

	public static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnLetterChangedListener listener;

	public LetterSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnLetterChangedListener(OnLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, a height of 540 gives cells of 20, a text size of 16, and a baseline for
		// "#" at y = 16.
		float cell = getHeight() / (float) LETTERS.length;
		paint.setTextSize(cell * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits a fifth of a cell above the cell's bottom, so a glyph four-fifths
			// of a cell tall stays inside its cell.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, height 540 and y 65 give 65 / 540 * 27 = 3.25, so index 3, "C". A y at or
		// past the bottom edge gives 27 or more and is ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (index >= 0 && index < LETTERS.length && listener != null) {
			listener.onLetterChanged(LETTERS[index]);
		}
		// Returning true claims the down event, so the move events of a drag keep arriving and
		// update the letter.
		return true;
	}
}
