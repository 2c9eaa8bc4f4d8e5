/*
 * Extends XListView so that scrolling near the end of a long list starts loading more by itself.
 * onScroll calls startLoadMore only when all of these hold: no pull load is running, auto load is
 * on, the list has at least autoLoadMinTotalNum items, something is visible, the last visible
 * position is within autoLoadCount of the end, and the item count differs from the count at the
 * previous auto load.
 */
package com.soltanor.lianlianpai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import me.maxwin.view.XListView;

/**
 * 带自动加载更多的XListView，注意：它只解决了有很多条数据才需要更多的情况
 * 
 */
public class XListViewAutoLoad extends XListView {
	/** 默认prefetch数量 **/
	private final static int DEFAULT_AUTO_LOAD_COUNT = 5;
	/** 最小总条目数才进行自动加载 */
	private int autoLoadMinTotalNum = 30;
	/** prefetch数量 **/
	private int autoLoadCount = DEFAULT_AUTO_LOAD_COUNT;
	/** 是否支持自动加载 **/
	private boolean isEnableAutoLoad = true;
	/** 上一次自动加载的总数据量 **/
	private int lastTotalItemCount = 0;

	public XListViewAutoLoad(Context context) {
		super(context);
	}

	public XListViewAutoLoad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListViewAutoLoad(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

		if (!isPullLoding()// 不是正在加载
				&& isEnableAutoLoad// 允许加载
				&& totalItemCount >= autoLoadMinTotalNum// 总量超过设定值
				&& visibleItemCount > 0// 有效
				&& (totalItemCount - getLastVisiblePosition()) <= autoLoadCount// 元素总数倒数autoLoadCount个时
				&& (lastTotalItemCount == 0 || lastTotalItemCount != totalItemCount)// 两次元素总量不同，就加载
		) {
			// Remembering the count blocks repeat triggers over the same data. Example: with 40
			// items and autoLoadCount 5, reaching last visible position 35 fires once, and it
			// fires again only after the count changes.
			lastTotalItemCount = totalItemCount;// 刷新上一次元素总量
			startLoadMore();
		}
	}

	/** 设置自动加载数量 **/
	public void setAutoLoadCount(int autoLoadCount) {
		this.autoLoadCount = autoLoadCount;
	}

	/** 最小总条目数才进行自动加载 */
	public void setAutoLoadMinTotalNum(int autoLoadMinTotalNum) {
		this.autoLoadMinTotalNum = autoLoadMinTotalNum;
	}

	/** 设置是否允许自动加载 */
	public void setIsEnableAutoLoad(boolean isEnableAutoLoad) {
		this.isEnableAutoLoad = isEnableAutoLoad;
	}
}
