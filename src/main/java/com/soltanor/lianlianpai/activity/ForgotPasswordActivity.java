/*
 * Lets a user request a new password by email. The button click checks the entered address and,
 * only if it is non-blank and passes CommonUtil.isEmail, sends it through HttpHelper.findPassword
 * with a JSON handler. A reply with success true shows a tip dialog whose dismissal closes the
 * activity; success false toasts the server's msg, and a request failure toasts the error body.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.Toastor;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.DialogUtil;
import com.soltanor.lianlianpai.util.MyLog;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码，通过邮箱找回
 */
public class ForgotPasswordActivity extends BaseSecondActivity {

    private TextView account_text;

    private Button goto_email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Setup exceptions are only printed, leaving the screen partly initialised.
            super.onCreate(savedInstanceState, R.layout.forgot_password_layout);
            this.initView();

            this.setTitle("找回密码");

        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    private void initView() {
        account_text = (TextView) findViewById(R.id.account_text);
        // The button is wired by id directly; onClick below dispatches on that same id.
        findViewById(R.id.goto_email).setOnClickListener(this);
    }

    /**
     * Returns the activity itself as its Context.
     */
    public Context getContext() {
        return this;
    }

    /**
     * Returns null for every task id and parameter list.
     */
    public Object onConnection(int taskId, Object[] params) throws Exception {
        return null;
    }


    @Override
    public void onClick(View v) {
        // The base handler runs first, then only the goto_email id starts the request.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.goto_email:
                this.findPassword();
                break;
        }
    }

    private void findPassword() {
        // 获取输入邮箱
        String account = account_text.getText().toString();

        // 验证邮箱
        if (account.trim().length() == 0) {
            // Blank or whitespace-only input is rejected first, so the format check only sees
            // non-empty text; e.g. three spaces give the enter-your-email prompt.
            new Toastor(this).showCustomToast("请输入您的邮箱地址");

        } else if (!CommonUtil.isEmail(account)) {
            // Text that fails the format check gets the correct-address prompt; neither rejection
            // sends a request.
            new Toastor(this).showCustomToast("请输入正确的邮箱地址 ");

        } else {
            try {

                JsonHttpResponseHandler res = new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        // Only status 200 is processed; msg is read before success, so a reply
                        // without msg throws and is logged rather than shown.
                        if (statusCode == 200) {
                            try {
                                Log.i("忘记密码返回:", response.toString());

                                //读取错误提示信息
                                String message = response.getString("msg");

                                //设置成功
                                if (response.getBoolean("success")) {

                                    //设置回调
                                    DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Finishing on dismiss closes this screen once the tip
                                            // dialog goes away by any means.
                                            ForgotPasswordActivity.this.finish();
                                        }
                                    };

                                    //弹出对话框
                                    DialogUtil.showTips(ForgotPasswordActivity.this,
                                            "提示",
                                            "新密码已发送到您的邮箱，请查收",
                                            "确定",
                                            listener
                                    ).show();

                                }//设置失败
                                else {
                                    // With success false, the server's msg is shown in a long
                                    // toast.
                                    new Toastor(ForgotPasswordActivity.this).showLongToast("忘记密码返回失败：" + message);
                                }

                            } catch (JSONException e) {
                                MyLog.error(LoginActivity.class, "忘记密码处理异常：" + e.getMessage());
                            }
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);

                        // String.valueOf turns a null errorResponse into the text null rather than
                        // throwing.
                        new Toastor(ForgotPasswordActivity.this).showLongToast("忘记密码失败：" + String.valueOf(errorResponse));
                        Log.i("ForgotPasswordActivity.findPassword.failed", String.valueOf(errorResponse));
                    }

                };

                //调用
                HttpHelper.findPassword(
                        account,
                        ForgotPasswordActivity.this,
                        res
                );

            } catch (Exception e) {
                // Failures while building or sending the request are only logged, with no message
                // to the user.
                MyLog.error(LoginActivity.class, e.getMessage());
            }
        }
    }
}
