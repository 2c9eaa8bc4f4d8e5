/*
 * Shows a wheel picker of five fixed return reasons and reports the one chosen. onCreate fills
 * arrReason, binds it to a WheelView through the inner adapter and records the first entry as
 * reasonStr. The change listener then keeps reasonStr in step with the wheel and resizes the row
 * text, and the scroll-finished listener resizes again once motion stops. The sure button hands
 * reasonStr to the listener set through onWheelClickListener before the dialog closes.
 */
package com.soltanor.lianlianpai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.wheel.widget.views.OnWheelChangedListener;
import com.wheel.widget.views.OnWheelScrollListener;
import com.wheel.widget.views.WheelView;

import java.util.ArrayList;

public class ChangeReturnReasonDialog extends Dialog implements android.view.View.OnClickListener {
	private Context context;
	private WheelView wv_return_reason;
	private TextView btn_sure;
	private TextView btn_cancel;

	private WheelTextAdapter wheelAdapter;
	private ArrayList<String> arrReason = new ArrayList<String>();
	/**
	 * Text size given to the adapter and reused by setTextviewSize for the row that matches the
	 * selection; minsize goes only to the adapter.
	 */
	private int maxsize = 24;
	private int minsize = 16;

	private String reasonStr;// 当前选择数据
	private OnWheelClickListener onWheelClickListener;

	public interface OnWheelClickListener {
		void onClick(String value);
	}

	public ChangeReturnReasonDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_return_reason_layout);

		// Runs before the adapter is built and bound, because the adapter reads arrReason for both
		// the row count and each row's text.
		initReasons();
		wv_return_reason = (WheelView) findViewById(R.id.wv_return_reason);
		btn_sure = (TextView) findViewById(R.id.btn_sure);
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		wheelAdapter = new WheelTextAdapter(context, arrReason, 0, maxsize, minsize);
		wv_return_reason.setVisibleItems(5);
		wv_return_reason.setViewAdapter(wheelAdapter);
		// The listeners are attached after this call, so the initial selection is stored here.
		wv_return_reason.setCurrentItem(0);
		reasonStr = (String) wheelAdapter.getItemText(0);
		wv_return_reason.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the wheel's current item rather than newValue, so reasonStr is whatever
				// the wheel reports after the move.
				reasonStr = (String) wheelAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(reasonStr, wheelAdapter);				
			}
		});
		wv_return_reason.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

				// Repeats the resize once scrolling ends without touching reasonStr, so the
				// enlarged row matches the row the wheel settled on.
				String currentText = (String) wheelAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, wheelAdapter);
			}
		});
	}

	private void initReasons() {
		arrReason.add("商品有损坏/包装破损");
		arrReason.add("物流慢/收货迟");
		arrReason.add("七天无理由退货");
		arrReason.add("发错货");
		arrReason.add("错发/漏发商品/配件");
	}

	/**
	 * Each row inflates change_return_reason_item with its text placed in the tempValue view; row
	 * count and text come straight from the shared list.
	 */
	private class WheelTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected WheelTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize) {
			super(context, R.layout.change_return_reason_item, NO_RESOURCE, currentItem, maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Concatenating "" turns a null entry into the text "null" instead of returning null.
			return list.get(index) + "";
		}
	}

	/**
	 * Compares the text of each view from getTestViews with currentItemText: a match gets maxsize
	 * (24) and every other view 14, both in TextView's default sp unit. Two rows with the same
	 * text would both be enlarged.
	 */
	public void setTextviewSize(String currentItemText, WheelTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textView = (TextView) arrayList.get(i);
			String itemText = textView.getText().toString();
			if (currentItemText.equals(itemText)) {
				textView.setTextSize(maxsize);
			} else {
				textView.setTextSize(14.0F);
			}
		}
	}

	/**
	 * Only one listener is held; a later call replaces the earlier one, and passing null turns the
	 * callback off.
	 */
	public void onWheelClickListener(OnWheelClickListener onListener) {
		this.onWheelClickListener = onListener;
	}

	@Override
	public void onClick(View v) {
		// Every path ends in dismiss; the sure button first passes reasonStr to the listener when
		// one is set.
		if (v == btn_sure) {
			if (onWheelClickListener != null) {
				onWheelClickListener.onClick(reasonStr);
			}		
		} else if (v != btn_cancel) {
			this.dismiss();
		}
		this.dismiss();
	}
}
