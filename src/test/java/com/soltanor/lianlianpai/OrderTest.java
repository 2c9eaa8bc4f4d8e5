/*
 * Drives the app's order screens under Robolectric against a stub server, and every test starts
 * from the app's launch. Each test registers its own member through member(), which logs in and
 * saves one address; memberId and addressId from that step feed order() and status(). Orders are
 * committed through the same HttpHelper call that checkout uses, then moved on by admin requests
 * that mark them paid and shipped. myCentre() starts home and opens its my-centre tab, openList()
 * opens a list, and rows(), row() and detail() wait for loaded views. Assertions read visible
 * texts, buttons() strings and [clientStatus, serverStatus] pairs.
 */
package com.soltanor.lianlianpai;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.activity.CommentActivity;
import com.soltanor.lianlianpai.activity.HomeMainActivity;
import com.soltanor.lianlianpai.activity.OrderDetailActivity;
import com.soltanor.lianlianpai.activity.OrderListActivity;
import com.soltanor.lianlianpai.activity.OrderLogisticsActivity;
import com.soltanor.lianlianpai.activity.WebviewActivity;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.model.MemberCoupon;
import com.soltanor.lianlianpai.model.MemberInfo;
import com.soltanor.lianlianpai.model.OrderSubmitRequest;
import com.soltanor.lianlianpai.model.PayOrderProduct;
import com.soltanor.lianlianpai.util.MD5Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cz.msebera.android.httpclient.Header;

import static com.soltanor.lianlianpai.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: orders (lists, detail, cancel, confirm receipt, pay again, logistics, counts, comment) from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/**
	 * Buttons that buttons() checks. Its string lists the visible ones in this array's order, not
	 * by screen position, so expected strings such as [申请退货, 查看物流] follow this sequence.
	 */
	private static final int[] BUTTONS = {R.id.pay_order_btn, R.id.cancel_order_btn, R.id.comment_order_btn, R.id.return_product_btn,
			R.id.order_logistics_btn, R.id.submit_receive_order_btn, R.id.return_state_btn};
	/**
	 * Counter for member phone numbers; member() increments it before use, so the first member
	 * gets 13977110001 and each later call gets the next number.
	 */
	private static int members;
	/**
	 * Set by login() and member(), and read by order(), status() and the comment test, so member()
	 * or login() must run before those.
	 */
	private long memberId, addressId;

	@Test
	public void eachEntryListsItsOrdersWithTheButtonsOfTheirState() throws Exception {
		member();
		// SKUs 10011 and 10013 both belong to product 1001 (order() divides by 10). Their prices
		// 199 and 89, plus the 12 express shown in the detail test, give the ¥300.00 asserted
		// below.
		JSONObject unpaid = order(2, null, 10011, 10013);
		JSONObject paid = order(2, null, 10022);
		// Paid but not shipped, so it shows up among the to-receive rows with only a cancel
		// button.
		Host.admin("/admin/order?out_trade_no=" + paid.getString("out_trade_no") + "&action=paid");
		JSONObject shipped = order(2, null, 10042);
		ship(shipped);
		HomeMainActivity home = myCentre();

		OrderListActivity toPay = openList(home, R.id.account_order_pre_pay);
		assertEquals("待支付订单", text(toPay.getWindow().getDecorView(), R.id.header_title));
		View row = rows(toPay, 1).get(0);
		assertEquals(unpaid.getString("out_trade_no"), text(row, R.id.order_sn));
		assertEquals(unpaid.getString("orderTime"), text(row, R.id.order_datetime));
		assertEquals("等待付款", text(row, R.id.order_status));
		assertEquals("共2件，合计 ¥300.00", text(row, R.id.order_total_count_money));
		LinearLayout lines = (LinearLayout) row.findViewById(R.id.product_info_container);
		assertEquals(2, lines.getChildCount());
		assertEquals("北欧简约遮光窗帘 ¥199 米白 S码 X 1", line(lines.getChildAt(0)));
		assertEquals("北欧简约遮光窗帘 ¥89 米白 L码 X 1", line(lines.getChildAt(1)));
		assertEquals("[去支付, 取消订单]", buttons(row));

		// Two rows: the shipped order first, then the paid one; the unpaid order is not in this
		// list.
		List<View> toReceive = rows(openList(home, R.id.account_order_pre_receive), 2);
		assertEquals(shipped.getString("out_trade_no"), text(toReceive.get(0), R.id.order_sn));
		assertEquals("[查看物流, 确认收货]", buttons(toReceive.get(0)));
		assertEquals("等待收货", text(toReceive.get(1), R.id.order_status));
		assertEquals("[取消订单]", buttons(toReceive.get(1)));
		// All three orders appear in the full list.
		assertEquals(3, rows(openList(home, R.id.account_order_all), 3).size());
	}

	@Test
	public void detailShowsStateExpressReceiverLinesAndAmounts() throws Exception {
		member();
		// Takes coupon C10 for the member and parses the reply's data into the MemberCoupon that
		// order() puts into the selected coupons.
		MemberCoupon coupon = JSONHelper.parseObject(Host.post("Coupon/MemberTakeCoupon", new JSONObject().put("memberId", "" + memberId)
				.put("couponNumber", "C10").toString()).getJSONObject("data"), MemberCoupon.class);
		JSONObject shipped = order(2, coupon, 10011);
		ship(shipped);
		OrderDetailActivity detail = detail(openList(myCentre(), R.id.account_order_pre_receive), 0);
		View screen = detail.getWindow().getDecorView();
		assertEquals(R.drawable.order_detail_state3, stateImage(detail));
		assertEquals("顺丰速运", text(screen, R.id.express_company_value));
		assertEquals("SF" + shipped.getString("out_trade_no"), text(screen, R.id.express_sn_value));
		assertEquals("运输中", text(screen, R.id.express_status_value));
		assertEquals("钱一 13912345678", text(screen, R.id.buyer) + " " + text(screen, R.id.mobile));
		assertTrue(text(screen, R.id.address).endsWith("南京路1号"));
		assertEquals("北欧简约遮光窗帘 ¥199 米白 S码 X 1", line(((LinearLayout) detail.findViewById(R.id.order_product_info_contain)).getChildAt(0)));
		// Product price 199 minus the 10 coupon plus 12 express gives the 201 total.
		assertEquals("¥199.00 - ¥10.00 + ¥12.00 ¥201.00", text(screen, R.id.products_price) + " " + text(screen, R.id.coupon_price) + " "
				+ text(screen, R.id.express_price) + " " + text(screen, R.id.total_amount));
		assertEquals(shipped.getString("orderTime"), text(screen, R.id.order_time));
		assertEquals("[查看物流, 确认收货]", buttons(screen));
	}

	@Test
	public void cancelFromTheListAfterConfirmingAndTheListReloads() throws Exception {
		member();
		JSONObject unpaid = order(2, null, 10041);
		HomeMainActivity home = myCentre();
		OrderListActivity list = openList(home, R.id.account_order_pre_pay);
		rows(list, 1).get(0).findViewById(R.id.cancel_order_btn).performClick();
		// The negative button only closes the confirmation, and the order keeps client status 0.
		Host.dialogWith("确定要取消该订单么？").findViewById(R.id.dialog_negative_button).performClick();
		assertEquals(0, status(unpaid)[0]);

		// rows() builds its views again from the adapter, so this is a fresh row for the same
		// order.
		rows(list, 1).get(0).findViewById(R.id.cancel_order_btn).performClick();
		Host.dialogWith("确定要取消该订单么？").findViewById(R.id.dialog_positive_button).performClick();
		// Waits for the list's empty layout, which shows the list reloaded after the positive
		// answer.
		rows(list, 0);
		// Both values come from the server, so this checks that the cancel reached it and did not
		// just change the screen.
		assertEquals("5 8", status(unpaid)[0] + " " + status(unpaid)[1]);
		// A cancelled order shows no order buttons in the full list.
		assertEquals("[]", buttons(rows(openList(home, R.id.account_order_all), 1).get(0)));
	}

	@Test
	public void confirmReceiptInTheDetailRefreshesIt() throws Exception {
		member();
		JSONObject shipped = order(2, null, 10031);
		ship(shipped);
		final OrderDetailActivity detail = detail(openList(myCentre(), R.id.account_order_pre_receive), 0);
		// After the confirmation the detail reloads in place; the state image turning into state2
		// marks that reload.
		detail.findViewById(R.id.submit_receive_order_btn).performClick();
		Host.waitFor("the received order", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return stateImage(detail) == R.drawable.order_detail_state2;
			}
		});
		assertEquals("[评价, 申请退货]", buttons(detail.getWindow().getDecorView()));
		assertEquals("已签收", text(detail.getWindow().getDecorView(), R.id.express_status_value));
		assertEquals("2 5", status(shipped)[0] + " " + status(shipped)[1]);
	}

	@Test
	public void payAgainGoesThroughAlipayAndTheOrderStaysUnpaid() throws Exception {
		member();
		JSONObject unpaid = order(2, null, 10012);
		OrderDetailActivity detail = detail(openList(myCentre(), R.id.account_order_pre_pay), 0);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_unpay_layout).getVisibility());
		assertEquals("[去支付, 取消订单]", buttons(detail.getWindow().getDecorView()));
		detail.findViewById(R.id.pay_order_btn).performClick();
		// Alipay cannot complete here, so the app shows its payment-failed dialog; dismissing it
		// leaves the order unpaid.
		Host.dialogWith("支付失败").dismiss();
		assertEquals(0, status(unpaid)[0]);
		// with the network down the signing fails and the screen stays
		Host.offline(() -> detail.findViewById(R.id.pay_order_btn).performClick());
		// The log under the tag getSign.onFailure is the signal to wait for, because the screen
		// itself does not change.
		Host.waitFor("the signing's failure", () -> !ShadowLog.getLogsForTag("getSign.onFailure").isEmpty());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_unpay_layout).getVisibility());
	}

	@Test
	public void logisticsShowsTheTrackOfTheDemoMembersShippedOrder() throws Exception {
		// Logs in the demo member, whose fixed orders carry the trade numbers below; no address or
		// order is created.
		login("13800000000");
		HomeMainActivity home = myCentre();
		// row() finds the row by its trade number rather than by position, since the demo member's
		// list order is not set by this test.
		View cancelled = row(openList(home, R.id.account_order_all), "20240504100000004");
		assertEquals("已取消", text(cancelled, R.id.order_status));
		assertEquals("[]", buttons(cancelled));

		final OrderListActivity list = openList(home, R.id.account_order_pre_receive);
		View shipped = row(list, "20240503100000003");
		assertEquals("[查看物流, 确认收货]", buttons(shipped));
		shipped.findViewById(R.id.order_logistics_btn).performClick();
		// Waits until the list has started its next activity, then launches that intent as the
		// logistics screen.
		Intent next = Host.waitFor("the logistics screen", new Callable<Intent>() {
			@Override
			public Intent call() {
				return shadowOf(list).getNextStartedActivity();
			}
		});
		OrderLogisticsActivity logistics = Host.launch(OrderLogisticsActivity.class, next);
		View screen = logistics.getWindow().getDecorView();
		assertEquals("圆通速递 YT3000000003 运输中", text(screen, R.id.express_company_value) + " " + text(screen, R.id.express_sn_value)
				+ " " + text(screen, R.id.express_status_value));
		LinearLayout track = (LinearLayout) logistics.findViewById(R.id.sl_logistics);
		// Two track entries: the first shows the normal icon, the second the dot icon with the
		// normal one gone.
		assertEquals(2, track.getChildCount());
		assertEquals("2024-05-05 07:40:00 快件已到达上海转运中心", text(track.getChildAt(0), R.id.time) + " " + text(track.getChildAt(0), R.id.remark));
		assertEquals(View.VISIBLE, track.getChildAt(0).findViewById(R.id.logistics_normal_icon).getVisibility());
		assertEquals(View.VISIBLE, track.getChildAt(1).findViewById(R.id.logistics_dot_icon).getVisibility());
		assertEquals(View.GONE, track.getChildAt(1).findViewById(R.id.logistics_normal_icon).getVisibility());
	}

	@Test
	public void myCentreBadgesCountOrdersToPayAndToReceive() throws Exception {
		member();
		// Two unpaid orders (pay types 2 and 0) and one paid order give badge counts of 2 to pay
		// and 1 to receive.
		order(2, null, 10011);
		order(0, null, 10021);
		Host.admin("/admin/order?out_trade_no=" + order(2, null, 10041).getString("out_trade_no") + "&action=paid");
		final HomeMainActivity home = myCentre();
		// Waits until both badges are visible before reading their numbers.
		Host.waitFor("both badges", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.findViewById(R.id.tv_pre_tip).getVisibility() == View.VISIBLE
						&& home.findViewById(R.id.tv_pre_rec_tip).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("2 1", text(home.getWindow().getDecorView(), R.id.tv_pre_tip) + " " + text(home.getWindow().getDecorView(), R.id.tv_pre_rec_tip));
	}

	@Test
	public void commentChecksItsTextAndTheServerCountsItOnEachProduct() throws Exception {
		member();
		JSONObject received = order(2, null, 10021, 10041);
		ship(received);
		// Receipt is confirmed straight on the server rather than in the app, so the row offers
		// the comment button.
		Host.post("Order/ConfirmReceipted", "{\"memberId\":\"" + memberId + "\",\"orderId\":\"" + received.getLong("Id") + "\"}");
		// Comment counts before commenting; one comment on the order should raise both products
		// 1002 and 1004 by one.
		int before1002 = product(1002).getJSONObject("product").getInt("commentCount");
		int before1004 = product(1004).getJSONObject("product").getInt("commentCount");
		final OrderListActivity list = openList(myCentre(), R.id.account_order_all);
		View row = rows(list, 1).get(0);
		assertEquals("[评价, 申请退货]", buttons(row));
		row.findViewById(R.id.comment_order_btn).performClick();
		CommentActivity comment = Host.launch(CommentActivity.class, shadowOf(list).getNextStartedActivity());
		TextView save = (TextView) comment.findViewById(R.id.header_save_btn);
		assertEquals("发表评论", save.getText().toString());

		save.performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		StringBuilder tooLong = new StringBuilder();
		// Appends until the length is 141, one over the 140-character limit that the toast names.
		while (tooLong.length() <= 140) {
			tooLong.append('好');
		}
		((TextView) comment.findViewById(R.id.comment_text)).setText(tooLong);
		save.performClick();
		assertEquals("最多可输入140字符", ShadowToast.getTextOfLatestToast());

		((TextView) comment.findViewById(R.id.comment_text)).setText("  布料厚实，颜色正  ");
		save.performClick();
		Host.dialogWith("您的评论已经成功提交。").findViewById(R.id.dialog_middle_button).performClick();
		assertTrue(comment.isFinishing());
		// Waits for the reloaded row, where the comment button is gone and return and logistics
		// remain.
		Host.waitFor("the reloaded list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return buttons(rows(list, 1).get(0)).equals("[申请退货, 查看物流]");
			}
		});
		for (int id : new int[]{1002, 1004}) {
			JSONObject detail = product(id);
			assertEquals(id == 1002 ? before1002 + 1 : before1004 + 1, detail.getJSONObject("product").getInt("commentCount"));
			assertEquals("布料厚实，颜色正", detail.getJSONObject("lastComment").getString("comment"));
		}
	}

	// ---- rules, branches and error paths ----

	@Test
	public void aMemberWithoutOrdersSeesTheTipAndNoBadges() throws Exception {
		member();
		HomeMainActivity home = myCentre();
		OrderListActivity list = openList(home, R.id.account_order_pre_receive);
		// A count of 0 waits for the empty layout before the tip text is read.
		rows(list, 0);
		assertEquals("您还没有待发货的订单", text(list.getWindow().getDecorView(), R.id.nodata_tips));
		// With no orders both badges stay INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_pre_tip).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_pre_rec_tip).getVisibility());
	}

	@Test
	public void aPaidOrderCancelledInItsDetailWaitsForItsRefund() throws Exception {
		member();
		JSONObject paid = order(2, null, 10013);
		Host.admin("/admin/order?out_trade_no=" + paid.getString("out_trade_no") + "&action=paid");
		// A paid but unshipped order sits in the to-receive list; its detail shows state1 and only
		// the cancel button.
		final OrderDetailActivity detail = detail(openList(myCentre(), R.id.account_order_pre_receive), 0);
		assertEquals(R.drawable.order_detail_state1, stateImage(detail));
		assertEquals("[取消订单]", buttons(detail.getWindow().getDecorView()));
		detail.findViewById(R.id.cancel_order_btn).performClick();
		Host.dialogWith("确定要取消该订单么？").findViewById(R.id.dialog_positive_button).performClick();
		Host.waitFor("the cancelled order", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The detail refreshes in place to the cancelled2 image, and its footer, which
				// holds every button, is then hidden.
				return stateImage(detail) == R.drawable.order_detail_state_cancelled2;
			}
		});
		assertEquals(View.GONE, detail.findViewById(R.id.foot_layout).getVisibility());
		assertEquals("3 6", status(paid)[0] + " " + status(paid)[1]);
	}

	@Test
	public void cancellingAnOrderShippedMeanwhileShowsTheServersReason() throws Exception {
		member();
		JSONObject unpaid = order(2, null, 10032);
		OrderListActivity list = openList(myCentre(), R.id.account_order_pre_pay);
		// The row loads while the order is still unpaid. ship() then pays and ships it behind the
		// screen, so the cancel works from stale state.
		View row = rows(list, 1).get(0);
		ship(unpaid);
		row.findViewById(R.id.cancel_order_btn).performClick();
		Host.dialogWith("确定要取消该订单么？").findViewById(R.id.dialog_positive_button).performClick();
		// Waits for the failure dialog that carries the server's reason; the statuses stay those
		// of the shipped order.
		Host.dialogWith("取消订单失败，原因：当前订单状态不能取消");
		assertEquals("1 4", status(unpaid)[0] + " " + status(unpaid)[1]);
	}

	@Test
	public void payingByBankCardOpensItsPaymentPage() throws Exception {
		member();
		// With pay type 0 the pay button opens a web page instead of Alipay.
		JSONObject unpaid = order(0, null, 10022);
		OrderListActivity list = openList(myCentre(), R.id.account_order_pre_pay);
		rows(list, 1).get(0).findViewById(R.id.pay_order_btn).performClick();
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
		// The page URL is the server's KuaiQian send page, with the trade number as orderId.
		assertEquals(AppConfig.SERVERURL + "/KuaiQian/send.aspx?orderId=" + unpaid.getString("out_trade_no"), page.getStringExtra("url"));
		assertEquals(0, status(unpaid)[0]);
	}

	// ---- helpers ----

	/** Registers a member of its own with an address, and logs in as the app does. */
	private void member() throws Exception {
		// For example, the first call builds 1397711 + 0001 = 13977110001.
		String mobile = "1397711" + String.format("%04d", ++members);
		// The password is sent as the MD5 of 123456, the same digest that login() sends.
		Host.post("Member/Register", new JSONObject().put("mobile", mobile).put("password", MD5Util.MD5Encode("123456", "utf-8"))
				.put("name", "ord" + mobile).put("email", "").toString());
		login(mobile);
		// Saves one address and keeps its Id for order(); the member id is sent as a string.
		addressId = Host.post("MemberAddress/SaveAddress", new JSONObject().put("memberId", "" + memberId).put("recipient", "钱一")
				.put("phone", "13912345678").put("streetAddress", "南京路1号").put("deliveryTerm", "不限送货时间")
				.put("addressTypeName", "住宅").put("regionCode", "310101").put("memberAddressId", "0").toString())
				.getJSONObject("data").getLong("Id");
	}

	private void login(String mobile) {
		// Starts the app's own login, then waits for it to finish and keeps the member's id.
		BaseApplication.getInstance().goLogin(mobile, MD5Util.MD5Encode("123456", "utf-8"));
		memberId = loggedIn(null).getId();
	}

	/** A login other than the given one, once its favourites (the last call the login makes) are in. */
	private static MemberInfo loggedIn(final MemberInfo previous) {
		return Host.waitFor("the login", new Callable<MemberInfo>() {
			@Override
			public MemberInfo call() {
				MemberInfo member = BaseApplication.getInstance().loginMember;
				// Null until the login member is a different object from previous and has its
				// favourite ids, the last thing the login fills in.
				return member != previous && member.getFavoriteProductIds() != null ? member : null;
			}
		});
	}

	/** Commits an order as checkout does (OrderSubmitRequest through HttpHelper.commitOrder), one of each SKU. */
	private JSONObject order(int payType, MemberCoupon coupon, long... skuIds) {
		OrderSubmitRequest request = new OrderSubmitRequest();
		ArrayList<PayOrderProduct> lines = new ArrayList<PayOrderProduct>();
		for (long skuId : skuIds) {
			PayOrderProduct line = new PayOrderProduct();
			// The product id is the SKU id divided by 10; for example, SKU 10022 gives product
			// 1002.
			line.setProduct(skuId / 10);
			line.setSkuId(skuId);
			line.setQuantity(1);
			lines.add(line);
		}
		request.setPayOrderProducts(lines);
		ArrayList<MemberCoupon> coupons = new ArrayList<MemberCoupon>();
		if (coupon != null) {
			coupons.add(coupon);
		}
		request.setSelectedCoupons(coupons);
		request.setSelectedMemberAddressId(addressId);
		request.setMemberId(memberId);
		// Total quantity equals the number of SKUs, because every line has quantity 1.
		request.setTotalQuantity(skuIds.length);
		request.setPayType(payType);
		// A one-element array lets the anonymous handler hand the response out; only onSuccess
		// sets it.
		final JSONObject[] reply = new JSONObject[1];
		HttpHelper.commitOrder(request.toJsonString(), this, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				reply[0] = response;
			}
		});
		return Host.waitFor("the committed order", new Callable<JSONObject>() {
			@Override
			public JSONObject call() throws Exception {
				// Gives the committed order from data, with the Id, out_trade_no and orderTime
				// that the tests read.
				return reply[0].getJSONObject("data");
			}
		});
	}

	/** The shop takes the payment and ships the order. */
	private static void ship(JSONObject order) throws Exception {
		// Marks the order paid, then shipped, both by its trade number.
		Host.admin("/admin/order?out_trade_no=" + order.getString("out_trade_no") + "&action=paid");
		Host.admin("/admin/order?out_trade_no=" + order.getString("out_trade_no") + "&action=ship");
	}

	/** The order's client and server status on the stub server. */
	private int[] status(JSONObject order) throws Exception {
		// Loads the order detail as the app does, passing the member and order Id as strings.
		JSONObject o = Host.post("Order/LoadClientOrderDetail", "{\"memberId\":\"" + memberId + "\",\"orderId\":\"" + order.getLong("Id") + "\"}")
				.getJSONObject("data").getJSONObject("order");
		return new int[]{o.getInt("clientStatus"), o.getInt("serverStatus")};
	}

	private static JSONObject product(long id) throws Exception {
		return Host.post("Product/GetProductDetail", "{\"productId\":\"" + id + "\"}").getJSONObject("data");
	}

	/** From the start: home (which logs the saved member in again), then its my-centre tab. */
	private static HomeMainActivity myCentre() {
		Host.startApp();
		// Keeps the current member so that loggedIn() waits for the new login object home creates,
		// not this one.
		MemberInfo member = BaseApplication.getInstance().loginMember;
		HomeMainActivity home = Host.launch(HomeMainActivity.class, Host.startApp());
		loggedIn(member);
		home.findViewById(R.id.float_mine_layout).performClick();
		// Idles the main looper so the tab switch and its posted work run before the caller reads
		// the views.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	private static OrderListActivity openList(HomeMainActivity home, int entry) {
		home.findViewById(entry).performClick();
		// Launches the OrderListActivity intent that the entry tap started.
		return Host.launch(OrderListActivity.class, shadowOf(home).getNextStartedActivity());
	}

	/** Taps the products of the list's row at the position and opens the detail, once it has loaded. */
	private static OrderDetailActivity detail(OrderListActivity list, int position) {
		// rows() needs exactly position + 1 rows, so position 0 needs a one-row list; tapping the
		// row's product container opens the detail.
		rows(list, position + 1).get(position).findViewById(R.id.product_info_container).performClick();
		final OrderDetailActivity detail = Host.launch(OrderDetailActivity.class, shadowOf(list).getNextStartedActivity());
		Host.waitFor("the order detail", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A filled order number marks the detail as loaded.
				return text(detail.getWindow().getDecorView(), R.id.order_sn).length() > 0;
			}
		});
		return detail;
	}

	/** The list's order rows as its adapter gives them, once there are the given number. */
	private static List<View> rows(final Activity list, final int count) {
		return Host.waitFor(count + " order rows", new Callable<List<View>>() {
			@Override
			public List<View> call() {
				ListView view = (ListView) list.findViewById(R.id.listView);
				List<View> rows = new ArrayList<View>();
				if (count == 0) {
					// For zero the ListView is not examined; the empty state is faush_layout being
					// visible.
					return list.findViewById(R.id.faush_layout).getVisibility() == View.VISIBLE ? rows : null;
				}
				// Null while the list is hidden, has no adapter, or holds a different number of
				// rows than count.
				if (view.getVisibility() != View.VISIBLE || view.getAdapter() == null || view.getAdapter().getCount() != count) {
					return null;
				}
				for (int i = 0; i < count; i++) {
					// No view is passed for reuse, so the adapter builds each row from its current
					// data; these rows are not attached to the ListView.
					rows.add(view.getAdapter().getView(i, null, view));
				}
				return rows;
			}
		});
	}

	private static View row(final Activity list, final String outTradeNo) {
		return Host.waitFor("the row of " + outTradeNo, new Callable<View>() {
			@Override
			public View call() {
				ListView view = (ListView) list.findViewById(R.id.listView);
				// Scans every adapter row and matches its order_sn text, giving null until a row
				// with that trade number exists.
				for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
					View row = view.getAdapter().getView(i, null, view);
					if (text(row, R.id.order_sn).equals(outTradeNo)) {
						return row;
					}
				}
				return null;
			}
		});
	}

	/** The texts of the order buttons shown, in layout order. */
	private static String buttons(View root) {
		List<String> shown = new ArrayList<String>();
		for (int id : BUTTONS) {
			TextView button = (TextView) root.findViewById(id);
			// Where root has a foot_layout, as in a detail screen, buttons count only while that
			// footer is visible; without one, only the button's own visibility counts.
			if (button.getVisibility() == View.VISIBLE && (root.findViewById(R.id.foot_layout) == null
					|| root.findViewById(R.id.foot_layout).getVisibility() == View.VISIBLE)) {
				shown.add(button.getText().toString());
			}
		}
		return shown.toString();
	}

	private static String line(View line) {
		// Joins name, price, colour, size and count with spaces, for example 北欧简约遮光窗帘 ¥199 米白 S码 X
		// 1.
		return text(line, R.id.order_product_name) + " " + text(line, R.id.order_product_amount) + " " + text(line, R.id.order_product_color)
				+ " " + text(line, R.id.order_product_size) + " " + text(line, R.id.order_product_count);
	}

	private static int stateImage(Activity detail) {
		if (detail.findViewById(R.id.order_state_layout).getVisibility() != View.VISIBLE) {
			// 0 when the state layout is hidden; Android resource ids are never 0, so this matches
			// no drawable.
			return 0;
		}
		// Robolectric's drawable shadow gives the resource id the image was created from, which
		// the tests compare with R.drawable ids.
		return shadowOf(((ImageView) detail.findViewById(R.id.order_state_image)).getDrawable()).getCreatedFromResId();
	}
}
