package com.soltanor.lianlianpai.common.tools;

import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.util.MyLog;

import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求类
 */
public class HttpUtil {
	/**
	 * One client is shared by every request in the app, so the headers, timeout and retry settings
	 * below apply to all of them.
	 */
	private static  AsyncHttpClient httpclient;
	private static long overTimeStamp;
	 
	static{
		httpclient = new AsyncHttpClient() {
			// Each request gets its own context over the shared one: with one context, parallel
			// requests read each other's connection and fail with "Connection has been shut down".
			@Override
			protected com.loopj.android.http.AsyncHttpRequest newAsyncHttpRequest(cz.msebera.android.httpclient.impl.client.DefaultHttpClient client,
					cz.msebera.android.httpclient.protocol.HttpContext httpContext, cz.msebera.android.httpclient.client.methods.HttpUriRequest uriRequest,
					String contentType, com.loopj.android.http.ResponseHandlerInterface responseHandler, android.content.Context context) {
				return super.newAsyncHttpRequest(client, new cz.msebera.android.httpclient.protocol.BasicHttpContext(httpContext), uriRequest,
						contentType, responseHandler, context);
			}
		};
		overTimeStamp = 1477929600000L;
		
		int Timeout=45000;
		// Timeout values are in milliseconds: 45000 is 45 seconds.
		httpclient.setTimeout(Timeout);
		// Allows up to 3 retries, each after the library's default pause (1.5 seconds).
		httpclient.setMaxRetriesAndTimeout(3, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
		httpclient.addHeader("Accept", "application/json");
		httpclient.addHeader("Content-Type", "application/json; charset=utf-8");
		httpclient.addHeader("User-Agent", "LianLianPai/Android "+Build.VERSION.RELEASE); 
	}
	
	/**
	 * get method
	 * @param urlString
	 * @param res
	 */
	public static void get(String urlString, AsyncHttpResponseHandler res) 
	{     
		httpclient.get(urlString, res);
	}
	 
	public static void get(String urlString, RequestParams params, String form, String controll, AsyncHttpResponseHandler res) 
	{     
		httpclient.get(urlString, params, res);
	}
	
	public static void get(String urlString, JsonHttpResponseHandler res) 
	{     
		httpclient.get(urlString, res);
	}
	
	public static void get(String urlString, RequestParams params, String form, String controll, JsonHttpResponseHandler res) 
	{     
		// Headers added here stay on the shared client, so later requests made through any method
		// in this class also carry them.
		httpclient.addHeader("form", form);//标识 从哪里来
		httpclient.addHeader("controll", controll);//标识控制器 controll
		httpclient.get(urlString, params, res);
	}
	
	/**
	 * get method
	 * @param urlString
	 * @param res
	 */
	public static void get(String urlString, BinaryHttpResponseHandler res)
	{ 
		httpclient.get(urlString, res);
	}
	
	/**
	 * post method
	 * @param urlStr
	 * @param jsonParams
	 * @param res
	 * @throws JSONException 
	 */
	public static void post(String urlStr, JSONObject jsonParams,String form,String control, JsonHttpResponseHandler res) throws JSONException 
	{  
		httpclient.addHeader("form", form);//标识 从哪里来
		httpclient.addHeader("control", control);//标识控制器 control
		
		// Paging is always forced to page 1 with 1000 rows, replacing any pageNum or pageSize the
		// caller set.
		if(jsonParams!=null){
			jsonParams.put("pageNum", 1);
			jsonParams.put("pageSize", 1000);
		}

		StringEntity entity = null;
		// Failures here are only logged and are not passed to res, so the handler gets no
		// callback for them.
		try {
			entity = new StringEntity(jsonParams.toString(), "utf-8");
			MyLog.info(HttpUtil.class, "Url:"+urlStr+"\tparams:"+ jsonParams.toString());
			httpclient.post(BaseApplication.getInstance(), urlStr, entity,"application/json;charset=utf-8", res);
		} catch (Exception e) {
			MyLog.error(HttpUtil.class, e.getMessage());
		}
	}
	
	
	/**
	 * post method
	 * @param urlStr
	 * @param jsonParams
	 * @param res
	 * @throws JSONException 
	 */
	public static void postIncludePageInfo(String urlStr, JSONObject jsonParams,String form,String control, JsonHttpResponseHandler res) throws JSONException
	{
		// Unlike post, this sends jsonParams unchanged, so the caller decides the paging values.
		httpclient.addHeader("form", form);//标识 从哪里来
		httpclient.addHeader("control", control);//标识控制器 control

		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonParams.toString(), "utf-8");
			MyLog.info(HttpUtil.class, "Url:"+urlStr+"\tparams:"+ jsonParams.toString());
			httpclient.post(BaseApplication.getInstance(), urlStr, entity,"application/json;charset=utf-8", res);
		} catch (Exception e) {
			MyLog.error(HttpUtil.class, e.getMessage());
		}
	}
	
	public static void post(String urlStr, JSONObject jsonParams,String form,String control, AsyncHttpResponseHandler res)
	{   
		httpclient.addHeader("form", form);//标识 从哪里来
		httpclient.addHeader("control", control);//标识控制器 control
		StringEntity entity;
		try {
			entity = new StringEntity(jsonParams.toString(), "utf-8");
			MyLog.info(HttpUtil.class, jsonParams.toString());
			httpclient.post(BaseApplication.getInstance(), urlStr, entity,"application/json;charset=utf-8", res);
		} catch (Exception e) {
			MyLog.error(HttpUtil.class, e.getMessage());
		}
		
	}
	
	/**
	 * Settings changed on the returned client affect every request in this class.
	 */
	public static  AsyncHttpClient getClient(){
		return httpclient;
	}
}
