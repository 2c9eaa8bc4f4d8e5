/*
 * Runs an Alipay payment for an Order in three asynchronous steps. pay builds a quoted key=value
 * order string, and sign posts it to the server for an RSA signature. On a successful reply,
 * postPay appends the URL-encoded signature and calls the Alipay SDK on a worker thread. The SDK's
 * result string comes back as a message to mHandler, which shows a success, pending or failure
 * dialog. The orderInfo and sign fields carry state between these steps, and the Context must be
 * an Activity because PayTask is built from it.
 */
package com.soltanor.lianlianpai.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.activity.LoginActivity;
import com.soltanor.lianlianpai.activity.OrderDetailActivity;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.tools.HttpUtil;
import com.soltanor.lianlianpai.dialog.MyDialog;
import com.soltanor.lianlianpai.model.Order;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.MyLog;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描写叙述：支付宝支付管理类
 */
public class AlipayManager {
    /**
     * Cast to Activity in getSDKVersion and postPay, so any other Context kind throws
     * ClassCastException there; it also hosts the result dialogs.
     */
    private Context context = null;
    private String orderInfo;
    /**
     * Set from the server reply just before postPay reads it, already URL-encoded as UTF-8.
     */
    private String sign;

    // 商户PID
    private static final String PARTNER = "YOUR_PARTNER_ID";
    // 商户收款账号
    private static final String SELLER = "seller@shop.example";
    // 服务器异步通知页面路径
    private static final String NOTIFY_URL = AppConfig.SERVERURL + "/Alipay/notify_url.aspx";

    public AlipayManager(Context c) {
        this.context = c;
    }

    /**
     * Returns as soon as the signing request is sent; the SDK call and the dialog follow later. A
     * second call before the first reply arrives overwrites orderInfo, and the earlier reply's
     * postPay then uses the newer string.
     */
    public void pay(Order o) {
        /**
         * 获取原版orderinfo
         */
        orderInfo = getOrderInfo(o);

        /**
         * 然后再访问服务器取得签名信息
         */
        this.sign(orderInfo);
    }

    public String getSDKVersion() {
        PayTask payTask = new PayTask((Activity) context);
        return payTask.getVersion();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs AlipayManager, so
     * the result dialogs run on that thread; this object has to be built on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay in postPay; PayResult
                    // supplies the status code checked below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿下列出的信息进行一次验签，以断定结果准确性。
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 推断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        new MyDialog(context).showSimpleDialog("支付成功");
                    } else {
                        // “8000” 代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            new MyDialog(context).showSimpleDialog("支付结果确认中");
                        } else {
                            new MyDialog(context).showSimpleDialog("支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 组装支付调用的订单键值对字符串
     *
     * @param o
     * @return
     */
    private String getOrderInfo(Order o) {
        //签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + o.getOut_trade_no() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + o.getProductName() + "\"";

        // 商品简单描写
        orderInfo += "&body=" + "\"" + o.getProductDescription() + "\"";

        //商品金额
        orderInfo += "&total_fee=" + "\"" + CommonUtil.formatPrice(o.getTotalFee(), false, true) + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + NOTIFY_URL + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 參数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Each value is wrapped in double quotes and pairs are joined by & without encoding, e.g.
        // partner="..."&seller_id="..."&out_trade_no="1001"; this exact text is sent for signing
        // and later passed to the SDK.
        return orderInfo;
    }

    /**
     * 获取签名方式
     */
    private String getSignType() {
        // postPay appends this after the sign pair, so it is not part of the text that gets
        // signed.
        return "sign_type=\"RSA\"";
    }

    /**
     * 需要使用服务端加密的处理方式
     */
    private void sign(String postData) {
        try {
            String url = AppConfig.MAINSERVERURL + "PaySignature/SignAlipay";

            JSONObject jsonParams = new JSONObject();
            // The unsigned order string goes in under the key orderSpec.
            jsonParams.put("orderSpec", postData);

            JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Only a 200 reply with success true leads to payment; any other outcome is at
                    // most logged, and the user sees no dialog.
                    if (statusCode == 200) {
                        try{
                            String msg = response.getString("msg");
                            boolean success = response.getBoolean("success");

                            if(success){
                                Log.i("获取签名结果：",response.toString());
                                try {
                                    // The signature from data is URL-encoded before postPay embeds
                                    // it in quotes; the field must be set before postPay runs,
                                    // because postPay reads it.
                                    sign = URLEncoder.encode(response.getString("data"),"UTF-8");
                                    postPay();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            else{
                                Log.i("获取签名失败，原因：",msg);
                            }
                        }  catch (JSONException e) {
                            MyLog.error(OrderDetailActivity.class,"获取签名异常：" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i("getSign.onFailure",String.valueOf(errorResponse));
                }
            };

            // Besides the URL, body and handler, HttpUtil.post receives this class's name and a
            // method name taken from the current stack trace.
            HttpUtil.post(url,jsonParams,this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),res);
        }catch (Exception e){
            MyLog.error(LoginActivity.class,e.getMessage());
        }
    }

    /***
     * 支付
     */
    private void postPay() {
        // 完整的符合支付宝參数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // PayTask.pay returns only when the payment finishes, so it runs on a new thread and hands
        // its result to mHandler instead of touching the UI.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();

                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Delivered on mHandler's Looper thread, where handleMessage shows the dialog.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;
}
