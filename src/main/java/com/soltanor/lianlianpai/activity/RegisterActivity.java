/*
 * Collects the registration fields, validates them in a fixed order and sends a registration
 * request with the password MD5-encoded as UTF-8. Only the register button triggers register(),
 * and each failed check shows one toast and stops there. A successful reply shows a dialog whose
 * button logs in through the application instance with the same phone and encoded password, then
 * closes this screen. An unsuccessful reply or a request failure shows a toast with the server
 * message or the error body.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.Toastor;
import com.soltanor.lianlianpai.dialog.MyDialog;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.MD5Util;
import com.soltanor.lianlianpai.util.MyLog;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseSecondActivity{
	private EditText mobile;
	private EditText password;
	private EditText repassword;
	private EditText user_name;
	private EditText email;
	private EditText recommendedId;
	private Button btnRegister;
	
	public Context getContext(){
		return this;
	}
	
	public Object onConnection(int taskId, Object[] params)
			throws Exception {
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState, R.layout.register_layout);
			initView();
			setTitle("注册账号");
		}catch(Exception ext){
			ext.printStackTrace();
		}
		
	}
	
	/**
	 * Focus starts on the phone field. Only btnRegister is given this activity as its listener, so
	 * onClick ignores every other view.
	 */
	private void initView() {
		
		 mobile = (EditText) findViewById(R.id.phone);
		 password = (EditText) findViewById(R.id.password);
		 repassword = (EditText) findViewById(R.id.repassword);
		 user_name = (EditText) findViewById(R.id.user_name);
		 email = (EditText) findViewById(R.id.mail);
		 recommendedId = (EditText) findViewById(R.id.referee);
		 btnRegister = (Button) findViewById(R.id.register);
		 btnRegister.setOnClickListener(this);
		 mobile.requestFocus();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btnRegister) {
			register();
		}
	}
	
	
	
	private void register(){
		// phone, userName and the encoded password are final because the anonymous handler and the
		// dialog listener read them after this method returns.
		final String userName = user_name.getText().toString();
		final String passwordText = password.getText().toString();
		final String phone = mobile.getText().toString();
		String repasswordText = repassword.getText().toString();
		String emailText = email.getText().toString();
		String recommendedIdText = recommendedId.getText().toString();
		// Checks run in this order and stop at the first failure: empty phone, name, password and
		// email, then phone format, email format and matching passwords. The recommender id is
		// optional and never checked. Emptiness is judged on trimmed text, but the untrimmed
		// values are what get sent.
		if(phone.trim().length() == 0){
			Toastor toastor=new Toastor(RegisterActivity.this);
			toastor.showCustomToast("请输入手机号");
		}else if(userName.trim().length() == 0){
			Toastor toastor=new Toastor(RegisterActivity.this);
			toastor.showCustomToast("请输入姓名");
		}else if(passwordText.trim().length() == 0){
			Toastor toastor=new Toastor(RegisterActivity.this);
			toastor.showCustomToast("请输入密码");
		}else if(emailText.trim().length() == 0){
			Toastor toastor=new Toastor(RegisterActivity.this);
			toastor.showCustomToast("请输入邮箱");
		}else if(!CommonUtil.isMobile(phone)){
			Toastor toastor=new Toastor(RegisterActivity.this);
			toastor.showCustomToast("请输入正确的手机号码");
		}else if(!CommonUtil.isEmail(emailText)){
			Toastor toastor=new Toastor(RegisterActivity.this);
			toastor.showCustomToast("请输入正确的邮箱");
		}else if(!passwordText.equals(repasswordText)){
			Toastor toastor=new Toastor(RegisterActivity.this);
			toastor.showCustomToast("两次输入的密码不一致");
		}else{
			// Only this MD5 digest leaves the method, and it is the same digest, not the plain
			// text, that goLogin receives later.
			final String passwordEncode = MD5Util.MD5Encode(passwordText, "utf-8");
			try {
				JsonHttpResponseHandler res = new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response){
						super.onSuccess(statusCode, headers, response);
						if(statusCode == 200){
							try {
								Log.i("注册返回", response.toString());
								String msg = response.getString("msg");
								boolean isSuccess = response.getBoolean("success");
								if(isSuccess){
									MyDialog dialog = new MyDialog(RegisterActivity.this);
									// The dialog text rereads the phone field instead of using
									// phone, so edits made while the request runs would appear in
									// the message.
									dialog.showSimpleDialog("账号"+mobile.getText().toString()+"注册成功",new View.OnClickListener(){
				        				@Override
										public void onClick(View v) {
				        					//登陆
				        					BaseApplication.getInstance().goLogin(phone, passwordEncode);
				        					// finish runs only when the user taps the dialog
				        					// button, after goLogin has been called.
				        					RegisterActivity.this.finish();
										}
				        			});
								}else{
									Toastor toastor=new Toastor(RegisterActivity.this);
									toastor.showLongToast("注册失败："+msg);
								}
							} catch (JSONException e) {
								MyLog.error(RegisterActivity.class, "注册返回处理异常："+e.getMessage());
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse){
						// When errorResponse is null, String.valueOf yields the text null, so the
						// toast then reads 注册失败：null.
						super.onFailure(statusCode, headers,throwable, errorResponse);
						Toastor toastor=new Toastor(RegisterActivity.this);
						toastor.showLongToast("注册失败："+String.valueOf(errorResponse));
					    Log.i("RegisterFailed",String.valueOf(errorResponse));
					}
				};
				// Any exception while building or sending the request is only logged, and the user
				// gets no feedback.
				HttpHelper.register(phone, passwordEncode, emailText, userName, recommendedIdText, RegisterActivity.this, res);
			} catch (Exception e) {
				MyLog.error(LoginActivity.class, e.getMessage());
			}
		}
	}

}
