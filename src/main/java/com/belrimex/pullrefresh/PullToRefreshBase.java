/*
 * Handles one touch gesture at a time. Both touch methods record where the finger went down,
 * pullFor picks the gesture's direction once, and later moves resize the header or footer.
 * mRefreshing marks the running operation; while it is set, no pull starts and startLoading does
 * nothing. The matching complete call clears it and sets the height back to zero.
 */
package com.belrimex.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrizo.dadajs.R;

/**
 * A view that holds a scrolling view between a header and a footer. Pulling down at its top past
 * the header's height and letting go refreshes (onPullDownToRefresh); pulling up at its end, when
 * pull-load is on, loads more (onPullUpToRefresh). The caller ends either with
 * onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * DOWN and UP are +1 and -1, so a drag multiplied by the direction is positive for the chosen
	 * pull.
	 */
	private static final int NONE = 0, DOWN = 1, UP = -1;

	private final T mRefreshableView;
	private final View mHeader, mFooter;
	private final TextView mHeaderHint, mHeaderTime, mFooterHint;
	private final int mTouchSlop, mTriggerHeight;
	private OnRefreshListener<T> mListener;
	private boolean mPullLoadEnabled, mScrollLoadEnabled;
	private int mPull = NONE, mRefreshing = NONE;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_time);
		mFooter = inflater.inflate(R.layout.pull_to_load_footer, this, false);
		mFooterHint = (TextView) mFooter.findViewById(R.id.pull_to_load_footer_hint_textview);
		// Called from the constructor, before a subclass's own field initializers have run.
		mRefreshableView = createRefreshableView(context, attrs);
		// Header and footer start at zero height and the weight-1 view fills the rest; pulling
		// only changes those two heights.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp: at density 2.0 this is 120 px of header, reached after 240 px of finger travel.
		mTriggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its first row at the top. */
	protected abstract boolean isReadyForPullDown();

	/** Whether the view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		mScrollLoadEnabled = enabled;
	}

	protected boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/** The text under the header's hint, e.g. the time of the last refresh. */
	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderTime.setText(label);
		mHeaderTime.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	/** Shows the header refreshing after delayMillis and calls onPullDownToRefresh. */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// Posted, so startRefreshing runs on the UI thread once the delay has passed.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		// Only a running refresh is cleared, so a load in progress stays marked; the header
		// collapses in any case.
		if (mRefreshing == DOWN) {
			mRefreshing = NONE;
		}
		setHeight(mHeader, 0);
		mHeaderHint.setText(R.string.pull_to_refresh_header_hint_normal);
	}

	public void onPullUpRefreshComplete() {
		if (mRefreshing == UP) {
			mRefreshing = NONE;
		}
		setHeight(mFooter, 0);
		mFooterHint.setText(R.string.pull_to_refresh_header_hint_normal2);
	}

	private void startRefreshing() {
		// Set before the listener runs, so a listener that completes at once leaves the state at
		// NONE.
		mRefreshing = DOWN;
		mHeaderHint.setText(R.string.pull_to_refresh_header_hint_loading);
		setHeight(mHeader, LayoutParams.WRAP_CONTENT);
		if (mListener != null) {
			mListener.onPullDownToRefresh(this);
		}
	}

	/** Shows the footer loading and calls onPullUpToRefresh, unless a refresh is on. */
	protected void startLoading() {
		// Keeps repeated calls, such as each idle stop under scroll-load, from starting a second
		// load.
		if (mRefreshing != NONE) {
			return;
		}
		mRefreshing = UP;
		mFooterHint.setText(R.string.pull_to_refresh_header_hint_loading);
		setHeight(mFooter, LayoutParams.WRAP_CONTENT);
		if (mListener != null) {
			mListener.onPullUpToRefresh(this);
		}
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Assigning the height does not trigger a relayout; setLayoutParams does.
		lp.height = height;
		view.setLayoutParams(lp);
	}

	/** Which way a move of dy starts a pull, if any. */
	private int pullFor(float dy) {
		// With a slop of 16 px, dy 10 gives NONE and dy 30 at the top gives DOWN; nothing starts
		// while an operation runs.
		if (Math.abs(dy) <= mTouchSlop || mRefreshing != NONE) {
			return NONE;
		}
		if (dy > 0 && isReadyForPullDown()) {
			return DOWN;
		}
		if (dy < 0 && mPullLoadEnabled && isReadyForPullUp()) {
			return UP;
		}
		return NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPull = NONE;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPull == NONE) {
			mPull = pullFor(ev.getY() - mDownY);
		}
		// Returning true takes the rest of the gesture from the list, so its later events arrive
		// at onTouchEvent.
		return mPull != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = NONE;
			// Claiming ACTION_DOWN lets this view receive the rest of a gesture that no child
			// took.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPull == NONE) {
				mPull = pullFor(ev.getY() - mDownY);
			}
			if (mPull != NONE) {
				// Half the finger's way, so the pull feels heavy.
				int distance = (int) Math.max(0, (ev.getY() - mDownY) * mPull / 2);
				// Multiplying by mPull makes an upward drag positive, and max keeps the height at
				// 0 once the finger goes back past its start. With mPull UP and dy -300 the
				// distance is 150, which is ready when the trigger is 120.
				boolean ready = distance >= mTriggerHeight;
				if (mPull == DOWN) {
					setHeight(mHeader, distance);
					mHeaderHint.setText(ready ? R.string.pull_to_refresh_header_hint_ready
							: R.string.pull_to_refresh_header_hint_normal);
				} else {
					setHeight(mFooter, distance);
					mFooterHint.setText(ready ? R.string.pull_to_refresh_footer_hint_ready
							: R.string.pull_to_refresh_header_hint_normal2);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPull != NONE) {
				// On release, the same halved travel decides whether to start the operation or
				// collapse.
				boolean ready = Math.abs(ev.getY() - mDownY) / 2 >= mTriggerHeight;
				if (mPull == DOWN) {
					if (ready) {
						startRefreshing();
					} else {
						onPullDownRefreshComplete();
					}
				} else {
					if (ready) {
						startLoading();
					} else {
						onPullUpRefreshComplete();
					}
				}
				// Reset so that the next gesture picks its direction afresh.
				mPull = NONE;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
