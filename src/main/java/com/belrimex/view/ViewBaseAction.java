package com.belrimex.view;

/**
 * Common show and hide contract for views. ViewPop leaves both empty.
 */
public interface ViewBaseAction
{
	/**
	 * view展示方法
	 * void
	 */
	void show();
	
	/**
	 * view隐藏方法
	 * void
	 */
	void hide();
}
