/*
 * Reads the ring thickness and two ring colours from XML once. On each draw it paints every ring
 * whose colour is nonzero as a stroked circle, working inwards. It then fills the circle that is
 * left with the drawable's bitmap, scaled to cover it and centred.
 */
package com.belrimex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alrizo.dadajs.R;

/**
 * Shows its picture cropped to a circle, inside an optional inner and outer ring
 * (border_inside_color, border_outside_color), each border_thickness wide.
 */
public class RoundImageView extends ImageView {
	private int mBorderThickness;
	private int mBorderInsideColor;
	private int mBorderOutsideColor;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		// Each attribute defaults to 0, and a colour of 0 or a thickness of 0 draws no ring.
		mBorderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		mBorderInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		mBorderOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth(), height = getHeight();
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, width, height);
		float cx = width / 2f, cy = height / 2f;
		float radius = Math.min(width, height) / 2f;
		// The outer ring goes first, so the inner ring is drawn inside it.
		int[] rings = { mBorderOutsideColor, mBorderInsideColor };
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mBorderThickness);
		for (int color : rings) {
			if (color != 0 && mBorderThickness > 0) {
				mPaint.setColor(color);
				// A stroke straddles its circle, so the path sits half a thickness in from the
				// edge; e.g. a 100 by 100 view with thickness 4 and both colours draws rings at
				// radii 48 and 44 and leaves 42 for the picture.
				canvas.drawCircle(cx, cy, radius - mBorderThickness / 2f, mPaint);
				radius -= mBorderThickness;
			}
		}
		// The picture fills the circle left inside the rings, cropped at its centre.
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		Matrix matrix = new Matrix();
		// For a 200 by 100 bitmap and radius 42 the scale is max(0.42, 0.84) = 0.84, giving 168 by
		// 84, which is shifted by half that size from the centre so the sides are cut off.
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setShader(shader);
		canvas.drawCircle(cx, cy, radius, fill);
	}

	/**
	 * Uses the drawable's own bitmap when it has one; otherwise it renders the drawable into a new
	 * bitmap at its intrinsic size, or at the view's size when it reports none, such as -1.
	 */
	private static Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
