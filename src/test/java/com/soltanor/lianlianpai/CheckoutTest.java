/*
 * Robolectric tests for cart, checkout and payment that combine the app's screens with direct
 * server calls. Members, coupons, addresses and order lookups go to the server through post, while
 * cart lines come from the product page's button or from addToCart, which feeds the server's
 * product detail into the app's shared ShoppingCart. Screens load asynchronously, so open,
 * checkout, row and the tests poll with Host.waitFor until a started intent, a fee or a row
 * appears. Tests read the cart through BaseApplication's shoppingCart and may replace it, as after
 * a simulated restart.
 */
package com.soltanor.lianlianpai;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltanor.lianlianpai.activity.CartFloatView;
import com.soltanor.lianlianpai.activity.HomeMainActivity;
import com.soltanor.lianlianpai.activity.ProductDetailActivity;
import com.soltanor.lianlianpai.activity.SelectCouponActivity;
import com.soltanor.lianlianpai.activity.ShoppingCartActivity;
import com.soltanor.lianlianpai.activity.ShoppingCartActivity_Back;
import com.soltanor.lianlianpai.activity.StatementActivity;
import com.soltanor.lianlianpai.activity.WebviewActivity;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.CartProduct;
import com.soltanor.lianlianpai.model.ProductInfo;
import com.soltanor.lianlianpai.model.ProductSKU;
import com.soltanor.lianlianpai.model.ShoppingCart;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.MD5Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;

import static com.soltanor.lianlianpai.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart, checkout and payment, from the home screen's cart tab to the order the server lists. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	/**
	 * Seeded from the clock so mobiles differ between runs, and shared by all tests so they differ
	 * within one; a seed of 4567890 gives the first member 13904567891.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() / 1000 % 1000000) * 10);

	// ---- the user's surroundings: the server, a member, products ----

	private static String read(InputStream in) {
		// The \A delimiter matches only at the input's start, so next() returns the whole stream
		// as one token.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	private static JSONObject post(String api, JSONObject body) throws Exception {
		return Host.post(api, body.toString());
	}

	/** Registers a new member and logs in through the app; with an address (Beijing) it is the default one. */
	private static long member(boolean withAddress) throws Exception {
		// The sequence is wrapped to at most eight digits and zero-padded, so the mobile always
		// has eleven.
		String mobile = String.format("139%08d", SEQ.incrementAndGet() % 100000000), password = MD5Util.MD5Encode("123456", "utf-8");
		post("Member/Register", new JSONObject().put("mobile", mobile).put("password", password).put("name", "买家" + mobile).put("email", ""));
		BaseApplication.getInstance().goLogin(mobile, password);
		long id = Host.waitFor("the login", new Callable<Long>() {
			@Override
			public Long call() {
				return BaseApplication.getInstance().isLogined() ? BaseApplication.getInstance().loginMember.getId() : null;
			}
		});
		if (withAddress) {
			// The address is saved after login, with the member's mobile as its phone.
			post("MemberAddress/SaveAddress", new JSONObject().put("memberId", "" + id).put("recipient", "李四").put("phone", mobile)
					.put("streetAddress", "建国路99号").put("deliveryTerm", "工作日").put("addressTypeName", "公司")
					.put("regionCode", "110105").put("memberAddressId", "0"));
		}
		return id;
	}

	/** Puts a product's SKU in the cart as the detail screen's add-to-cart does, from the product's detail answer. */
	private static void addToCart(long productId, long skuId) throws Exception {
		JSONObject detail = post("Product/GetProductDetail", new JSONObject().put("productId", "" + productId)).getJSONObject("data");
		ProductInfo product = JSONHelper.parseObject(detail.getJSONObject("product"), ProductInfo.class);
		JSONArray skus = detail.getJSONArray("productSKUs");
		for (int i = 0; i < skus.length(); i++) {
			ProductSKU sku = JSONHelper.parseObject(skus.getJSONObject(i), ProductSKU.class);
			// Only the SKU with the requested id is added, together with the product parsed from
			// the same answer, and addProduct must accept it.
			if (sku.getId() == skuId) {
				assertTrue(BaseApplication.getInstance().shoppingCart.addProduct(product, sku));
			}
		}
	}

	private static JSONArray orders(long memberId, int type) throws Exception {
		// dataList holds one entry per order, each with an order object and its products, as the
		// tests read them.
		return post("Order/LoadMemberOrders", new JSONObject().put("memberId", "" + memberId).put("orderType", "" + type)).getJSONArray("dataList");
	}

	// ---- the screens ----

	/** The curtain's product page (1001), once it shows its SKUs. */
	private static ProductDetailActivity curtainPage() {
		final ProductDetailActivity detail = Host.launch(ProductDetailActivity.class,
				new Intent().putExtra("productId", "1001").putExtra("productName", ""));
		Host.waitFor("the SKUs", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The colour items fill in only after the detail loads, so their presence marks a
				// ready page.
				return ((ViewGroup) detail.findViewById(R.id.ll_color_items)).getChildCount() > 0;
			}
		});
		return detail;
	}

	/** The cart as a new start of the app reads it back from where it was saved. */
	private static ShoppingCart restartedCart() throws Exception {
		Field saved = ShoppingCart.class.getDeclaredField("instance");
		saved.setAccessible(true);
		// Clearing the static instance field drops the cached cart, so newInstance has to build a
		// new one from what was saved.
		saved.set(null, null);
		return ShoppingCart.newInstance();
	}

	private static HomeMainActivity home() {
		// Only the second start's intent launches home; the first call's result is discarded.
		Host.startApp();
		return Host.launch(HomeMainActivity.class, Host.startApp());
	}

	private static HomeMainActivity cartTab() {
		HomeMainActivity home = home();
		home.findViewById(R.id.float_bag_layout).performClick();
		// Idling the main looper runs the tab switch's queued work before the caller reads the
		// cart views.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	private static <A extends Activity> A open(final Activity from, View tap, final Class<A> screen) {
		tap.performClick();
		// A tap may start more than one activity, so started intents are drained until one names
		// the wanted class; the others are dropped.
		return Host.launch(screen, Host.waitFor(screen.getSimpleName(), new Callable<Intent>() {
			@Override
			public Intent call() {
				Intent next;
				while ((next = shadowOf(from).getNextStartedActivity()) != null) {
					// Intents without a component, such as implicit ones, are skipped.
					if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
						return next;
					}
				}
				return null;
			}
		}));
	}

	/** The cart tab's checkout, once the screen has the default address and its express fee. */
	private static StatementActivity checkout(Activity cart) {
		final StatementActivity statement = open(cart, cart.findViewById(R.id.cart_btn), StatementActivity.class);
		Host.waitFor("the express fee", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The fee shows ¥0.00 until the address and fee have loaded, so a changed value
				// marks a ready screen.
				return !text(statement, R.id.express_fee_amount).equals("¥0.00");
			}
		});
		return statement;
	}

	/** The list row showing the text. */
	private static View row(final ListView list, final String text) {
		return Host.waitFor("a row with " + text, new Callable<View>() {
			@Override
			public View call() {
				// Rows are the list's current children, so only a line on screen can be found.
				for (int i = 0; i < list.getChildCount(); i++) {
					if (Host.contains(list.getChildAt(i), text)) {
						return list.getChildAt(i);
					}
				}
				return null;
			}
		});
	}

	private static int rows(ListView list) {
		int n = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			// Counts the visible children holding a product name, which leaves out headers and
			// footers without one.
			n += list.getChildAt(i).findViewById(R.id.product_name) != null ? 1 : 0;
		}
		return n;
	}

	// ---- the jobs ----

	@Test
	public void cartShowsLinesWhoseChangesTheTotalFollowsAndKeepsThemOverARestart() throws Exception {
		// the curtain's default SKU from its page's add-to-cart, the other line as that button adds it
		ProductDetailActivity detail = curtainPage();
		// The buy button adds the page's default SKU, the one the row checks below expect.
		detail.findViewById(R.id.buy_btn).performClick();
		addToCart(1002, 10022);
		HomeMainActivity home = cartTab();
		ListView list = (ListView) home.findViewById(R.id.shopping_cart_list_view);
		View curtain = row(list, "北欧简约遮光窗帘");
		View stripes = row(list, "地中海条纹窗帘");
		assertTrue(Host.contains(curtain, "米白") && Host.contains(curtain, "S码") && Host.contains(curtain, "¥199"));
		assertTrue(Host.contains(stripes, "白色") && Host.contains(stripes, "XL码") && Host.contains(stripes, "¥69"));
		// Both lines start selected, so the total is 199 + 69 = 268.
		assertEquals("268", text(home, R.id.total_amount));

		curtain.findViewById(R.id.btn_plus).performClick();
		assertEquals("2", ((TextView) curtain.findViewById(R.id.text_nums)).getText().toString());
		assertTrue(Host.contains(curtain, "¥398"));
		// With the curtain at quantity 2 the total is 398 + 69 = 467.
		assertEquals("467", text(home, R.id.total_amount));
		curtain.findViewById(R.id.btn_minus).performClick();
		stripes.findViewById(R.id.select_item_image).performClick();
		// The minus brings the curtain back to one, and the tap on the stripes' box unselects that
		// line, leaving 199.
		assertEquals("199", text(home, R.id.total_amount));

		// delete the selected line (the curtain); then change the other one
		home.findViewById(R.id.delete_btn).performClick();
		// Only the curtain is selected, so the dialog counts one product and the stripes line
		// stays.
		Host.dialogWith("您确认要删除购物车中选中的1种商品吗？").findViewById(R.id.dialog_positive_button).performClick();
		// The stripes line is still unselected, so nothing counts towards the total.
		assertEquals("0", text(home, R.id.total_amount));
		stripes = row(list, "地中海条纹窗帘");
		assertEquals(1, rows(list));
		stripes.findViewById(R.id.btn_plus).performClick();
		stripes.findViewById(R.id.select_item_image).performClick();
		// Quantity 2 and selected again: 2 × 69 = 138.
		assertEquals("138", text(home, R.id.total_amount));

		// a restart reads the cart back as it was left
		ShoppingCart restarted = restartedCart();
		assertEquals(1, restarted.getCartProducts().size());
		assertEquals(10022, restarted.getCartProducts().get(0).getSku().getId());
		// The restarted cart has the one line and a count of 2, the quantity it was left with.
		assertEquals(2, restarted.getTotalSelCount());

		// the product page's cart button opens the cart on its own screen
		BaseApplication.getInstance().shoppingCart = restarted;
		// The restored cart is put in place first, so the screen this button opens shows its line
		// and total.
		ShoppingCartActivity cart = open(detail, detail.findViewById(R.id.shoppingcart_btn_layout), ShoppingCartActivity.class);
		assertEquals("购物车", text(cart, R.id.header_title));
		row((ListView) cart.findViewById(R.id.shopping_cart_list_view), "地中海条纹窗帘");
		assertEquals("138", text(cart, R.id.total_amount));
		// ShoppingCartActivity_Back launched with a bare intent shows the same total.
		assertEquals("138", text(Host.launch(ShoppingCartActivity_Back.class, new Intent()), R.id.total_amount));
	}

	@Test
	public void cartFloatViewShowsTheBagAndOrderCounts() {
		HomeMainActivity home = home();
		CartFloatView bar = new CartFloatView(home, home.findViewById(R.id.fl_content), CartFloatView.ALL_SHOW, 0, false);
		bar.show();
		bar.setBagNum(2);
		TextView bag = (TextView) bar.getFloatView().findViewById(R.id.float_num);
		assertEquals("2", bag.getText().toString());
		// The order count arrives as an event; the assertion right after the post shows the bar
		// updated before post returned.
		EventBus.getDefault().post(new Events.OrderCountUpdateEvent(3));
		assertEquals("3", ((TextView) bar.getFloatView().findViewById(R.id.float_mine_num)).getText().toString());
		bar.dismiss();
		assertEquals(View.GONE, bag.getVisibility());
		// dismiss hides the count and unregisters the bar from the event bus.
		assertFalse(EventBus.getDefault().isRegistered(bar));
	}

	@Test
	public void checkoutAsksForALoginFirst() throws Exception {
		addToCart(1004, 10041);
		HomeMainActivity home = cartTab();
		StatementActivity statement = open(home, home.findViewById(R.id.cart_btn), StatementActivity.class);
		// No member is logged in and no address exists, so the address line holds its prompt.
		assertEquals("请添加收货地址", text(statement, R.id.address));
		statement.findViewById(R.id.ll_manual_pay).performClick();
		statement.findViewById(R.id.submit_order).performClick();
		// With a pay type chosen, submitting as a guest ends at the login prompt.
		Host.dialogWith("请先登录帘帘拍");
	}

	@Test
	public void checkoutWithAddressFeeAndCouponCommitsTheOrderAndEmptiesTheCart() throws Exception {
		long member = member(true);
		// The member takes coupon C10 first, so checkout can offer it.
		post("Coupon/MemberTakeCoupon", new JSONObject().put("memberId", "" + member).put("couponNumber", "C10"));
		addToCart(1001, 10011);
		HomeMainActivity home = cartTab();
		final StatementActivity statement = checkout(home);
		assertEquals("李四", text(statement, R.id.buyer));
		assertEquals("北京市北京市朝阳区建国路99号", text(statement, R.id.address));
		assertEquals("¥199.00", text(statement, R.id.product_total_amount));
		// 1.5 kg to Beijing: 10 + 2 per started kg above the first
		assertEquals("¥12.00", text(statement, R.id.express_fee_amount));
		// 199 + 12 = 211 before any coupon.
		assertEquals("¥211.00", text(statement, R.id.order_amount));

		// The coupon entry only appears after the member's coupons load.
		Host.waitFor("the coupon entry", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return statement.findViewById(R.id.ll_select_coupon).getVisibility() == View.VISIBLE;
			}
		});
		SelectCouponActivity coupons = open(statement, statement.findViewById(R.id.ll_select_coupon), SelectCouponActivity.class);
		row((ListView) coupons.findViewById(R.id.coupons_list), "新人优惠券").performClick();
		// Tapping a coupon row closes the coupon screen and hands the choice back.
		assertTrue(coupons.isFinishing());
		assertEquals("新人优惠券(元) (1)张", text(statement, R.id.coupon_name));
		// The coupon takes 10 off: 211 − 10 = 201, matching the totalCouponAmount the server
		// stores.
		assertEquals("¥201.00", text(statement, R.id.order_amount));

		statement.findViewById(R.id.ll_manual_pay).performClick();
		statement.findViewById(R.id.submit_order).performClick();
		Host.dialogWith("您的订单已经提交成功，请等待收货。");
		// A committed order empties the cart.
		assertEquals(0, BaseApplication.getInstance().shoppingCart.getTotalCount());

		JSONArray list = orders(member, 3);
		assertEquals(1, list.length());
		JSONObject order = list.getJSONObject(0).getJSONObject("order");
		assertEquals(201.0, order.getDouble("totalFee"), 0);
		assertEquals(10.0, order.getDouble("totalCouponAmount"), 0);
		assertEquals("等待收货", order.getString("clientStatusText"));
		assertEquals(10011, list.getJSONObject(0).getJSONArray("products").getJSONObject(0).getLong("skuId"));
		// the coupon is used up
		assertEquals(0, post("Coupon/GetMemberCoupons", new JSONObject().put("memberId", "" + member)).getJSONArray("dataList").length());
	}

	@Test
	public void payingByAlipayWechatOrBankLeavesTheOrderUnpaid() throws Exception {
		long member = member(true);
		HomeMainActivity home = cartTab();
		// WeChat's refresh broadcast runs the app's registration receiver against the stand-in
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// hasReceiverForIntent checks the application's registered receivers, so the broadcast
		// below has a receiver to run.
		assertTrue(shadowOf(home.getApplication()).hasReceiverForIntent(refresh));
		home.sendBroadcast(refresh);

		// Each payment attempt commits an order and empties the cart, so a line is added before
		// each checkout.
		addToCart(1004, 10041);
		StatementActivity statement = checkout(home);
		statement.findViewById(R.id.ll_ali_pay).performClick();
		statement.findViewById(R.id.submit_order).performClick();
		// The Alipay attempt ends at a failure dialog.
		Host.dialogWith("支付失败");

		addToCart(1004, 10041);
		statement = checkout(home);
		statement.findViewById(R.id.weixin_pay_selected).performClick();
		statement.findViewById(R.id.submit_order).performClick();
		// The toast is polled, as it appears some time after the tap.
		Host.waitFor("WeChat's answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "未安装微信，订单未支付".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		addToCart(1004, 10041);
		statement = checkout(home);
		statement.findViewById(R.id.ll_bank_pay).performClick();
		WebviewActivity bank = open(statement, statement.findViewById(R.id.submit_order), WebviewActivity.class);
		assertEquals("快钱支付", text(bank, R.id.header_title));
		JSONArray unpaid = orders(member, 1);
		// All three attempts left an order unpaid.
		assertEquals(3, unpaid.length());
		// The newest order is listed first, so index 0 is the bank order whose page is open.
		String tradeNo = unpaid.getJSONObject(0).getJSONObject("order").getString("out_trade_no");
		String url = shadowOf((WebView) bank.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals(AppConfig.SERVERURL + "/KuaiQian/send.aspx?orderId=" + tradeNo, url);
		// The test fetches the page itself; the server's answer names the order as unpaid.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(read(in).contains("订单 " + tradeNo + " 尚未支付"));
		}
		for (int i = 0; i < 3; i++) {
			assertEquals(i, unpaid.getJSONObject(i).getJSONObject("order").getInt("payType"));
		}
		assertEquals(0, BaseApplication.getInstance().shoppingCart.getTotalCount());
	}

	// ---- rules, branches and error paths ----

	@Test
	public void aRepeatedAddIsSavedAndAScrolledListChangesOnlyTheTappedLines() throws Exception {
		// the product page's add-to-cart twice on the same SKU, then a new start
		ProductDetailActivity detail = curtainPage();
		detail.findViewById(R.id.buy_btn).performClick();
		detail.findViewById(R.id.buy_btn).performClick();
		// Two adds of one SKU make one line of quantity 2, and the bag shows that count.
		assertEquals("(2)", text(detail, R.id.bag_num));
		BaseApplication.getInstance().shoppingCart = restartedCart();
		assertEquals(2, BaseApplication.getInstance().shoppingCart.getCartProducts().get(0).getQuantity());

		// more lines than the screen holds: those shown are unselected, then the list is scrolled to its end and back
		addToCart(1002, 10022);
		addToCart(1003, 10031);
		addToCart(1004, 10041);
		addToCart(1004, 10042);
		HomeMainActivity home = cartTab();
		final ListView list = (ListView) home.findViewById(R.id.shopping_cart_list_view);
		row(list, "北欧简约遮光窗帘");
		List<CartProduct> lines = BaseApplication.getInstance().shoppingCart.getCartProducts();
		// last is the cart index of the last row on screen, found by taking the header views off
		// the list position.
		int last = list.getLastVisiblePosition() - list.getHeaderViewsCount();
		// At least one line lies below the screen, which the scroll check needs.
		assertTrue(last < lines.size() - 1);
		for (int i = 0; i < list.getChildCount(); i++) {
			View box = list.getChildAt(i).findViewById(R.id.select_item_image);
			if (box != null) {
				box.performClick();
			}
		}
		// Scrolling to the end and back reuses row views for other lines; each line's selection
		// must stay its own.
		Host.scrollToEndAndBack(list);
		double total = 0;
		for (int i = 0; i < lines.size(); i++) {
			assertEquals("line " + i, i > last, lines.get(i).isSelected());
			total += i > last ? lines.get(i).getAmount() : 0;
		}
		// The total covers only the off-screen lines still selected, formatted as the screen
		// formats prices.
		assertEquals(CommonUtil.formatPrice(total, false), text(home, R.id.total_amount));
	}

	@Test
	public void emptyCartNeedsNoCheckout() {
		HomeMainActivity home = cartTab();
		assertEquals(View.VISIBLE, home.findViewById(R.id.no_goods_layout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.shopping_cart_btn).getVisibility());
		home.findViewById(R.id.delete_btn).performClick();
		Host.dialogWith("请先选中商品再点删除按钮");
		home.findViewById(R.id.cart_btn).performClick();
		Host.dialogWith("您没有购买任何商品，无需结算");
		// Neither button starts an activity.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void orderNeedsAnAddressAndAPayTypeAndIsSubmittedOnce() throws Exception {
		long member = member(false);
		addToCart(1004, 10041);
		HomeMainActivity home = cartTab();
		// The member has no address, so the screen is opened without waiting for an express fee.
		StatementActivity statement = open(home, home.findViewById(R.id.cart_btn), StatementActivity.class);
		statement.findViewById(R.id.ll_manual_pay).performClick();
		statement.findViewById(R.id.submit_order).performClick();
		Host.dialogWith("请输入正确的收货地址");

		// The address is added on the server only now, so the next checkout screen loads it.
		post("MemberAddress/SaveAddress", new JSONObject().put("memberId", "" + member).put("recipient", "王五").put("phone", "13900000000")
				.put("streetAddress", "漕溪北路1号").put("regionCode", "310104").put("memberAddressId", "0"));
		statement = checkout(home);
		statement.findViewById(R.id.submit_order).performClick();
		Host.dialogWith("请选择支付方式");
		// Refused submits send no order.
		assertEquals(0, orders(member, 3).length());
		statement.findViewById(R.id.manual_pay_selected).performClick();
		statement.findViewById(R.id.submit_order).performClick();
		statement.findViewById(R.id.submit_order).performClick(); // again before the answer: not sent again
		int sent = 0;
		// Counts CommitOrder requests logged under the HttpUtil tag, which the second tap must not
		// add to.
		for (ShadowLog.LogItem request : ShadowLog.getLogsForTag("HttpUtil")) {
			sent += request.msg.contains("Order/CommitOrder") ? 1 : 0;
		}
		assertEquals(1, sent);
		Host.dialogWith("您的订单已经提交成功");
		statement.findViewById(R.id.submit_order).performClick();
		// Once the order is in, a further tap is refused with this dialog and no second order is
		// made.
		Host.dialogWith("订单已经提交。");
		assertEquals(1, orders(member, 3).length());
	}
}
