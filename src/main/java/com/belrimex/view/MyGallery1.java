package com.belrimex.view;

import android.content.Context;
import android.util.AttributeSet;

/** The first-run guide's pages: full-screen, one page per swipe. */
public class MyGallery1 extends MyGallery {

	public MyGallery1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
