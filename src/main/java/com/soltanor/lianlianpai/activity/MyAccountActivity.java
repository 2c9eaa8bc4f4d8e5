/*
 * Shows the account menu. Three rows open the login, modify-password and forgot-password screens,
 * and logout clears the application's logged-in member and the saved password, then closes this
 * screen.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.common.BaseApplication;

public class MyAccountActivity extends BaseSecondActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, R.layout.my_account_layout);

		initView();

		setTitle("账户管理");
	}

	private void initView()
	{
		// All four rows go to this activity's onClick, which tells them apart by view id.
		findViewById(R.id.login_register_layout).setOnClickListener(this);
		findViewById(R.id.modify_password_layout).setOnClickListener(this);
		findViewById(R.id.forgot_password_layout).setOnClickListener(this);
		findViewById(R.id.logout_layout).setOnClickListener(this);
	}

    /**
     * 按不同控件(以id来区分),做出逻辑响应
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.login_register_layout:
                Intent intent_login = new Intent(MyAccountActivity.this, LoginActivity.class);
                startActivity(intent_login);
                break;
            case R.id.modify_password_layout:
                Intent intent_modify_pwd = new Intent(MyAccountActivity.this, ModifyPasswordActivity.class);
                startActivity(intent_modify_pwd);
                break;
            case R.id.forgot_password_layout:
                Intent intent_forgot_password = new Intent(MyAccountActivity.this, ForgotPasswordActivity.class);
                startActivity(intent_forgot_password);
                break;
            case R.id.logout_layout:
                // The saved password goes too, so the next start does not log in again.
                BaseApplication.getInstance().loginMember = null;
                // commit writes the change before finish runs. The "mobile" entry stays, so a
                // later autoLogin in HomeMainActivity reads the number with an empty password.
                getSharedPreferences("userInfo", MODE_PRIVATE).edit().remove("password").commit();
                finish();
                break;
            default:
                break;
        }
    }
}
