/*
 * Robolectric tests for the return flow, from applying for a return through following it,
 * cancelling it and sending the goods back. Each test builds its server state through Host.post
 * and admin actions: a freshly registered member, a received order, and sometimes a return applied
 * or moved along by the shop. The tests then open screens from home, the my-centre tab and the
 * full order list, and read server state back through the order detail API. member sets memberId
 * and addressId, which receivedOrder, applyOnServer and detail use, so member must run first;
 * openApply keeps its activity controller so a test can take the screen through its lifecycle.
 */
package com.soltanor.lianlianpai;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltanor.lianlianpai.activity.HomeMainActivity;
import com.soltanor.lianlianpai.activity.OrderDetailActivity;
import com.soltanor.lianlianpai.activity.OrderListActivity;
import com.soltanor.lianlianpai.activity.ProductReturnActivity;
import com.soltanor.lianlianpai.activity.ReturnOrderActivity;
import com.soltanor.lianlianpai.activity.ReturnOrderAddLogisticsActivity;
import com.soltanor.lianlianpai.activity.ReturnOrderStateActivity;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.dialog.WheelNormalDialog;
import com.soltanor.lianlianpai.model.MemberCoupon;
import com.soltanor.lianlianpai.model.Order;
import com.soltanor.lianlianpai.model.OrderProduct;
import com.soltanor.lianlianpai.model.OrderSubmitRequest;
import com.soltanor.lianlianpai.model.PayOrderProduct;
import com.soltanor.lianlianpai.util.MD5Util;
import com.wheel.widget.views.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static com.soltanor.lianlianpai.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: apply for a return, follow and cancel it, send the goods back; from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ReturnTest {
	/**
	 * The counter is static so it keeps counting across the separate instance JUnit makes for each
	 * test; the first member gets mobile 13988120001 and the next 13988120002.
	 */
	private static int members;
	private long memberId, addressId;
	/**
	 * The screen is built with Robolectric.buildActivity instead of Host.launch so a test can
	 * pause, stop and destroy it.
	 */
	private ActivityController<ReturnOrderActivity> applyScreen;

	@Test
	public void applyPicksLinesQuantitiesAndAReason() throws Exception {
		member();
		JSONObject order = receivedOrder(0);
		OrderListActivity list = orders();
		// The wheel's entry at index 2 is the reason passed on to the apply screen, checked just
		// below.
		ReturnOrderActivity apply = openApply(list, order, 2);
		assertEquals("质量问题", apply.getIntent().getStringExtra("returnReason"));
		assertEquals("申请退货", text(apply, R.id.header_title));
		// The second row is the 东南亚风情纱帘 line ordered twice; plus cannot go above the ordered 2,
		// and minus brings it to 1.
		View second = lines(apply).get(1);
		assertTrue(Host.contains(second, "东南亚风情纱帘"));
		assertEquals("2", ((TextView) second.findViewById(R.id.text_nums)).getText().toString());
		second.findViewById(R.id.btn_plus).performClick();
		assertEquals("2", ((TextView) second.findViewById(R.id.text_nums)).getText().toString());
		second.findViewById(R.id.btn_minus).performClick();
		assertEquals("1", ((TextView) second.findViewById(R.id.text_nums)).getText().toString());
		// Only this line is picked, so the return covers one unit of the second line.
		second.findViewById(R.id.select_item_image).performClick();
		apply.findViewById(R.id.submit_btn).performClick();
		Host.dialogWith("退货申请成功，请耐心等待示例商城审核确认。");

		JSONObject detail = detail(order);
		// The server marks the order as having a client return, and only the second line has
		// quantityReturn 1, with status 2.
		assertEquals(1, detail.getJSONObject("order").getInt("clientReturnStatus"));
		JSONArray products = detail.getJSONArray("products");
		assertEquals(0, products.getJSONObject(0).getInt("quantityReturn"));
		assertEquals(1, products.getJSONObject(1).getInt("quantityReturn"));
		assertEquals(2, products.getJSONObject(1).getInt("status"));
		// the list reloads on the app's refresh event: the row now leads to the return's state
		button(list, order, R.id.return_state_btn);
	}

	@Test
	public void stateShowsTheReturnAndCancelsIt() throws Exception {
		member();
		JSONObject order = receivedOrder(0);
		applyOnServer(order, 1, 2);
		OrderListActivity list = orders();
		button(list, order, R.id.return_state_btn).performClick();
		final ReturnOrderStateActivity state = Host.launch(ReturnOrderStateActivity.class, shadowOf(list).getNextStartedActivity());
		waitShown(state, R.id.return_order_image_state_layout);
		assertEquals("退货信息", text(state, R.id.header_title));
		assertShown(state, true, R.id.return_order_declaration_layout, R.id.return_order_address_layout, R.id.cancel_return_btn);
		assertShown(state, false, R.id.return_order_text_state_layout, R.id.return_order_allow_declaration_layout,
				R.id.edit_logistics_btn, R.id.search_logistics_btn);
		ViewGroup lines = (ViewGroup) state.findViewById(R.id.order_product_info_contain);
		assertEquals(1, lines.getChildCount());
		assertTrue(Host.contains(lines, "东南亚风情纱帘"));
		// Goods total 357 is 159 plus 2 x 99; the return of 198 is 2 x 99, and with no coupon the
		// real refund equals it.
		assertEquals("¥357.00", text(state, R.id.products_price));
		assertEquals("¥198.00", text(state, R.id.return_price));
		assertEquals("¥198.00", text(state, R.id.return_real_amount));

		state.findViewById(R.id.cancel_return_btn).performClick();
		// The success dialog's button finishes the screen; on the server both the return status
		// and the line's returned quantity fall back to 0, and the row offers the return button
		// again.
		Host.dialogWith("撤销退货申请成功。").findViewById(R.id.dialog_middle_button).performClick();
		assertTrue(state.isFinishing());
		assertEquals(0, detail(order).getJSONObject("order").getInt("clientReturnStatus"));
		assertEquals(0, detail(order).getJSONArray("products").getJSONObject(1).getInt("quantityReturn"));
		button(list, order, R.id.return_product_btn);
	}

	@Test
	public void sendBackTheDemoOrdersAllowedReturnFromItsDetail() throws Exception {
		// This test uses the existing demo account and its demo order, whose return the shop has
		// already allowed.
		login("13800000000");
		OrderListActivity list = orders();
		// Only the order number and Id are filled in, which is all that row, button and detail
		// read.
		JSONObject order = new JSONObject().put("out_trade_no", "20240501100000001").put("Id", 1);
		button(list, order, R.id.return_state_btn);
		// Tapping the row's product area opens the order detail, which has its own return state
		// button.
		row(list, order).findViewById(R.id.product_info_container).performClick();
		OrderDetailActivity detail = Host.launch(OrderDetailActivity.class, shadowOf(list).getNextStartedActivity());
		waitShown(detail, R.id.return_state_btn);
		detail.findViewById(R.id.return_state_btn).performClick();
		ReturnOrderStateActivity state = Host.launch(ReturnOrderStateActivity.class, shadowOf(detail).getNextStartedActivity());
		waitShown(state, R.id.return_order_image_state_layout);
		assertShown(state, true, R.id.return_order_allow_declaration_layout, R.id.edit_logistics_btn, R.id.cancel_return_btn, R.id.return_order_address_layout);
		assertEquals("¥199.00", text(state, R.id.return_real_amount));

		state.findViewById(R.id.edit_logistics_btn).performClick();
		ReturnOrderAddLogisticsActivity send = Host.launch(ReturnOrderAddLogisticsActivity.class, shadowOf(state).getNextStartedActivity());
		assertEquals("退货物流信息", text(send, R.id.header_title));
		type(send, R.id.logistics_company_value, " 圆通速递 ");
		type(send, R.id.logistics_sn_value, "YT9000000001");
		type(send, R.id.logistics_remark_value, "原包装寄回");
		send.findViewById(R.id.header_save_btn).performClick();
		Host.dialogWith("成功添加物流信息。").findViewById(R.id.dialog_middle_button).performClick();
		assertTrue(send.isFinishing());
		// the state screen reloads on the app's refresh event
		waitShown(state, R.id.return_order_ship_layout);
		assertShown(state, false, R.id.edit_logistics_btn, R.id.cancel_return_btn, R.id.return_order_address_layout);
		assertEquals(4, detail(order).getJSONObject("order").getInt("serverReturnStatus"));
	}

	// ---- rules, branches and errors these jobs rest on ----

	@Test
	public void noLinePickedIsRefusedAndNothingIsSent() throws Exception {
		member();
		JSONObject order = receivedOrder(0);
		ReturnOrderActivity apply = openApply(orders(), order, 0);
		apply.findViewById(R.id.submit_btn).performClick();
		// The first refusal is dismissed so that the next dialogWith finds the new dialog.
		Host.dialogWith("请选择需要退货的商品").dismiss();
		// a picked line turned down to nothing picks nothing either
		View first = lines(apply).get(0);
		first.findViewById(R.id.select_item_image).performClick();
		// The first line was ordered once, so one minus turns a picked line down to 0.
		first.findViewById(R.id.btn_minus).performClick();
		assertEquals("0", ((TextView) first.findViewById(R.id.text_nums)).getText().toString());
		apply.findViewById(R.id.submit_btn).performClick();
		Host.dialogWith("请选择需要退货的商品");
		assertEquals(0, detail(order).getJSONObject("order").getInt("clientReturnStatus"));
		// the user leaves the screen: its form no longer takes the app's events
		Object form = apply.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		// The form fragment is registered with EventBus while the screen lives; destroying it
		// through the controller must unregister it.
		assertTrue(EventBus.getDefault().isRegistered(form));
		applyScreen.pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(form));
	}

	@Test
	public void aScrolledListKeepsEachLinesPickAndCount() throws Exception {
		member();
		JSONObject detail = detail(receivedOrder(0));
		// the apply screen as the return button opens it, for an order of more lines (x2 each) than the screen holds
		Order order = JSONHelper.parseObject(detail.getJSONObject("order"), Order.class);
		order.setProducts(new ArrayList<OrderProduct>());
		for (int i = 0; i < 8; i++) {
			order.getProducts().add(JSONHelper.parseObject(detail.getJSONArray("products").getJSONObject(1), OrderProduct.class));
		}
		ReturnOrderActivity apply = Host.launch(ReturnOrderActivity.class, new Intent().putExtra("returnReason", "质量问题").putExtra("order", order));
		final ListView list = (ListView) apply.findViewById(R.id.product_list_view);
		Host.waitFor("the lines", () -> list.getChildCount() > 2);
		// the lines shown are picked and turned down to 1, then the list is scrolled to its end and back
		int last = list.getLastVisiblePosition() - list.getHeaderViewsCount();
		assertTrue(last < 7);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only line rows have the count view, so headers are skipped.
			if (list.getChildAt(i).findViewById(R.id.text_nums) != null) {
				list.getChildAt(i).findViewById(R.id.select_item_image).performClick();
				list.getChildAt(i).findViewById(R.id.btn_minus).performClick();
			}
		}
		// Scrolling recycles the row views, so the checks read the OrderProduct models: rows shown
		// before the scroll are picked with 1, and the rest are unpicked with the ordered 2.
		Host.scrollToEndAndBack(list);
		for (int i = 0; i < 8; i++) {
			OrderProduct line = (OrderProduct) list.getItemAtPosition(i + list.getHeaderViewsCount());
			assertEquals("line " + i, i <= last, line.isSelected());
			assertEquals("line " + i, i <= last ? 1 : 2, line.getQuantitySelected());
		}
		// After scrolling back, the first row view again shows the count kept by its model, 1.
		assertEquals("1", ((TextView) list.findViewById(R.id.text_nums)).getText().toString());
	}

	@Test
	public void theReasonWheelConfirmsTheReasonItShows() {
		ProductReturnActivity screen = Host.launch(ProductReturnActivity.class, new Intent());
		screen.findViewById(R.id.return_reason_btn).performClick();
		// Confirming without turning the wheel must toast the reason the wheel shows at its start.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals("商品有损坏/包装破损", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void customHeightLinesCannotBeReturned() throws Exception {
		member();
		// Both lines carry a custom height of 250, so tapping return shows a refusal and starts no
		// screen.
		JSONObject order = receivedOrder(250);
		OrderListActivity list = orders();
		button(list, order, R.id.return_product_btn).performClick();
		Host.dialogWith("定制高度的商品不支持退货");
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void statePanelsFollowTheShopAndTheRefundSharesTheCoupon() throws Exception {
		member();
		JSONObject order = receivedOrder(0);
		applyOnServer(order, 1, 1);
		Host.admin("/admin/order?out_trade_no=" + order.getString("out_trade_no") + "&action=refuseReturn");
		ReturnOrderStateActivity refused = stateOf(order);
		waitShown(refused, R.id.return_order_image_state_layout);
		// The flow image is checked by the drawable resource it was created from.
		assertEquals(R.drawable.return_order_state_refused, flow(refused));
		assertShown(refused, false, R.id.return_state_info_layout, R.id.return_order_address_layout, R.id.cancel_return_btn,
				R.id.edit_logistics_btn);

		// The second order uses coupon C20, so the refund is shared out by the coupon.
		JSONObject other = receivedOrder(0, "C20");
		applyOnServer(other, 1, 1);
		String no = "/admin/order?out_trade_no=" + other.getString("out_trade_no") + "&action=";
		Host.admin(no + "allowReturn");
		// The express is posted directly on the server between allowing the return and refunding
		// it.
		Host.post("Order/AddReturnExpress", "{\"orderId\":\"" + other.getLong("Id") + "\",\"expressCompanyName\":\"圆通速递\",\"expressNumber\":\"YT1\"}");
		Host.admin(no + "refund");
		ReturnOrderStateActivity refunded = stateOf(other);
		waitShown(refunded, R.id.return_order_image_state_layout);
		assertShown(refunded, true, R.id.return_order_reunded_layout);
		assertEquals(R.drawable.return_order_state_refunded, flow(refunded));
		assertShown(refunded, false, R.id.return_express_layout, R.id.return_order_ship_layout);
		assertEquals("¥20.00", text(refunded, R.id.coupon_price));
		assertEquals("¥99.00", text(refunded, R.id.return_price));
		// Only one of the line's two units is returned, so return_price is 99.00 and not 198.00.
		assertEquals("X 1", text(refunded, R.id.order_product_count)); // one of the line's two
		// (357 - 20) x 99 / 357
		assertEquals("¥93.45", text(refunded, R.id.return_real_amount));
	}

	@Test
	public void sendBackChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
		member();
		JSONObject order = receivedOrder(0);
		applyOnServer(order, 1, 1);
		Host.admin("/admin/order?out_trade_no=" + order.getString("out_trade_no") + "&action=allowReturn");
		ReturnOrderStateActivity state = stateOf(order);
		waitShown(state, R.id.edit_logistics_btn);
		state.findViewById(R.id.edit_logistics_btn).performClick();
		ReturnOrderAddLogisticsActivity send = Host.launch(ReturnOrderAddLogisticsActivity.class, shadowOf(state).getNextStartedActivity());
		type(send, R.id.logistics_company_value, "  ");
		send.findViewById(R.id.header_save_btn).performClick();
		assertEquals("请输入快递公司名称", ShadowToast.getTextOfLatestToast());
		type(send, R.id.logistics_company_value, "圆通速递");
		send.findViewById(R.id.header_save_btn).performClick();
		assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast());
		// meanwhile the return is cancelled (another device): the server refuses the express
		Host.post("Order/CancelReturnOrder", "{\"orderId\":\"" + order.getLong("Id") + "\"}");
		type(send, R.id.logistics_sn_value, "YT9000000002");
		send.findViewById(R.id.header_save_btn).performClick();
		// The server's refusal reason is shown in a dialog, and the screen stays open.
		Host.dialogWith("添加物流信息失败，原因：当前退货状态不能填写物流");
		assertFalse(send.isFinishing());
	}

	// ---- helpers ----

	/** Registers a member of its own with an address, logs in as the app does. */
	private void member() throws Exception {
		// %04d pads the counter to four digits, so each member gets an 11-digit mobile.
		String mobile = "1398812" + String.format("%04d", ++members);
		Host.post("Member/Register", new JSONObject().put("mobile", mobile).put("password", MD5Util.MD5Encode("123456", "utf-8"))
				.put("name", "ret" + mobile).put("email", "").toString());
		login(mobile);
		// memberAddressId "0" asks for a new address; the saved address's Id from the answer's
		// data becomes addressId.
		addressId = Host.post("MemberAddress/SaveAddress", new JSONObject().put("memberId", "" + memberId).put("recipient", "钱一")
				.put("phone", mobile).put("streetAddress", "人民路1号").put("deliveryTerm", "不限送货时间").put("addressTypeName", "住宅")
				.put("regionCode", "320102").put("memberAddressId", "0").toString()).getJSONObject("data").getLong("Id");
	}

	private void login(final String mobile) {
		BaseApplication.getInstance().goLogin(mobile, MD5Util.MD5Encode("123456", "utf-8"));
		// The wait ends only when the logged-in member has this mobile, so a member with a
		// different mobile does not end it; the wait returns that member's id.
		memberId = Host.waitFor("the login", new Callable<Long>() {
			@Override
			public Long call() {
				return BaseApplication.getInstance().isLogined() && mobile.equals(BaseApplication.getInstance().loginMember.getMobile())
						? BaseApplication.getInstance().loginMember.getId() : null;
			}
		});
	}

	/**
	 * A received order of the member: 地中海条纹窗帘 x1 (159) and 东南亚风情纱帘 x2 (99 each), lines of the given
	 * custom height, with the member's coupon of the given number if any; paid, shipped and received.
	 */
	private JSONObject receivedOrder(double customHeight, String... coupon) throws Exception {
		OrderSubmitRequest request = new OrderSubmitRequest();
		request.setSelectedMemberAddressId(addressId);
		request.setMemberId(memberId);
		// The total quantity of 3 is 1 plus 2; each line's amount is its total, 159 for one unit
		// and 198 for two.
		request.setTotalQuantity(3);
		request.setPayType(2);
		request.setToken(BaseApplication.getInstance().loginMember.getToken());
		request.setPayOrderProducts(new ArrayList<PayOrderProduct>(Arrays.asList(line(1002, 10021, 1, 159, customHeight),
				line(1004, 10041, 2, 198, customHeight))));
		ArrayList<MemberCoupon> coupons = new ArrayList<MemberCoupon>();
		for (String number : coupon) {
			// Each coupon number is taken for the member, then entry 0 of the member's coupon list
			// is attached to the order.
			Host.post("Coupon/MemberTakeCoupon", "{\"memberId\":\"" + memberId + "\",\"couponNumber\":\"" + number + "\"}");
			coupons.add(JSONHelper.parseObject(Host.post("Coupon/GetMemberCoupons",
					"{\"memberId\":\"" + memberId + "\"}").getJSONArray("dataList").getJSONObject(0), MemberCoupon.class));
		}
		request.setSelectedCoupons(coupons);
		JSONObject order = Host.post("Order/CommitOrder", new JSONObject().put("orderRequest", request.toJsonString()).toString())
				.getJSONObject("data");
		// The admin actions run in this order to move the order through paid, confirmed, outbound
		// and shipped, and then the member confirms receipt.
		for (String action : new String[]{"paid", "confirm", "outbound", "ship"}) {
			Host.admin("/admin/order?out_trade_no=" + order.getString("out_trade_no") + "&action=" + action);
		}
		Host.post("Order/ConfirmReceipted", "{\"memberId\":\"" + memberId + "\",\"orderId\":\"" + order.getLong("Id") + "\"}");
		return order;
	}

	private static PayOrderProduct line(long product, long sku, int quantity, double amount, double customHeight) {
		PayOrderProduct line = new PayOrderProduct();
		line.setProduct(product);
		line.setSkuId(sku);
		line.setQuantity(quantity);
		line.setAmount(amount);
		line.setCustomHeight(customHeight);
		line.setAddCartTime("2024-05-01 10:00:00");
		return line;
	}

	/** Applies on the server for a return of the order's line at the index, of the given quantity. */
	private void applyOnServer(JSONObject order, int index, int quantity) throws Exception {
		// The server's order line Id at the index identifies the line the return applies to.
		long line = detail(order).getJSONArray("products").getJSONObject(index).getLong("Id");
		Host.post("Order/ApplyReturn", new JSONObject().put("returnOrderData", new JSONObject().put("memberId", "" + memberId)
				.put("orderId", "" + order.getLong("Id")).put("returnReason", "不想要了")
				.put("returnProducts", new JSONArray().put(new JSONObject().put("orderProductId", line).put("quantity", quantity)))
				.toString()).toString());
	}

	/** From the start: home, its my-centre tab, then all orders. */
	private static OrderListActivity orders() {
		Host.startApp();
		HomeMainActivity home = Host.launch(HomeMainActivity.class, Host.startApp());
		home.findViewById(R.id.float_mine_layout).performClick();
		// Idling the main looper lets the my-centre tab finish laying out before its all-orders
		// entry is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.account_order_all).performClick();
		return Host.launch(OrderListActivity.class, shadowOf(home).getNextStartedActivity());
	}

	/** The list's row of the order. */
	private static View row(final Activity list, final JSONObject order) throws Exception {
		final String no = order.getString("out_trade_no");
		return Host.waitFor("the row of order " + no, new Callable<View>() {
			@Override
			public View call() {
				ListView view = (ListView) list.findViewById(R.id.listView);
				for (int i = 0; i < view.getChildCount(); i++) {
					if (Host.contains(view.getChildAt(i), no)) {
						return view.getChildAt(i);
					}
				}
				// scrolls to the order's row when it is out of sight
				for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
					if (no.equals(((Order) view.getAdapter().getItem(i)).getOut_trade_no())) {
						view.setSelection(i);
					}
				}
				return null;
			}
		});
	}

	/** The order row's button, once it shows. */
	private static View button(final Activity list, final JSONObject order, final int id) throws Exception {
		return Host.waitFor("a button of the order's row", new Callable<View>() {
			@Override
			public View call() throws Exception {
				View button = row(list, order).findViewById(id);
				// The button is returned only once it is visible, because the row may show it only
				// after the list reloads.
				return button.getVisibility() == View.VISIBLE ? button : null;
			}
		});
	}

	/** Taps the order's return button and picks the reason at the index of the wheel. */
	private ReturnOrderActivity openApply(OrderListActivity list, JSONObject order, int reason) throws Exception {
		button(list, order, R.id.return_product_btn).performClick();
		WheelNormalDialog dialog = (WheelNormalDialog) ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wv_content)).setCurrentItem(reason);
		dialog.findViewById(R.id.btn_sure).performClick();
		// setup runs the screen through create, start and resume.
		applyScreen = Robolectric.buildActivity(ReturnOrderActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		return applyScreen.get();
	}

	/** The apply screen's line rows, once both show. */
	private static List<View> lines(final Activity apply) {
		return Host.waitFor("the order's lines", new Callable<List<View>>() {
			@Override
			public List<View> call() {
				ViewGroup view = (ViewGroup) apply.findViewById(R.id.product_list_view);
				List<View> rows = new ArrayList<View>();
				for (int i = 0; i < view.getChildCount(); i++) {
					if (view.getChildAt(i).findViewById(R.id.text_nums) != null) {
						rows.add(view.getChildAt(i));
					}
				}
				// Exactly two rows are expected because the order has two lines; fewer means the
				// list is still loading.
				return rows.size() == 2 ? rows : null;
			}
		});
	}

	private ReturnOrderStateActivity stateOf(JSONObject order) throws Exception {
		OrderListActivity list = orders();
		button(list, order, R.id.return_state_btn).performClick();
		return Host.launch(ReturnOrderStateActivity.class, shadowOf(list).getNextStartedActivity());
	}

	private static void waitShown(final Activity screen, final int id) {
		Host.waitFor("a view to show", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.findViewById(id).isShown();
			}
		});
	}

	/** The resource of the state screen's flow image. */
	private static int flow(Activity state) {
		return shadowOf(((ImageView) state.findViewById(R.id.return_order_state_image)).getDrawable()).getCreatedFromResId();
	}

	private static void assertShown(Activity screen, boolean shown, int... ids) {
		for (int id : ids) {
			// The view's resource entry name is the failure message, so a failed check names the
			// view.
			assertEquals(screen.getResources().getResourceEntryName(id), shown, screen.findViewById(id).isShown());
		}
	}

	private JSONObject detail(JSONObject order) throws Exception {
		return Host.post("Order/LoadClientOrderDetail", "{\"memberId\":\"" + memberId + "\",\"orderId\":\"" + order.getLong("Id") + "\"}")
				.getJSONObject("data");
	}

	private static void type(Activity screen, int id, String value) {
		((TextView) screen.findViewById(id)).setText(value);
	}
}
