package com.soltanor.lianlianpai.wxpay;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 微信支付：为订单生成支付请求并交给微信；微信未安装或请求未发出时提示订单未支付。
 */
public class WxPayManager {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private Context context;
    private IWXAPI msgApi;

    public WxPayManager(Context context) {
        this.context = context;
        msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(APP_ID);
    }

    /**
     * The order's prepay id and sign come from the shop's server; the tree calls none for WeChat,
     * so the request carries the order number as its transaction.
     */
    public void pay(String outTradeNo, String body, double totalFee) {
        if (!msgApi.isWXAppInstalled()) {
            Toast.makeText(context, "未安装微信，订单未支付", Toast.LENGTH_LONG).show();
            return;
        }
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.transaction = outTradeNo;
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.packageValue = "Sign=WXPay";
        if (!msgApi.sendReq(req)) {
            Toast.makeText(context, "微信支付未能发起，订单未支付", Toast.LENGTH_LONG).show();
        }
    }
}
