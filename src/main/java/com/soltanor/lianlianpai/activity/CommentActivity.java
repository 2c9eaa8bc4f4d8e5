/*
 * Lets the logged-in member write one comment for a whole order and submit it. The order arrives
 * as the serializable intent extra "order". The header save button routes through onClick to
 * save(), which checks that the trimmed text is 1 to 140 characters. save() then sends the order
 * id, a comma-separated list of product ids, a fixed star value and a reply id of 0. On success a
 * dialog confirms the comment; pressing it closes the screen and posts RefreshOrderDataEvent so
 * order data can reload.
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
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.Toastor;
import com.soltanor.lianlianpai.dialog.MyDialog;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.Order;
import com.soltanor.lianlianpai.model.OrderProduct;
import com.soltanor.lianlianpai.util.MyLog;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseSecondActivity {
    private EditText comment_text;
    private TextView header_save_btn;

    private Order order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the intent has no extras, the exception is caught after super.onCreate has run, so
        // the layout shows but initView never wires the save button.
        try {
            super.onCreate(savedInstanceState, R.layout.comment_layout);
            order = (Order) getIntent().getExtras().getSerializable("order");
            initView();
            setTitle("评论");
        } catch (Exception e) {
            Log.e("商品评论创建异常:", e.getMessage());
        }
    }

    private void initView() {
        comment_text = (EditText) findViewById(R.id.comment_text);
        header_save_btn = (TextView) findViewById(R.id.header_save_btn);
        header_save_btn.setVisibility(View.VISIBLE);
        header_save_btn.setText("发表评论");
        // Clicks go to onClick below, which hands every click to the base class first.
        header_save_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_save_btn:
                save();
                break;
        }
    }

    private void save() {
        // The length is counted after trimming, in UTF-16 chars. For example, "  good  " counts as
        // 4, and a comment of only spaces counts as 0 and is rejected.
        String comment = comment_text.getText().toString().trim();
        if (comment.length() == 0) {
            new Toastor(this).showCustomToast("请输入评论内容");
        } else if (comment.length() > 140) {
            new Toastor(this).showCustomToast("最多可输入140字符");
        } else {
            String orderId = "" + order.getId();
            String productIds = "";
            // For products 12 and 34 this builds "12,34,", and the substring below trims it to
            // "12,34". The loop requires the order to have at least one product.
            for (OrderProduct orderProduct : order.getProducts()) {
                productIds = productIds + orderProduct.getProductId() + ",";
            }
            productIds = productIds.substring(0, productIds.length() - 1);

            // Requires a logged-in member, because loginMember is dereferenced directly.
            String memberId = "" + BaseApplication.getInstance().loginMember.getId();
            // The rating is always sent as 5 and the reply id as 0, so every comment is a
            // top-level five-star one.
            String star = "5";
            String replyCommentId = "0";

            try {
                JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Only status 200 is handled; other success statuses show nothing.
                        if (statusCode == 200) {
                            try {
                                Log.i("评论返回", response.toString());
                                String msg = response.getString("msg");
                                boolean success = response.getBoolean("success");
                                if (success) {
                                    MyDialog dialog = new MyDialog(CommentActivity.this);
                                    // Closing the screen and posting RefreshOrderDataEvent wait
                                    // until the user presses the dialog.
                                    dialog.showSimpleDialog("您的评论已经成功提交。", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            CommentActivity.this.finish();
                                            EventBus.getDefault().post(new Events.RefreshOrderDataEvent());
                                        }
                                    });
                                } else {
                                    new Toastor(CommentActivity.this).showLongToast("评论失败：" + msg);
                                }
                            } catch (JSONException e) {
                                MyLog.error(CommentActivity.class, "评论返回异常：" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // A null errorResponse is shown as the text "null".
                        new Toastor(CommentActivity.this).showLongToast("登录失败：" + String.valueOf(errorResponse));
                        Log.i("LoginFailed", String.valueOf(errorResponse));
                    }
                };
                HttpHelper.addComment(memberId, orderId, productIds, replyCommentId, star, comment, this, responseHandler);
            } catch (Exception e) {
                MyLog.error(CommentActivity.class, e.getMessage());
            }
        }

    }

    public Context getContext() {
        return this;
    }

    public Object onConnection(int taskId, Object[] objs) throws Exception {
        return null;
    }
}
