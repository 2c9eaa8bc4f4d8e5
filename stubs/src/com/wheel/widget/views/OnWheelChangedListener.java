// Replacement for the wheel widget (com.wheel.widget): listener for a change of the current item.
package com.wheel.widget.views;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
