/*
 * Shows the login form: both fields must be non-blank, then the password is MD5-hashed in UTF-8
 * and passed with the account to the application's goLogin. Register and forgot-password open
 * their screens with the extra "from" set to "LoginActivity". The screen stays open after a login
 * attempt and closes only when a FinishLoginActivityEvent reaches onEventMainThread.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.Toastor;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.util.MD5Util;

public class LoginActivity extends BaseSecondActivity {

    private EditText etUserName;
    private EditText etPassword;
    private TextView btnRegister;
    private Button btnLogin;
    private String password;

    public Context getContext() {
        return this;
    }

    public Object onConnection(int taskId, Object[] params) throws Exception {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any setup exception is logged with its message and the activity stays open.
        try {
            super.onCreate(savedInstanceState, R.layout.login_layout);

            initView();

            setTitle("用户登录");
        } catch (Exception e) {
            Log.e("用户登录界面创建异常:", e.getMessage());
        }
    }

    private void initView() {
        etUserName = (EditText) findViewById(R.id.username);
        etPassword = (EditText) findViewById(R.id.password);

        btnRegister = (TextView) findViewById(R.id.register);
        btnRegister.setOnClickListener(this);
        btnLogin = (Button) findViewById(R.id.login);
        btnLogin.setOnClickListener(this);

        // The forgot-password view is wired here without being kept in a field.
        findViewById(R.id.find_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.register:
                register();
                break;

            case R.id.login:
                login();
                break;

            case R.id.find_password:
                findPassword();
                break;
            default:
                break;
        }
    }

    private void findPassword() {
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        intent.putExtra("from", "LoginActivity");
        startActivity(intent);
    }

    private void register() {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("from", "LoginActivity");
        startActivity(intent);
    }

    private void login() {

        // The account is trimmed only for the blank check. It is passed on untrimmed, so " abc "
        // goes to goLogin with its spaces.
        String uname = etUserName.getText().toString();
        password = etPassword.getText().toString();

        // A blank account shows its toast first; the password is checked only when the account is
        // filled in.
        if (uname.trim().length() == 0) {
            new Toastor(this).showCustomToast("请输入您的账号");
        } else if (password.trim().length() == 0) {
            new Toastor(this).showCustomToast("请输入您的密码 ");
        } else {

            // After this line the password field holds the hash, not the typed text.
            password = MD5Util.MD5Encode(password, "utf-8");
            // No result comes back here; whether the login worked shows up only through the events
            // that follow.
            BaseApplication.getInstance().goLogin(uname, password);
        }
    }

    /**
     * 接受EventBus传来的关闭登录界面事件
     */
    public void onEventMainThread(Events.FinishLoginActivityEvent event) {
        // Closes this screen when the event arrives.
        if (event != null) {
            finish();
        }
    }


}
