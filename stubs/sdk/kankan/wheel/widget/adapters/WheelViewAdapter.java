/* Stand-in for the kankan wheel widget (not served by any registry): the items a wheel shows. */
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
