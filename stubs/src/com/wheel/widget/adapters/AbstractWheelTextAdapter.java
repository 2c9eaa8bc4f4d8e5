// Replacement for the wheel widget (com.wheel.widget): adapter building text rows for a WheelView.
package com.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wheel.widget.views.WheelView;

import java.util.ArrayList;

/**
 * Rows are a plain TextView, or itemResource inflated with its text view itemTextResource. The
 * current item's text is maxsize sp, the others minsize sp.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	public static final int NO_RESOURCE = 0;

	protected Context context;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private int currentItem, maxsize, minsize;
	/** Text views of every row built so far. */
	private ArrayList<View> textViews = new ArrayList<View>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
			int maxsize, int minsize) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.currentItem = currentItem;
		this.maxsize = maxsize;
		this.minsize = minsize;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public ArrayList<View> getTestViews() {
		return textViews;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			if (itemResourceId == NO_RESOURCE) {
				TextView plain = new TextView(context);
				plain.setGravity(Gravity.CENTER);
				convertView = plain;
			} else {
				convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
			}
			TextView built = getTextView(convertView);
			if (built != null) {
				textViews.add(built);
			}
		}
		TextView textView = getTextView(convertView);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
			// The wheel knows the current item once it scrolls; before that the one given here counts.
			int current = parent instanceof WheelView ? ((WheelView) parent).getCurrentItem() : currentItem;
			textView.setTextSize(index == current ? maxsize : minsize);
		}
		return convertView;
	}

	private TextView getTextView(View view) {
		if (itemTextResourceId != NO_RESOURCE) {
			return (TextView) view.findViewById(itemTextResourceId);
		}
		return view instanceof TextView ? (TextView) view : null;
	}
}
