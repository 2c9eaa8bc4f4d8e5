/*
 * Splash screen that gates entry to the app. checkUpdate first confirms that the network and
 * server are reachable, then VersionCheckTask fetches version XML in the background and may offer
 * an update. Otherwise loadMenuAndTabs fills the shared application instance with sorted menus,
 * tabs and the home setting. After that, gotoMessage posts a one-second delayed message whose
 * handler opens the guide on first launch or the home screen afterwards. An EventBus registration
 * held from onCreate to onDestroy lets a CancelUpdateEvent restart loadMenuAndTabs. Failure paths
 * end in a dialog that exits the process or finishes the activity.
 */
package com.soltanor.lianlianpai.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.dialog.MyDialog;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.HomeSetting;
import com.soltanor.lianlianpai.model.LeftMenuItem;
import com.soltanor.lianlianpai.model.TopTabItem;
import com.soltanor.lianlianpai.update.ParseXmlService;
import com.soltanor.lianlianpai.update.UpdateManager;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.DialogUtil;
import com.soltanor.lianlianpai.util.MenuItemComparator;
import com.soltanor.lianlianpai.util.MyLog;
import com.soltanor.lianlianpai.util.TopItemComparator;
import com.soltanor.lianlianpai.wxpay.Util;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
	private static final int GO_HOME_MESSAGE = 1000;
	private static final int GO_GUIDE_MESSAGE = 1001;
	/**
	 * Delay in milliseconds, so 1000 is one second before navigation.
	 */
	private static final int DELAYEDTIME = 1000;
	private boolean isFirstIn = false;
	/**
	 * Created as a field while the activity is built on the main thread, so the delayed messages
	 * are handled on the main thread, where starting activities is allowed.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GO_HOME_MESSAGE://首页
					goHome();
					break;
				case GO_GUIDE_MESSAGE://引导页
					goGuide();
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);	
		// 开启百度统计
		StatService.setDebugOn(true);
		StatService.start(this);
		// Registered before the update check so that onEventMainThread can receive a
		// CancelUpdateEvent during the update flow.
		registerEventBus();
		checkUpdate();
	}
	
	

	/**
	 * 检查升级
	 */
	private void checkUpdate() {
		// 检查网络是否可用
		boolean canConnected = CommonUtil.isNetworkConnected(this);
		if (canConnected) {
			// The server check runs only when a network is connected. If either check fails, the
			// confirm dialog's button ends the process with System.exit(0).
			canConnected = CommonUtil.serverOK();
		}
		if (canConnected) {
			new VersionCheckTask().execute("");
		}else{
			MyDialog dialog = new MyDialog(this);
			dialog.showConfirmDialog("连接失败，请确保网络和服务器接口可用", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.exit(0);
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterEventBus();
	}


	/**
	 * 核心思想：检测是否第一次进入
	 */
	private void gotoMessage() {
		SharedPreferences preferences = getSharedPreferences("lianlianpai",MODE_PRIVATE);
		// Defaults to true, so a fresh install with no stored flag goes to the guide.
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		if (!isFirstIn) {
			//延迟一秒发送消息，跳转到主页面
			mHandler.sendEmptyMessageDelayed(GO_HOME_MESSAGE, DELAYEDTIME);
		}else{
			mHandler.sendEmptyMessageDelayed(GO_GUIDE_MESSAGE, DELAYEDTIME);
			// The flag is cleared at once, and commit writes it synchronously, so the next launch
			// goes home even if the guide is never finished.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isFirstIn", false);
			editor.commit();
		}
	}
	
	
	
	/**
	 * 初始化Home菜单和Top导航
	 */
	private void loadMenuAndTabs(){
		try {
			//设置响应流
			JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if(statusCode == 200){//响应成功
						try{
							String msg = response.getString("msg");
							System.out.println("返回成功"+msg);
							boolean success = response.getBoolean("success");
							if(success){
								// A fresh list replaces the old one, so repeated loads do not
								// duplicate menus.
								BaseApplication.getInstance().left_menus = new ArrayList<LeftMenuItem>();
								JSONArray menuItems = response.getJSONArray("dataList");//获取菜单和Tab
								for(int i=0;i<menuItems.length();i++){
									// Each "dataList" element must hold a "menuItem" object and a
									// "topTabItems" array. A missing key throws a JSONException,
									// which is logged, and navigation never happens.
									JSONObject menuJsonObj = menuItems.getJSONObject(i).getJSONObject("menuItem");
									LeftMenuItem menu = JSONHelper.parseObject(menuJsonObj, LeftMenuItem.class);
									menu.topTabItems = new ArrayList<TopTabItem>();
									JSONArray topTabItems = menuItems.getJSONObject(i).getJSONArray("topTabItems");
									for(int j=0;j<topTabItems.length();j++){
										TopTabItem tabItem = JSONHelper.parseObject(topTabItems.getJSONObject(j), TopTabItem.class);
										menu.topTabItems.add(tabItem);
									}
									//对Tab进行排序
									Collections.sort(menu.topTabItems, new TopItemComparator());
									BaseApplication.getInstance().left_menus.add(menu);
								}
								//对菜单进行排序
								Collections.sort(BaseApplication.getInstance().left_menus, new MenuItemComparator());
								// An existing selection is kept. Otherwise the first menu after
								// sorting is chosen, and an empty list leaves it null.
								if(BaseApplication.getInstance().selectedMenuItem == null&&BaseApplication.getInstance().left_menus.size()>0){
									BaseApplication.getInstance().selectedMenuItem = BaseApplication.getInstance().left_menus.get(0);
								}
								//获取首页设置
								JSONObject homesettings = response.getJSONObject("data");
								BaseApplication.getInstance().homeSetting = JSONHelper.parseObject(homesettings, HomeSetting.class);
								Log.i("homeSetting：",BaseApplication.getInstance().homeSetting.toString());
								// Navigation is scheduled only after the menus and the home
								// setting are stored.
								gotoMessage();
							}else{
								Log.i("获取首页菜单广告优惠劵信息失败，原因：",msg);
								DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
									
									@Override
									public void onDismiss(DialogInterface dialog) {
										finish();
									}
								};
								// Dismissing the tip finishes the splash screen, so the app does
								// not continue without data.
								DialogUtil.showTips(WelcomeActivity.this, "提示", "无法初始化数据，请确保您的网络畅通", "确定", listener).show();
							}
						}catch (JSONException e) {
							MyLog.error(HomeMainActivity.class, "获取左侧菜单项及Tab信息异常："+e.getMessage());
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					System.out.println("返回失败"+errorResponse);
					Log.i("loadMenuAndTabs.Failed",String.valueOf(errorResponse));
					DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					};
					// A transport or HTTP failure ends the same way, with the error body shown as
					// text ("null" when absent).
					DialogUtil.showTips(WelcomeActivity.this, "提示", "初始化数据错误："+String.valueOf(errorResponse), "确定", listener).show();
				}
			};
			HttpHelper.loadMenuAndTabs(handler);
		} catch (Exception e) {
			MyLog.error(LoginActivity.class, e.getMessage());
		}
	}
	
	
	/**
	 * 进入首页
	 */
	private void goHome(){
		Intent intent = new Intent(WelcomeActivity.this,HomeMainActivity.class);
		startActivity(intent);
		// finish removes the splash screen from the back stack, so Back does not return to it.
		finish();
	}
	
	
	/**
	 * 进入导航页
	 */
	private void goGuide(){
		Intent intent = new Intent(WelcomeActivity.this,GuideActivity.class);
		startActivity(intent);
		finish();
	}
	
	
	/**
	 * 注册事件
	 */
	private void registerEventBus() {
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消注册事件
	 */
	private void unregisterEventBus() {
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called on the main thread by EventBus for each posted CancelUpdateEvent, and resumes startup
	 * by loading menus and tabs.
	 */
	public void onEventMainThread(Events.CancelUpdateEvent cancelUpdateEvent) {

		if (null != cancelUpdateEvent) {
			loadMenuAndTabs();
		}

	}
	
	/**
	 * 获取服务器上的最新版本
	 * 
	 */
	class VersionCheckTask extends AsyncTask<String, Void, HashMap<String, String>> {
		/**
		 * 获取软件版本号
		 * 
		 * @return
		 */
		private int getVersionCode() {
			// Falls back to 0 if the package cannot be found, so any server version above 0 counts
			// as newer.
			int versionCode = 0;
			try {
				// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
				versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return versionCode;
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			try {
				// 创建连接
				byte[] buf = Util.httpGet(AppConfig.UPDATEVERSIONURL);
				InputStream inStream = new ByteArrayInputStream(buf);
				ParseXmlService service = new ParseXmlService();
				try {
					@SuppressWarnings("unchecked")
					HashMap<String, String> xml = service.parseXml(inStream);
					return xml;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);
			// Returns early once CommonUtil.finished reports the activity gone, so no dialog is
			// shown on it.
			if(CommonUtil.finished(WelcomeActivity.this)){
				return;
			}
			if (null != result) {
				// 服务器的最新版本号
				int serviceCode = Integer.valueOf(result.get("version"));
				// 判断是否需要更新
				int versionCode = getVersionCode();
				System.out.println("versionCode"+versionCode+"serviceCode"+serviceCode);
				if (serviceCode > versionCode) {
					final UpdateManager updateManager = new UpdateManager(WelcomeActivity.this, result);
					final MyDialog dialog = new MyDialog(WelcomeActivity.this);
					String updateInfo = String.format(getResources().getString(R.string.soft_update_info), result.get("name").toString());
					dialog.showConfirmDialog(updateInfo, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// 弹出下载提示
							// 下载新apk
							final int MB = 1024 * 1024;// 定义MB的计算常量
							// 30 × 1,048,576 gives 31,457,280 as the free-space threshold checked
							// before downloading.
							final int DownedSize = 30 * MB;// 限制最少 30 兆存储量
							boolean isEnough = CommonUtil.isEnoughForDownload(DownedSize);// SD卡空间是否足够下载
							if (isEnough) {
								// This branch does not call loadMenuAndTabs itself; startup
								// continues only through onEventMainThread when a
								// CancelUpdateEvent arrives.
								updateManager.showDownloadDialog();
							} else {
								MyDialog myDialog = new MyDialog(WelcomeActivity.this);
								myDialog.showSimpleDialog("SD卡空间不足，无法下载新版本", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										System.exit(0);
									}
								});
							}
						}
					}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// Declining the update dismisses the dialog and continues
									// startup without it.
									loadMenuAndTabs();
								}
							});
				} else {
					loadMenuAndTabs();
				}
			} else {
				// With no version information available, startup continues without offering an
				// update.
				loadMenuAndTabs();
			}
		}
	}
}
