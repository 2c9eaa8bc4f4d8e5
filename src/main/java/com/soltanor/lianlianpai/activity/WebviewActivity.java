/*
 * Displays a URL passed in the intent bundle, under an optional title, in an embedded WebView with
 * JavaScript, zoom and wide-viewport layout enabled. A chrome client drives a horizontal progress
 * bar. A view client keeps link navigation inside this WebView, sends resource requests whose URL
 * does not start with "http" to the system through ACTION_VIEW, and cancels loads that hit SSL
 * errors. errorState is the state shared by the client's callbacks: onReceivedError sets it only
 * when the network is unavailable, and onPageFinished reads it to decide whether to hide the
 * failure view.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.common.tools.NetUtil;

public class WebviewActivity extends BaseSecondActivity{

	private WebView web_view;
	/** 进度条 */
	private ProgressBar progress_horizontal;
	/** 页面加载失败时展示的视图 */
	private View load_fail;
	/**
	 * Set only by onReceivedError. Nothing in this class resets it to false.
	 */
	private boolean errorState = false;
	private String url;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.webview_layout);
		initView();
	}
	
	

	/**
	 * 初始化控件
	 */
	private void initView() {
		web_view = (WebView)findViewById(R.id.web_view);
		progress_horizontal = (ProgressBar)findViewById(R.id.progress_horizontal);
		load_fail = findViewById(R.id.load_fail);
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras holding "url"; getExtras() returns null when
		// there are none.
		url = bundle.getString("url");
		String title = bundle.getString("title");
		if(title!= null){
			setTitle(title);
		}
		//设置页面
		initWebView();
		web_view.loadUrl(url);
	}



	private void initWebView() {
		web_view.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小 
		web_view.getSettings().setBuiltInZoomControls(true);   //设置缩放工具
		web_view.getSettings().setSupportZoom(true);
		web_view.getSettings().setLoadWithOverviewMode(true);   
		web_view.getSettings().setJavaScriptEnabled(true); //支持js
		web_view  
                .getSettings()
                .setDefaultTextEncodingName("utf-8"); //设置字符编码
		web_view.setWebChromeClient(new WebChromeClient() {//设置页面加载时的进度
            @SuppressWarnings("deprecation")
			@Override  
            public void onProgressChanged(WebView view, int newProgress) {  
                // For example, progress 40 shows the bar at 40, and progress 100 hides it.
                if (newProgress < 100) {  
                	progress_horizontal.setVisibility(View.VISIBLE);
                	progress_horizontal.setProgress(newProgress);
                } else {  
                	progress_horizontal.setVisibility(View.GONE);
                }  
            }
        }); 
		web_view.setWebViewClient(new WebViewClient() {//设置页面加载完成和状态码的处理 
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// When errorState is set, the failure view's visibility is left unchanged.
				if(!errorState){
					load_fail.setVisibility(View.GONE);
				}
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Errors that occur while the network is still available do not set errorState.
				if(!NetUtil.isAvailable(WebviewActivity.this)){
					errorState = true;
				}
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,String url) {
				// Any URL starting with "http", "https" included, gets the default handling. Other
				// schemes are opened by the system, and returning null lets the WebView carry on
				// with its own loading.
				if (url.startsWith("http") || url.startsWith("https")) {
					return super.shouldInterceptRequest(view, url);
				} else { // 使用系统默认的应用加载该链接
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					startActivity(intent);
					return null;
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loadUrl keeps every followed link inside this WebView.
				view.loadUrl(url); // 在本WebView中打开所有链接
				return true;
			}
			
			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
				// Cancelling makes any page with a certificate error stop loading.
				handler.cancel();
			}
        }); 
	}
	
}
