/* Stand-in for the kankan wheel widget (not served by any registry): told when a wheel's item changes. */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
