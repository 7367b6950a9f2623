/*
 * Draws 27 labels evenly down its height and turns the touch position into a label index, telling
 * the listener only when the index differs from the last one reported. Lifting or cancelling
 * clears the background and the remembered index, then reports the end.
 */
package com.belrimex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical strip of the letters A to Z and "#". Touching it reports the letter under the finger
 * each time it changes; letting go reports the end.
 */
public class AssortView extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchAssortListener mListener;
	/**
	 * -1 means no touch is in progress, so the first index of each touch always differs and is
	 * reported.
	 */
	private int selected = -1;

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each label gets an equal cell; e.g. a height of 540 gives cells of 20, text at most 16
		// high, and label i's baseline at 20i + 16.
		float cell = getHeight() / (float) LETTERS.length;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(Color.parseColor("#33000000"));
			// A finger dragged past either end gives an index out of range, which is clamped; e.g.
			// y equal to the height gives 27, clamped to 26.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			if (index != selected) {
				selected = index;
				if (mListener != null) {
					mListener.onTouchAssortListener(LETTERS[index]);
				}
			}
			// Consuming the down event is what makes the view receive the move and up events that
			// follow.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			selected = -1;
			if (mListener != null) {
				mListener.onTouchAssortUP();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String letter);

		void onTouchAssortUP();
	}
}
