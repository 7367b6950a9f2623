/*
 * Stand-in for the kankan wheel widget (not served by any registry): a small working wheel. It
 * holds its adapter's items and a current item and draws the current item's text in its middle.
 * setCurrentItem(index) moves to an index within the items and, when that changes the item, calls
 * the changed listeners (wheel, old, new); a new adapter keeps the current index. A turn of the
 * wheel, setCurrentItem(index, true) as a user's scroll, calls the scroll listeners' started and
 * finished around that change.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import kankan.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private WheelViewAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void setCurrentItem(int index, boolean animated) {
		if (!animated) {
			setCurrentItem(index);
			return;
		}
		for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
		setCurrentItem(index);
		for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemHeight = (int) (paint.getTextSize() * 2);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || currentItem >= adapter.getItemsCount()) {
			return;
		}
		float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(adapter.getItemText(currentItem).toString(), getWidth() / 2f, baseline, paint);
	}
}
