/*
 * Lets the user enter the shipping company, tracking number and an optional remark for a return
 * order, whose id arrives as the orderId intent extra, and submits them with
 * HttpHelper.addReturnExpress. The header's save button is shown, relabelled and wired to save(),
 * which requires the company and then the tracking number before sending. On success a dialog
 * appears, and its button posts a RefreshOrderDataEvent on the default EventBus and closes the
 * screen. A rejected reply shows the server message in a dialog.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.Toastor;
import com.soltanor.lianlianpai.dialog.MyDialog;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.util.MyLog;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退货物流信息
 */
public class ReturnOrderAddLogisticsActivity extends BaseSecondActivity {
	/**
	 * 返回物流公司
	 */
	private EditText logistics_company_value;
	/**
	 * 物流单号
	 */
	private EditText logistics_sn_value;
	/**
	 * 物流备注
	 */
	private EditText logistics_remark_value;
	/**
	 * 退货单Id
	 */
	private String orderId;
	/**
	 * 提交按钮
	 */
	private TextView header_save_btn;
	
	public Context getContext(){
		return this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState, R.layout.return_order_add_logistics_layout);
			Bundle bundle = getIntent().getExtras();
			// orderId is read once here and sent with every later submission; Bundle.getString
			// gives null if the key is absent.
			orderId = bundle.getString("orderId");
			initView();
			setTitle("退货物流信息");
		} catch (Exception e) {
			Log.e("退货物流信息创建异常:", e.getMessage());
		}
	}

	private void initView() {
		logistics_company_value = (EditText)findViewById(R.id.logistics_company_value);
		logistics_sn_value =  (EditText)findViewById(R.id.logistics_sn_value);
		logistics_remark_value =  (EditText)findViewById(R.id.logistics_remark_value);
		header_save_btn = (TextView)findViewById(R.id.header_save_btn);
		// The common header save slot is made visible and relabelled here so it serves as this
		// screen's submit button.
		header_save_btn.setVisibility(View.VISIBLE);
		header_save_btn.setText("提交");
		header_save_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.header_save_btn:
			save();
			break;
		default:
			break;
		}
	}
	
	private void save(){
		// Company and tracking number are trimmed and must be non-empty, checked in that order;
		// the remark may be empty and is sent trimmed.
		String logisticsCompany = logistics_company_value.getText().toString().trim();
		if(logisticsCompany.length() == 0){
			Toastor toastor = new Toastor(this);
			toastor.showCustomToast("请输入快递公司名称");
		}else{
			String logisticsSn = logistics_sn_value.getText().toString().trim();
			if(logisticsSn.length() == 0){
				Toastor toastor = new Toastor(this);
				toastor.showCustomToast("请输入快递单号");
			}else{
				String logisticsRemark = logistics_remark_value.getText().toString().trim();
				try {
					JsonHttpResponseHandler res = new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response){
							super.onSuccess(statusCode, headers, response);
							// Success codes other than 200 fall through without any dialog or log.
							if(statusCode == 200){
								try {
									Log.i("添加物流信息", response.toString());
									String msg = response.getString("msg");
									boolean isSuccess = response.getBoolean("success");
									if(isSuccess){
										MyDialog dialog = new MyDialog(ReturnOrderAddLogisticsActivity.this);
										dialog.showSimpleDialog("成功添加物流信息。", new View.OnClickListener(){
					        				@Override
											public void onClick(View v) {
												// The refresh event is posted only when the user
												// taps the success dialog, not when the reply
												// arrives, and it is posted before this screen
												// finishes.
												EventBus.getDefault().post(new Events.RefreshOrderDataEvent());
					        					ReturnOrderAddLogisticsActivity.this.finish();
											}
					        			});
									}else{
										MyDialog dialog = new MyDialog(ReturnOrderAddLogisticsActivity.this);
										dialog.showSimpleDialog("添加物流信息失败，原因："+msg);
									}
								} catch (JSONException e) {
									MyLog.error(ReturnOrderAddLogisticsActivity.class, "添加物流信息异常："+e.getMessage());
								}
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse){
							super.onFailure(statusCode, headers,throwable, errorResponse);
						    // Request failures are only logged, so the user gets no message and
						    // can tap submit again.
						    Log.i("添加物流信息onFailure",String.valueOf(errorResponse));
						}
					};
					HttpHelper.addReturnExpress(orderId, logisticsCompany, logisticsSn, logisticsRemark, ReturnOrderAddLogisticsActivity.this, res);
				} catch (Exception e) {
					MyLog.error(ReturnOrderAddLogisticsActivity.class,e.getMessage());
				}
				
			}
		}
	}
	
	
}
