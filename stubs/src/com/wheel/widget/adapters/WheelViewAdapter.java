// Replacement for the wheel widget (com.wheel.widget): what a WheelView reads from its adapter.
package com.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();

	/** Returns the row for index, reusing convertView when it is given; null for an index out of range. */
	View getItem(int index, View convertView, ViewGroup parent);
}
