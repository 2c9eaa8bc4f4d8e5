/*
 * Declares two setup hooks for a list header: one for its data and one for its view.
 */
package com.soltanor.lianlianpai.adapter;

public interface INewProductListHeader {
	/**
	 * 初始化头部数据
	 */
	public void initHeaderData();
	
	/**
	 * 初始化头部View
	 */
	public void initHeaderView();
}
