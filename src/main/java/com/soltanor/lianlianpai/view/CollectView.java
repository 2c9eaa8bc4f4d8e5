package com.soltanor.lianlianpai.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

/*
 * 
 * 自定义View 收藏 CollectView
 */

public class CollectView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Base layout for a collect button with a tips popup: it keeps a button status, click and
	 * close listeners, and the views and PopupWindow that subclasses create. The one-argument
	 * constructor calls init, which calls initTipsView; subclasses override both to inflate their
	 * layout and build the popup. The setters below work on views a subclass has assigned.
	 */
	public final static String TAG = "CollectView";

	/**
	 * buttonStatus holds one of these three values and starts at COLLECT_STATUS_ACTIVE.
	 */
	public final static int COLLECT_STATUS_LOADING = 0;

	public final static int COLLECT_STATUS_ACTIVE = 1;

	public final static int COLLECT_STATUS_CANCEL = 2;

	protected int buttonStatus = COLLECT_STATUS_ACTIVE;

	private OnClickListener clickListener = null;

	private OnClickListener closeListener = null;

	protected View closeView = null;

	protected PopupWindow popWindow;

	protected View collectButton = null;

	protected TextView collectButtonTextView = null;

	protected View collectMsgLayout;

	protected TextView collectMsgText;

	private boolean isCollectStatus = true;

	/* 是否展示过提示信息 */
	private boolean isShowTips = false;

	protected View tipsView;

	protected Context mContext = null;

	public CollectView(Context context) {
		super(context);
		init(context);
	}

	public CollectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getButtonStatus() {
		return buttonStatus;
	}

	public void setButtonStatus(int status) {

	}

	/**
	 * Overrides View.setOnClickListener to store the listener in a field instead of registering it
	 * with this layout.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public void onClick(View v) {

	}

	protected void init(Context context) {
		initTipsView();
	}

	public void setCloseOnClickListener(OnClickListener l) {
		this.closeListener = l;
	}

	protected void initTipsView() {

	}

	public void showTips() {

	}

	public void dismissTips() {
		// Dismissing only a showing popup makes repeat calls do nothing.
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
		}
	}

	public void setCollectMsgVisible(int value) {
		collectMsgLayout.setVisibility(value);
	}

	public void setCollectButtonVisible(int value) {
		collectButton.setVisibility(value);
	}

	public void setCollectMsg(String value) {
		// The text is parsed as HTML, so tags such as <b> render as styling.
		collectMsgText.setText(Html.fromHtml(value));
	}

}
