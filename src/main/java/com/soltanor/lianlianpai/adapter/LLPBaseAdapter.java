/*
 * Serves as the base adapter for list pages: null observers are dropped in both register and
 * unregister, and every other observer is passed on to BaseAdapter unchanged.
 */
package com.soltanor.lianlianpai.adapter;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;

/**
 * 列表页面适配器基类
 * 
 */
public abstract class LLPBaseAdapter extends BaseAdapter {
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.registerDataSetObserver(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
