/* Stand-in for the kankan wheel widget (not served by any registry): told when a wheel starts and stops turning. */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
