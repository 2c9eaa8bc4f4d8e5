/*
 * Standalone main that sends one POST with an empty JSON body to the server's menu-and-tabs path
 * and prints the outcome. A JsonHttpResponseHandler decides what to print: the full response when
 * its "success" flag is true, otherwise the server's "msg". Transport failures print the error
 * body instead, and exceptions raised while building the handler or making the call are printed by
 * the outer catch.
 */
package com.soltanor.lianlianpai.test;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.tools.HttpUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class TestHttp {
    public static void main(String[] args){
        //测试网络请求
        JSONObject jsonParams = new JSONObject();
        try {
            JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Any other status code passed to onSuccess is silently ignored.
                    if (statusCode == 200) {
                        try {
                            // The message is read before success is checked, so a successful
                            // response lacking "msg" still ends in the JSONException branch.
                            String msg = response.getString("msg");
                            if (response.getBoolean("success") == true) {
                                System.out.println("Result："+response.toString());
                            } else {
                                System.out.println("获取信息失败，原因："+msg);
                            }
                        } catch (JSONException e) {
                            System.out.println("获取信息异常："+e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // String.valueOf prints "null" when the failure carries no JSON body instead
                    // of throwing.
                    System.out.println("获取信息失败，原因："+String.valueOf(errorResponse));
                }
            };

            HttpUtil.post(AppConfig.MAINSERVERURL + "TopTabActivity/GetMenuAndTopTabs", jsonParams, "form", "control", res);
        } catch (Exception e) {
            System.out.println("获取信息异常，原因："+e.toString());
        }
    }
}
