/*
 * Broadcast receiver that, for every broadcast it receives, creates a WeChat API handle for the
 * given context and registers the app ID with it.
 */
package com.soltanor.lianlianpai.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 向微信注册应用
 */
public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // No app ID is bound at creation; it is supplied by the registerApp call below.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

        msgApi.registerApp("YOUR_WECHAT_APP_ID");

    }
}
