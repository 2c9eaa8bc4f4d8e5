/*
 * Shows and hides a failure view for data loading, which the subclass builds through
 * initExceptionView on first use. Every showLoadFail path that passes data along funnels into
 * showLoadFail(int, OnClickListener), which subclasses can override to display the failure.
 */
package com.soltanor.lianlianpai.activity.base;

import android.view.View;

import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.NetUtil;

public abstract class BaseExceptionActivity extends BaseActivity {
	
	/**
	 * Created lazily by hideLoadFail and reused afterwards.
	 */
	private View mFailView;	//加载失败提示
	
	/**
	 * 初始化异常布局
	 */
	protected abstract View initExceptionView();
	
	/**
	 * 隐藏加载失败提示
	 */
	public void hideLoadFail() {
		// The subclass builds the view only once; later calls reuse it.
		if(mFailView == null) {
			mFailView = this.initExceptionView();
		}
		mFailView.setVisibility(View.GONE);
	}
	
	/**
	 * 网络可用时，按类型 1 处理加载失败
	 */
	public void showLoadFail() {
		 // With no network nothing is shown, so the failure is reported only when the device is
		 // online.
		 if(NetUtil.isAvailable(BaseApplication.getInstance())) {
			 showLoadFail(1);
		 }
	}
	
	/**
    * 加载数据出错时的处理，当前为空实现。
    * @param e
    * @param listener
    */
	public void showLoadFail(Exception e , View.OnClickListener listener) {
	}
	
	/**
    * 加载数据出错时的处理，当前为空实现。
    * @param e
    */
	public void showLoadFail(Exception e) {
	}
	
	/**
	 * 加载数据出错时，以空点击事件转交处理。
	 * @param error
	 */
	public void showLoadFail(int error) {
		// Passes a listener that does nothing, so overrides receive a non-null listener.
		showLoadFail(error, new View.OnClickListener(){
			public void onClick(View v) {}
		});
	}
	
	/**
     * 加载数据出错时的处理，当前为空实现。
     * @param error	错误类型
     * @param listener
     */
	public void showLoadFail(int error, View.OnClickListener listener) {
	}
	
}
