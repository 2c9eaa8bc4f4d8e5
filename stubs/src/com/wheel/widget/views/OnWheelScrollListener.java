// Replacement for the wheel widget (com.wheel.widget): listener for the start and end of a drag.
package com.wheel.widget.views;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
