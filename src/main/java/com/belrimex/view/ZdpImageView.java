/*
 * Handles its own touches. One finger shifts the view's translation, keeping its centre within the
 * screen size when one is set. A second finger pinches the scale between 1 and 3, relative to the
 * scale at that moment. moved records whether anything changed, and an up without a change
 * finishes the activity.
 */
package com.belrimex.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A picture that one finger drags and two fingers zoom, kept on the screen (setScreen_W,
 * setScreen_H). A tap without a drag closes the activity given to setmActivity.
 */
public class ZdpImageView extends ImageView {
	private static final float MAX_SCALE = 3f;

	private Activity mActivity;
	private int screen_W, screen_H;
	private float lastX, lastY, startDistance, startScale;
	private boolean moved;

	public ZdpImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates stay fixed while the view moves under the finger, unlike
			// view-relative ones.
			lastX = event.getRawX();
			lastY = event.getRawY();
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			startScale = getScaleX();
			// A pinch counts as a move, so lifting afterwards does not finish the activity.
			moved = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				if (startDistance > 0) {
					// E.g. starting at scale 1 with fingers 100 apart, 250 apart gives 2.5 and 400
					// apart gives 4, clamped to 3.
					float scale = startScale * distance(event) / startDistance;
					scale = Math.max(1f, Math.min(MAX_SCALE, scale));
					setScaleX(scale);
					setScaleY(scale);
				}
			} else {
				float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
				if (Math.abs(dx) + Math.abs(dy) > 0) {
					moved = true;
				}
				moveBy(dx, dy);
			}
			// Updated after a pinch too, so a drag that follows starts from the current finger and
			// does not jump.
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Stops scaling until a new second finger sets a fresh start distance.
			startDistance = 0;
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && mActivity != null) {
				mActivity.finish();
			}
			break;
		}
		return true;
	}

	/** Moves the picture, keeping its centre on the screen. */
	private void moveBy(float dx, float dy) {
		float cx = getLeft() + getWidth() / 2f + getTranslationX() + dx;
		float cy = getTop() + getHeight() / 2f + getTranslationY() + dy;
		// A screen size of 0 means unset and leaves that axis free; otherwise a step that would
		// put the centre outside 0 to the size is dropped for that axis only.
		if (screen_W > 0 && (cx < 0 || cx > screen_W)) {
			dx = 0;
		}
		if (screen_H > 0 && (cy < 0 || cy > screen_H)) {
			dy = 0;
		}
		setTranslationX(getTranslationX() + dx);
		setTranslationY(getTranslationY() + dy);
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1), y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
