/*
 * Shows one coupon, looked up by the number passed in the launching intent, and lets a logged-in
 * member claim it. onCreate reads the "couponNumber" extra and, when it is present,
 * loadCouponByNumber asks the server for the coupon's details. The JSON handler parses "data" into
 * a CouponInfo, and fillData writes it into the layout's text views. Tapping the take view checks
 * login state on the shared application instance, then takeCoupon sends the coupon number and
 * member id and reports the result in a dialog. The couponNumber field is the state shared by the
 * lookup and the claim.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.adapter.HomeMainProductItemAdapter;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.common.tools.Toastor;
import com.soltanor.lianlianpai.dialog.MyDialog;
import com.soltanor.lianlianpai.model.CouponInfo;
import com.soltanor.lianlianpai.model.MemberInfo;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.MyLog;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeCouponActivity extends BaseSecondActivity implements View.OnClickListener{
	/**
	 * Set once from the intent extra and reused by onClick. If the extra is absent or fails the
	 * null check, no details are loaded, but the value is still passed to takeCoupon unchanged
	 * when the view is tapped.
	 */
	private String couponNumber;
	private TextView take_view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.take_coupon_layout);
		initView();
		setTitle("优惠券/现金券");
		Intent intent = getIntent();
		couponNumber = intent.getStringExtra("couponNumber");
		// Only a number that passes the jsonStrIsNull check triggers the lookup. Otherwise the
		// coupon fields keep whatever the layout shows.
		if(!CommonUtil.jsonStrIsNull(couponNumber)){
			loadCouponByNumber(couponNumber);
		}
		
	}

	
	
	private void initView() {
		take_view = (TextView)findViewById(R.id.take_view);
		take_view.setOnClickListener(this);
	}

	/**
	 * 填充数据
	 * @param cInfo
	 */
	private void fillData(CouponInfo cInfo) {
		TextView price = (TextView)findViewById(R.id.coupon_price);
		price.setText(CommonUtil.formatPrice(cInfo.getAmount(), true));
		TextView coupon_name = (TextView)findViewById(R.id.coupon_name);
		coupon_name.setText(cInfo.getSuffixName());
		TextView coupon_remark = (TextView)findViewById(R.id.coupon_remark);
		coupon_remark.setText(cInfo.getName());
		TextView stop_time = (TextView)findViewById(R.id.stop_time);
		// The validity text is built from the day count, so an activeDays of 30 shows as "有效期30天".
		stop_time.setText("有效期"+cInfo.getActiveDays()+"天");
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(view == take_view){
			// loginMember is read only after isLogined passes. A guest gets a dialog, and no
			// request is sent.
			if(!BaseApplication.getInstance().isLogined()){
				new MyDialog(this).showSimpleDialog("您好 ，请先登录系统后操作。");
				return;
			}
			MemberInfo member = BaseApplication.getInstance().loginMember;
			// The numeric id is turned into a string by concatenation, so id 42 is sent as "42".
			takeCoupon(couponNumber,member.getId()+"");
		}
	}
	
	
	/**
	 * 领取优惠券
	 */
	private void takeCoupon(String couponNumber,String memberId){
		try {
			//设置响应流
			JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try{
						// A 200 answer is a success only when the body's "success" flag says so.
						if(statusCode == 200 && response.getBoolean("success")){//响应成功
							MyDialog dialog = new MyDialog(TakeCouponActivity.this);
							dialog.showSimpleDialog("领取成功！");
						}else{
							MyDialog dialog = new MyDialog(TakeCouponActivity.this);
							// The server's "msg" is appended to the failure text. If "msg" is
							// missing, getString throws, the catch below logs it, and no dialog
							// appears.
							dialog.showSimpleDialog("领取失败,原因："+response.getString("msg"));
						}
					}catch (Exception e) {
						MyLog.error(LoginActivity.class, "领取优惠券异常："+e.getMessage());
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					// errorResponse can be null when the body is not JSON. String.valueOf turns
					// that into the text "null" instead of throwing.
					new Toastor(TakeCouponActivity.this).showLongToast("领取优惠券失败："+String.valueOf(errorResponse));
					Log.i("takeCouponById.onFailure",String.valueOf(errorResponse));
				}
			};
			// The handler's callbacks run later, once the server answers. This method returns as
			// soon as the request is handed off.
			HttpHelper.takeCoupon(couponNumber,memberId,this, handler);
		} catch (Exception e) {
			MyLog.error(HomeMainProductItemAdapter.class, e.getMessage());
		}
	}
	
	/**
	 * 查询优惠券信息
	 */
	private void loadCouponByNumber(String couponNumber){
		try {
			//设置响应流
			JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// Any success status other than 200 is dropped without a message.
					if(statusCode == 200){//响应成功
						try{
							Log.i("查询优惠券信息返回：", response.toString());
							// "msg" is read before "success", so a successful reply without "msg"
							// also ends in the JSONException branch and never fills the view.
							String msg = response.getString("msg");
							boolean success = response.getBoolean("success");
							if(success){
								CouponInfo cInfo = JSONHelper.parseObject(response.getJSONObject("data"), CouponInfo.class);
								fillData(cInfo);
							}else{
								new Toastor(TakeCouponActivity.this).showLongToast("获取优惠券信息失败："+msg);
							}
						}catch (JSONException e) {
							MyLog.error(LoginActivity.class, "查询优惠券信息异常："+e.getMessage());
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					new Toastor(TakeCouponActivity.this).showLongToast("查询优惠券信息失败："+String.valueOf(errorResponse));
					Log.i("loadCouponByNumber.onFailure",String.valueOf(errorResponse));
				}
			};
			HttpHelper.loadCouponByNumber(couponNumber,this, handler);
		} catch (Exception e) {
			MyLog.error(HomeMainProductItemAdapter.class, e.getMessage());
		}
	}
	
	
}
