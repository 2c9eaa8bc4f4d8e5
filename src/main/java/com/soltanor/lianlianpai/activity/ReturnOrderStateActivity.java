/*
 * Shows the return status of one order. onCreate reads the "orderId" extra and loadOrderDetail
 * fetches that order's details asynchronously. On a successful response, processData parses them
 * into the orderDetail and order fields, and fillData then shows or hides each section and button
 * by the order's server and client return status. The footer buttons open the logistics screens or
 * send a cancel request; a successful cancel posts RefreshOrderDataEvent and closes the screen.
 * When that event arrives on the main thread, the same order is loaded again.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseOrderActivity;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.dialog.MyDialog;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.ClientOrderDetail;
import com.soltanor.lianlianpai.model.ExpressLogisticsInquiry;
import com.soltanor.lianlianpai.model.Order;
import com.soltanor.lianlianpai.model.OrderAddress;
import com.soltanor.lianlianpai.model.OrderClientReturnStatus;
import com.soltanor.lianlianpai.model.OrderCoupon;
import com.soltanor.lianlianpai.model.OrderProduct;
import com.soltanor.lianlianpai.model.OrderProductStatus;
import com.soltanor.lianlianpai.model.OrderServerReturnStatus;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.MyLog;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnOrderStateActivity extends BaseSecondActivity implements View.OnClickListener {

    /**
     * Section views found once in initViews; fillData only changes their visibility, so each
     * refresh recomputes every section from the newest order.
     */
    private View return_status_layout, return_order_address_layout, return_state_info_layout, order_info_layout, return_express_layout;
    private LinearLayout order_product_info_contain;
    private Button search_logistics_btn, edit_logistics_btn, cancel_return_btn;

    /**
     * Both stay null until the first successful load and are replaced on each later load;
     * refreshView and the edit and cancel clicks read order, so they rely on a load having
     * finished.
     */
    private ClientOrderDetail orderDetail;
    private Order order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.return_order_state_layout);
        // initViews must run before the load, because fillData writes to the view fields it sets.
        initViews();
        setTitle("退货信息");
        // Assumes the starting intent carries extras with an "orderId" string; the id stays a
        // string all the way to the request.
        String orderId = getIntent().getExtras().getString("orderId");
        loadOrderDetail(orderId);
    }

    protected void refreshView() {
        // Reloads by the id of the order currently held, converted to a string by concatenation.
        loadOrderDetail("" + order.getId());
    }

    protected void loadOrderDetail(String orderId) {
        try {
            // Runs when the request completes. Only status 200 with "success" true reaches
            // processData and fillData; any other outcome is only logged and the screen keeps what
            // it showed before.
            JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (statusCode == 200) {
                        try {
                            // "msg" is read before "success" is checked, so a body without "msg"
                            // throws JSONException and is logged even when the call succeeded.
                            String msg = response.getString("msg");
                            if (response.getBoolean("success")) {
                                Log.i("获取订单详情：", response.toString());
                                // processData must come first, since fillData reads only the
                                // fields it assigns.
                                processData(response);
                                fillData();
                            } else {
                                Log.i("获取订单详情失败，原因：", msg);
                            }

                        } catch (JSONException e) {
                            MyLog.error(getClass(), "获取订单详情异常：" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i("获取订单详情.onFailure", String.valueOf(errorResponse));
                }
            };
            // Sends the logged-in member's id as a string along with the order id; an exception
            // thrown while building or sending the request is caught below and only logged.
            HttpHelper.loadOrderDetail("" + BaseApplication.getInstance().loginMember.getId(), orderId, this, res);

        } catch (Exception e) {
            MyLog.error(BaseOrderActivity.class, e.getMessage());
        }
    }

    /**
     * Builds a fresh ClientOrderDetail from the "data" object. "order", "products", "orderAddress"
     * and "coupons" are required: a missing one throws JSONException to the caller, which logs it
     * and skips fillData, although orderDetail has already been replaced by then.
     */
    private void processData(JSONObject jsonObject) throws JSONException {
        orderDetail = new ClientOrderDetail();
        JSONObject jo = jsonObject.getJSONObject("data");
        order = JSONHelper.parseObject(jo.getJSONObject("order"), Order.class);

        ArrayList<OrderProduct> products = OrderProduct.getListByJsonArray(jo.getJSONArray("products"));
        order.setProducts(products);
        orderDetail.setOrder(order);
        // Products are stored on both the order and the detail, so later code reads them through
        // orderDetail.
        orderDetail.setProducts(order.getProducts());

        OrderAddress orderAddress = JSONHelper.parseObject(jo.getJSONObject("orderAddress"), OrderAddress.class);
        orderDetail.setOrderAddress(orderAddress);

        // isNull is true for a missing key or a JSON null, so the inquiry is optional; the detail
        // object is new on each load, so an inquiry from an earlier load never carries over.
        if (!jo.isNull("expressLogisticsInquiry")) {
            ExpressLogisticsInquiry expressLogisticsInquiry = JSONHelper.parseObject(jo.getJSONObject("expressLogisticsInquiry"), ExpressLogisticsInquiry.class);
            orderDetail.setExpressLogisticsInquiry(expressLogisticsInquiry);
        }

        JSONArray array = jo.getJSONArray("coupons");
        orderDetail.setCoupons(OrderCoupon.getListByJsonArray(array));
    }

    /**
     * 页面填充数据
     */
    private void fillData() {
        // Guards the fill when no order has been parsed; every setter below dereferences order.
        if (order != null) {
            setOrderStateFlow();
            setOrderStateDesc();
            setReturnAddress();
            setOrderInfo();
            setReturnExpress();
            setProductsView(order_product_info_contain);
            setFootButton();
        }
    }

    /**
     * 设置退货物流模块
     */
    private void setReturnExpress() {
        // Shown for every server return status except Refunded.
        if (order.getServerReturnStatus() != OrderServerReturnStatus.OrderServerReturnStatusRefunded.ordinal()) {
            return_express_layout.setVisibility(View.VISIBLE);
        } else {
            return_express_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置退货地址模块
     */
    private void setReturnAddress() {
        // Reset to hidden on every fill, then shown only while the request awaits confirmation or
        // has been allowed.
        return_order_address_layout.setVisibility(View.GONE);
        if (order.getServerReturnStatus() == OrderServerReturnStatus.OrderServerReturnStatusApplyWaitConfirm.ordinal()
                || order.getServerReturnStatus() == OrderServerReturnStatus.OrderServerReturnStatusAllowed.ordinal())
            return_order_address_layout.setVisibility(View.VISIBLE);
    }

    private void setOrderStateDesc() {
        ForegroundColorSpan deepRedSpan = new ForegroundColorSpan(getResources().getColor(R.color.llp_light_red_color));
        TextView return_state_ship_desc = (TextView) findViewById(R.id.return_state_ship_desc);
        // toString drops any spans already on the text, so a later refresh recolours the plain
        // text instead of stacking spans.
        SpannableStringBuilder shipDescText = new SpannableStringBuilder(return_state_ship_desc.getText().toString());
        // Offsets are fixed UTF-16 positions in the layout's static text, end-exclusive: 23 to 28
        // colours the five characters at indexes 23 to 27. Changing that text means recounting
        // these numbers, because an end past the text length makes setSpan throw.
        shipDescText.setSpan(deepRedSpan, 23, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return_state_ship_desc.setText(shipDescText);

        TextView return_state_declaration_desc1 = (TextView) findViewById(R.id.return_state_declaration_desc1);
        SpannableStringBuilder declarationDesc1Text = new SpannableStringBuilder(return_state_declaration_desc1.getText().toString());
        declarationDesc1Text.setSpan(deepRedSpan, 16, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return_state_declaration_desc1.setText(declarationDesc1Text);

        TextView return_state_declaration_desc2 = (TextView) findViewById(R.id.return_state_declaration_desc2);
        SpannableStringBuilder declarationDesc2Text = new SpannableStringBuilder(return_state_declaration_desc2.getText().toString());
        declarationDesc2Text.setSpan(deepRedSpan, 13, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return_state_declaration_desc2.setText(declarationDesc2Text);

        TextView return_state_allow_declaration_desc2 = (TextView) findViewById(R.id.return_state_allow_declaration_desc2);
        SpannableStringBuilder allowDeclarationDesc2Text = new SpannableStringBuilder(return_state_allow_declaration_desc2.getText().toString());
        allowDeclarationDesc2Text.setSpan(deepRedSpan, 20, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return_state_allow_declaration_desc2.setText(allowDeclarationDesc2Text);

        // The index order matters: the chain below shows resId[0] to resId[3] by position after
        // hiding all four.
        int[] resId = {R.id.return_order_declaration_layout, R.id.return_order_allow_declaration_layout, R.id.return_order_ship_layout, R.id.return_order_reunded_layout};
        for (int id : resId) {
            findViewById(id).setVisibility(View.GONE);
        }
        // Mapping: ApplyWaitConfirm shows index 0, Allowed shows 1, Shipping or WaitRefund share
        // 2, Refunded shows 3. Any other status hides the whole info block.
        if (order.getServerReturnStatus() == OrderServerReturnStatus.OrderServerReturnStatusApplyWaitConfirm.ordinal()) {
            return_state_info_layout.setVisibility(View.VISIBLE);
            findViewById(resId[0]).setVisibility(View.VISIBLE);
        } else if (order.getServerReturnStatus() == OrderServerReturnStatus.OrderServerReturnStatusAllowed.ordinal()) {
            return_state_info_layout.setVisibility(View.VISIBLE);
            findViewById(resId[1]).setVisibility(View.VISIBLE);
        } else if (order.getServerReturnStatus() == OrderServerReturnStatus.OrderServerReturnStatusShipping.ordinal()
                || order.getServerReturnStatus() == OrderServerReturnStatus.OrderServerReturnStatusWaitRefund.ordinal()) {
            return_state_info_layout.setVisibility(View.VISIBLE);
            findViewById(resId[2]).setVisibility(View.VISIBLE);
        } else if (order.getServerReturnStatus() == OrderServerReturnStatus.OrderServerReturnStatusRefunded.ordinal()) {
            return_state_info_layout.setVisibility(View.VISIBLE);
            findViewById(resId[3]).setVisibility(View.VISIBLE);
        } else {
            return_state_info_layout.setVisibility(View.GONE);
        }

    }

    /**
     * 设置流程
     */
    private void setOrderStateFlow() {
        // The progress strip follows the client return status, while the other sections follow the
        // server status.
        View text_layout = findViewById(R.id.return_order_text_state_layout);
        View image_layout = findViewById(R.id.return_order_image_state_layout);
        text_layout.setVisibility(View.GONE);
        image_layout.setVisibility(View.GONE);
        // 0 means no status matched; Android never assigns 0 as a resource id, so it safely marks
        // "no image".
        int imgResId = 0;
        if (order.getClientReturnStatus() == OrderClientReturnStatus.OrderClientReturnStatusApply.ordinal()) {
            imgResId = R.drawable.return_order_state_apply;
        } else if (order.getClientReturnStatus() == OrderClientReturnStatus.OrderClientReturnStatusRefused.ordinal()) {
            imgResId = R.drawable.return_order_state_refused;
        } else if (order.getClientReturnStatus() == OrderClientReturnStatus.OrderClientReturnStatusAllowed.ordinal()) {
            imgResId = R.drawable.return_order_state_allowed;
        } else if (order.getClientReturnStatus() == OrderClientReturnStatus.OrderClientReturnStatusShipping.ordinal()) {
            imgResId = R.drawable.return_order_state_shipping;
        } else if (order.getClientReturnStatus() == OrderClientReturnStatus.OrderClientReturnStatusInspectionFailed.ordinal()) {
            imgResId = R.drawable.return_order_state_inspection_failed;
        } else if (order.getClientReturnStatus() == OrderClientReturnStatus.OrderClientReturnStatusWaitRefund.ordinal()) {
            imgResId = R.drawable.return_order_state_wait_refund;
        } else if (order.getClientReturnStatus() == OrderClientReturnStatus.OrderClientReturnStatusRefunded.ordinal()) {
            imgResId = R.drawable.return_order_state_refunded;
        } else if (order.getClientReturnStatus() == OrderClientReturnStatus.OrderClientReturnStatusReturnDone.ordinal()) {
            imgResId = R.drawable.return_order_state_return_done;
        }

        // An unmatched client status falls back to the text layout, and the image view is left
        // untouched.
        if (imgResId == 0) {
            text_layout.setVisibility(View.VISIBLE);
            image_layout.setVisibility(View.GONE);
        } else {
            text_layout.setVisibility(View.GONE);
            image_layout.setVisibility(View.VISIBLE);
            ImageView return_order_state_image = (ImageView) findViewById(R.id.return_order_state_image);
            return_order_state_image.setImageResource(imgResId);
        }
    }

    /**
     * 创建产品列表
     *
     * @param parentView 父视图
     */
    public void setProductsView(LinearLayout parentView) {
        // An empty product list returns at once without adding any rows.
        if (orderDetail.getProducts() != null && orderDetail.getProducts().size() == 0)
            return;

        // Keeps products that have a positive return quantity and a ReturnApply or Returned
        // status. For example, a Returned product with quantityReturn 0 is left out.
        ArrayList<OrderProduct> returnProducts = new ArrayList<OrderProduct>();
        for (OrderProduct op : orderDetail.getProducts()) {
            if (op.getQuantityReturn() > 0
                    && (op.getStatus() == OrderProductStatus.OrderProductStatusReturnApply.ordinal()
                    || op.getStatus() == OrderProductStatus.OrderProductStatusReturned.ordinal()))
                returnProducts.add(op);
        }

        // Cleared before adding, so a reload replaces the rows instead of appending duplicates.
        parentView.removeAllViews();

        for (OrderProduct product : returnProducts) {
            // With a null root, layout_ attributes on the item's root are ignored and addView
            // gives the row default parameters.
            View view = getLayoutInflater().inflate(R.layout.order_list_product_item, null);
            SimpleDraweeView product_image = (SimpleDraweeView) view.findViewById(R.id.product_image);
            TextView order_product_amount = (TextView) view.findViewById(R.id.order_product_amount);
            TextView order_product_color = (TextView) view.findViewById(R.id.order_product_color);
            TextView order_product_count = (TextView) view.findViewById(R.id.order_product_count);
            TextView order_product_name = (TextView) view.findViewById(R.id.order_product_name);
            TextView order_product_size = (TextView) view.findViewById(R.id.order_product_size);

            // The image URL is the configured host prefix followed by the product's image path.
            product_image.setImageURI(Uri.parse(AppConfig.IMAGEHOSTURL + product.getImage()));
            order_product_amount.setText(CommonUtil.formatPrice(product.getPrice(), true));
            order_product_color.setText(product.getColor());
            // Shows the quantity being returned, not the quantity ordered.
            order_product_count.setText("X " + product.getQuantityReturn());
            order_product_name.setText(product.getName());
            order_product_size.setText(product.getSize());
            order_product_color.setText(product.getColor());

            parentView.addView(view);
            // The tag carries the product into the click handler, which reads it back from the
            // clicked view rather than from the loop variable.
            view.setTag(product);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    OrderProduct product = (OrderProduct) v.getTag();
                    Intent intent = new Intent(ReturnOrderStateActivity.this, ProductDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The product id is passed as a string together with its display name.
                    bundle.putString("productId", "" + product.getProductId());
                    bundle.putString("productName", product.getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 设置订单信息
     */
    private void setOrderInfo() {
        // Sums price times return quantity over ReturnApply or Returned products. For example, one
        // item at 100 returning 1 and one at 50 returning 2 give 200.
        double totalReturnedProductAmount = 0;
        for (OrderProduct op : orderDetail.getProducts()) {
            if (op.getStatus() == OrderProductStatus.OrderProductStatusReturnApply.ordinal()
                    || op.getStatus() == OrderProductStatus.OrderProductStatusReturned.ordinal())
                totalReturnedProductAmount += op.getPrice() * op.getQuantityReturn();
        }

        double returnAmount = 0;
        // Without a coupon the refund is the returned sum. With a coupon, the coupon is spread in
        // proportion to price: total 400, coupon 40 and returned 200 give (400 - 40) × 200 / 400 =
        // 180. This is double arithmetic, so a zero product total gives a non-finite value rather
        // than an exception.
        if (order.getTotalCouponAmount() <= 0) {
            returnAmount = totalReturnedProductAmount;
        } else {

            returnAmount = (order.getTotalProductAmount() - order.getTotalCouponAmount()) * totalReturnedProductAmount / order.getTotalProductAmount();
        }

        ((TextView) findViewById(R.id.products_price)).setText(CommonUtil.formatPrice(order.getTotalProductAmount(), true, true));
        ((TextView) findViewById(R.id.coupon_price)).setText(CommonUtil.formatPrice(order.getTotalCouponAmount(), true, true));
        ((TextView) findViewById(R.id.return_price)).setText(CommonUtil.formatPrice(totalReturnedProductAmount, true, true));
        ((TextView) findViewById(R.id.return_real_amount)).setText(CommonUtil.formatPrice(returnAmount, true, true));

    }

    /**
     * 设置底部按钮
     */
    private void setFootButton() {
        // Every footer button is hidden first, so each fill starts from the same state.
        search_logistics_btn.setVisibility(View.GONE);
        edit_logistics_btn.setVisibility(View.GONE);
        cancel_return_btn.setVisibility(View.GONE);

        // Awaiting confirmation shows only cancel; Allowed shows edit logistics and cancel. Every
        // other status shows no buttons.
        if (order.getServerReturnStatus() == OrderServerReturnStatus.OrderServerReturnStatusApplyWaitConfirm.ordinal()) {
            cancel_return_btn.setVisibility(View.VISIBLE);
        } else if (order.getServerReturnStatus() == OrderServerReturnStatus.OrderServerReturnStatusAllowed.ordinal()) {
            edit_logistics_btn.setVisibility(View.VISIBLE);
            cancel_return_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        return_status_layout = findViewById(R.id.return_status_layout);
        return_order_address_layout = findViewById(R.id.return_order_address_layout);
        return_state_info_layout = findViewById(R.id.return_state_info_layout);
        order_product_info_contain = (LinearLayout) findViewById(R.id.order_product_info_contain);
        order_info_layout = findViewById(R.id.order_info_layout);
        return_express_layout = findViewById(R.id.return_express_layout);
        search_logistics_btn = (Button) findViewById(R.id.search_logistics_btn);
        edit_logistics_btn = (Button) findViewById(R.id.edit_logistics_btn);
        cancel_return_btn = (Button) findViewById(R.id.cancel_return_btn);

        // All three buttons and the header help button route to this activity's onClick switch.
        search_logistics_btn.setOnClickListener(this);
        edit_logistics_btn.setOnClickListener(this);
        cancel_return_btn.setOnClickListener(this);

        View help_btn = findViewById(R.id.header_help_btn);
        // The help button is off by default and is turned on here for this screen.
        help_btn.setVisibility(View.VISIBLE);
        help_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Passes the click to the base class before handling this screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_help_btn:
                Intent intent = new Intent(this, SevenDaysServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.search_logistics_btn:
                intent = new Intent(this, OrderLogisticsActivity.class);
                Bundle bundle = new Bundle();
                // Passes the parsed inquiry under the key "expressLogisticsActivity"; it is null
                // when the response had none.
                bundle.putSerializable("expressLogisticsActivity", orderDetail.getExpressLogisticsInquiry());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.edit_logistics_btn:
                intent = new Intent(this, ReturnOrderAddLogisticsActivity.class);
                bundle = new Bundle();
                // Hands the order id as a string so the logistics screen can attach details to
                // this order.
                bundle.putString("orderId", "" + order.getId());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.cancel_return_btn:
                // The cancel request is sent at once, with no confirmation step.
                cancelReturnOrder("" + order.getId());
                break;
            default:
                break;
        }
    }

    /**
     * 撤销退货申请
     *
     * @param orderId 订单id
     */
    private void cancelReturnOrder(String orderId) {
        try {
            // Only status 200 with "success" true shows the success dialog; a server refusal shows
            // its "msg" in a dialog, and transport failures or JSON errors are only logged.
            JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (statusCode == 200) {
                        try {
                            Log.i("撤销退货申请", response.toString());
                            String msg = response.getString("msg");
                            if (response.getBoolean("success")) {
                                MyDialog dialog = new MyDialog(ReturnOrderStateActivity.this);
                                dialog.showSimpleDialog("撤销退货申请成功。", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The refresh event is posted when the dialog button is
                                        // pressed, before this screen finishes, so listeners such
                                        // as order lists reload after the cancel.
                                        EventBus.getDefault().post(new Events.RefreshOrderDataEvent());
                                        ReturnOrderStateActivity.this.finish();
                                    }
                                });
                            } else {
                                MyDialog dialog = new MyDialog(ReturnOrderStateActivity.this);
                                dialog.showSimpleDialog("撤销退货申请失败，原因：" + msg);
                            }

                        } catch (JSONException e) {
                            MyLog.error(ReturnOrderAddLogisticsActivity.class, "撤销退货申请异常：" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i("撤销退货申请onFailure", String.valueOf(errorResponse));
                }
            };
            // Sends only the order id; no member id goes with the cancel request.
            HttpHelper.cancelReturnOrder(orderId, this, res);

        } catch (Exception e) {
            MyLog.error(ReturnOrderAddLogisticsActivity.class, e.getMessage());
        }
    }


    /**
     * greenrobot EventBus delivers methods named onEventMainThread on the UI thread, so
     * refreshView can start a load directly. The reload uses the id of the order already shown.
     */
    public void onEventMainThread(Events.RefreshOrderDataEvent event) {
        if (event != null) {
            refreshView();
        }
    }
}
