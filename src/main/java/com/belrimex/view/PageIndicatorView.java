/*
 * Draws totalPage dots, 3dp in radius and 12dp apart, centred in the view, and colours the dot at
 * currentPage differently. Each setter redraws the view.
 */
package com.belrimex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A centred row of one dot per page; the current page's dot is highlighted. */
public class PageIndicatorView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int totalPage;
	private int currentPage;

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float radius = 3 * density;
		float step = 12 * density;
		// Centres the span from first to last dot: at density 2, width 300 and 5 pages, the step
		// is 24, the span 96, the first dot at 102 and the last at 198.
		float x = (getWidth() - step * (totalPage - 1)) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < totalPage; i++) {
			paint.setColor(i == currentPage ? Color.parseColor("#10A58B") : Color.parseColor("#CCCCCC"));
			canvas.drawCircle(x + i * step, y, radius, paint);
		}
	}
}
