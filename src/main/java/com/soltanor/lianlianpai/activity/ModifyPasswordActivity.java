/*
 * Displays modify_password_layout under the title 修改密码 and adds nothing of its own beyond the base
 * class: initView does nothing and clicks go straight to the base handler.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;

public class ModifyPasswordActivity extends BaseSecondActivity
{
	public Context getContext()
	{
		return this;
	}

    public Object onConnection(int taskId, Object[] params) throws Exception {
        return null;
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Any setup exception is only printed and the activity stays open.
		try
		{
			super.onCreate(savedInstanceState,R.layout.modify_password_layout);

			initView();
			
			setTitle("修改密码");
		}
		catch (Exception ext)
		{
			ext.printStackTrace();
		}
	}

	private void initView()
	{

	}


	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	}
}
