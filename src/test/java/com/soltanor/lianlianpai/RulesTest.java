/*
 * Checks, under Robolectric, the plain rules the app's network and screen code rely on, without
 * starting any screen. Server JSON is parsed into models through JSONHelper.parseObject and
 * ProductInfo.getListByJsonArray. Request models are written with toJsonString and parsed again,
 * to show that their nested arrays and quoted text survive. An in-memory XML stream is fed to
 * ParseXmlService, model lists are sorted with the four comparators, and CommonUtil's price
 * formatting, null checks and input checks are called directly. The tests share no fields.
 */
package com.soltanor.lianlianpai;

import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.model.CouponType;
import com.soltanor.lianlianpai.model.LeftMenuItem;
import com.soltanor.lianlianpai.model.MemberCoupon;
import com.soltanor.lianlianpai.model.OrderSubmitRequest;
import com.soltanor.lianlianpai.model.ReturnOrderData;
import com.soltanor.lianlianpai.model.ReturnProduct;
import com.soltanor.lianlianpai.model.PayOrderProduct;
import com.soltanor.lianlianpai.model.ProductInfo;
import com.soltanor.lianlianpai.model.ProductProperty;
import com.soltanor.lianlianpai.model.TopTabItem;
import com.soltanor.lianlianpai.update.ParseXmlService;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.MenuItemComparator;
import com.soltanor.lianlianpai.util.SortByDiscountComparator;
import com.soltanor.lianlianpai.util.SortByPriceComparator;
import com.soltanor.lianlianpai.util.TopItemComparator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: the server's keys onto the models, the update file, sorting, prices and checks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void serverKeysMapOntoModelFields() throws Exception {
		// Coupon_Id arrives as the string "7" but is read back as the int 7, and type 1 maps to
		// CouponTypeCoupon. The 'T' in the ISO date becomes a space. The parse must not throw on
		// the extra unknownKey.
		MemberCoupon coupon = JSONHelper.parseObject(new JSONObject(
				"{\"Id\":5,\"Coupon_Id\":\"7\",\"type\":1,\"amount\":20,\"name\":\"满减券\","
						+ "\"activeEndDate\":\"2030-01-02T03:04:05\",\"unknownKey\":1}"), MemberCoupon.class);
		assertEquals(5, coupon.getId());
		assertEquals(7, coupon.getCoupon_Id());
		assertEquals(CouponType.CouponTypeCoupon, coupon.getType());
		assertEquals(20, coupon.getAmount());
		assertEquals("2030-01-02 03:04:05", coupon.getActiveEndDate());

		ProductProperty property = JSONHelper.parseObject(new JSONObject(
				"{\"Id\":3,\"Product_Id\":9,\"propertyName\":\"材质\",\"isHidden\":true}"), ProductProperty.class);
		assertEquals(9, property.getProduct_Id());
		assertTrue(property.isHidden());

		// The second object has no price or inventory keys, so this also shows that missing keys
		// leave defaults rather than dropping the item: both come back, in input order.
		JSONArray products = new JSONArray("[{\"Id\":1,\"name\":\"A\",\"originalPrice\":99.5,\"inventoryAmount\":0},{\"Id\":2,\"name\":\"B\"}]");
		ArrayList<ProductInfo> list = ProductInfo.getListByJsonArray(products);
		assertEquals(2, list.size());
		// A delta of 0 demands an exact match, which works because 99.5 is exactly representable
		// as a double.
		assertEquals(99.5, list.get(0).getOriginalPrice(), 0);
		assertEquals("B", list.get(1).getName());
	}

	@Test
	public void orderRequestIsWrittenWithNestedArrays() throws Exception {
		PayOrderProduct line = new PayOrderProduct();
		line.setProduct(12);
		line.setSkuId(34);
		line.setQuantity(2);
		line.setAmount(199.0);
		OrderSubmitRequest request = new OrderSubmitRequest();
		request.setPayOrderProducts(new ArrayList<>(Collections.singletonList(line)));
		request.setSelectedCoupons(new ArrayList<MemberCoupon>());
		// The output is parsed back so the checks test real JSON structure. getJSONArray throws if
		// a key is missing, so the empty coupon list must still be written as an array, of length
		// 0.
		JSONObject json = new JSONObject(request.toJsonString());
		JSONObject sent = json.getJSONArray("payOrderProducts").getJSONObject(0);
		assertEquals(12, sent.getLong("product"));
		assertEquals(34, sent.getLong("skuId"));
		assertEquals(2, sent.getInt("quantity"));
		assertEquals(0, json.getJSONArray("selectedCoupons").length());

		// quotes and brackets in texts stay as written
		MemberCoupon coupon = new MemberCoupon();
		// These texts hold quotes and brackets that would end a JSON string or open an array; new
		// JSONObject below throws if toJsonString does not escape them.
		coupon.setName("[新人]\"满减\"券");
		request.setSelectedCoupons(new ArrayList<>(Collections.singletonList(coupon)));
		request.setInvoiceTitle("甲\"公司\"");
		json = new JSONObject(request.toJsonString());
		assertEquals("[新人]\"满减\"券", json.getJSONArray("selectedCoupons").getJSONObject(0).getString("name"));
		assertEquals("甲\"公司\"", json.getString("invoiceTitle"));

		// so does the return request's reason, beside its list of lines
		ReturnProduct returned = new ReturnProduct();
		returned.setOrderProductId(56);
		returned.setQuantity(1);
		ReturnOrderData returnData = new ReturnOrderData();
		returnData.setReturnProducts(new ArrayList<>(Collections.singletonList(returned)));
		returnData.setReturnReason("尺寸\"不对\"[偏小]");
		json = new JSONObject(returnData.toJsonString());
		assertEquals("尺寸\"不对\"[偏小]", json.getString("returnReason"));
		assertEquals(56, json.getJSONArray("returnProducts").getJSONObject(0).getLong("orderProductId"));
	}

	@Test
	public void updateFileIsParsed() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><update><version>3</version><name>1.2</name>"
				+ "<url>http://127.0.0.1/android/app.apk</url></update>";
		// The XML is encoded as UTF-8 bytes to match its declaration; the map holds each element's
		// text under its tag name, all as strings, so version is compared as "3".
		HashMap<String, String> map = new ParseXmlService().parseXml(new ByteArrayInputStream(xml.getBytes("utf-8")));
		assertEquals("3", map.get("version"));
		assertEquals("1.2", map.get("name"));
		assertEquals("http://127.0.0.1/android/app.apk", map.get("url"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void comparatorsOrderBySeqAndPrice() throws Exception {
		List<LeftMenuItem> menus = new ArrayList<>();
		// The items are added out of order (3, 1, 2), so a sort that left the list unchanged would
		// fail both the first and the last check.
		for (int seq : new int[]{3, 1, 2}) {
			menus.add(JSONHelper.parseObject(new JSONObject("{\"name\":\"m" + seq + "\",\"seq\":" + seq + "}"), LeftMenuItem.class));
		}
		Collections.sort(menus, new MenuItemComparator());
		assertEquals("m1", menus.get(0).getName());
		assertEquals("m3", menus.get(2).getName());

		List<TopTabItem> tabs = new ArrayList<>();
		for (int seq : new int[]{2, 1}) {
			tabs.add(JSONHelper.parseObject(new JSONObject("{\"Id\":" + seq + ",\"seq\":" + seq + "}"), TopTabItem.class));
		}
		Collections.sort(tabs, new TopItemComparator());
		assertEquals(1, tabs.get(0).getSeq());

		// "true" sorts low to high
		List<ProductInfo> products = ProductInfo.getListByJsonArray(new JSONArray(
				"[{\"originalPrice\":50,\"discountPrice\":25},{\"originalPrice\":150,\"discountPrice\":75},"
						+ "{\"originalPrice\":100,\"discountPrice\":50}]"));
		// The original prices are 50, 150 and 100, and each discount is half its original.
		// Ascending puts 50 first and descending puts 150 first, and each sort starts from the
		// order the previous one left.
		Collections.sort(products, new SortByPriceComparator(true));
		assertEquals(50, products.get(0).getOriginalPrice(), 0);
		Collections.sort(products, new SortByPriceComparator(false));
		assertEquals(150, products.get(0).getOriginalPrice(), 0);
		// Because every discount is half its original price, sorting by discount gives the same
		// order: 25 leads ascending and 75 leads descending.
		Collections.sort(products, new SortByDiscountComparator(true));
		assertEquals(25, products.get(0).getDiscountPrice(), 0);
		Collections.sort(products, new SortByDiscountComparator(false));
		assertEquals(75, products.get(0).getDiscountPrice(), 0);
	}

	@Test
	public void pricesAndChecks() {
		// Two arguments trim trailing zeros (99 gives "¥99", 99.5 gives "99.5"), and the boolean
		// adds the ¥ sign. Adding a third true keeps two decimals, so 99 gives "¥99.00" and 0.1
		// gives "0.10".
		assertEquals("¥99", CommonUtil.formatPrice(99, true));
		assertEquals("99.5", CommonUtil.formatPrice(99.5, false));
		assertEquals("¥99.00", CommonUtil.formatPrice(99, true, true));
		assertEquals("0.10", CommonUtil.formatPrice(0.1, false, true));

		// jsonStrIsNull treats both a real null and the text "null" with surrounding spaces as
		// null. notNull rejects the empty string.
		assertTrue(CommonUtil.jsonStrIsNull(null));
		assertTrue(CommonUtil.jsonStrIsNull(" null "));
		assertFalse(CommonUtil.notNull(""));
		assertTrue(CommonUtil.isNull(null));
		assertFalse(CommonUtil.isNull("a"));

		// The accepted numbers are 11 digits starting with 1. The rejected ones are 10 digits, a
		// leading 2, a letter in the last place, and the empty string.
		for (String ok : Arrays.asList("13800000000", "19912345678")) {
			assertTrue(ok, CommonUtil.isMobile(ok));
		}
		for (String bad : Arrays.asList("1380000000", "23800000000", "1380000000a", "")) {
			assertFalse(bad, CommonUtil.isMobile(bad));
		}
		assertTrue(CommonUtil.isEmail("demo@example.com"));
		assertFalse(CommonUtil.isEmail("demo@example"));
		assertFalse(CommonUtil.isEmail("demo example.com"));

		// A time long past gives the empty string, while a far-future time gives a countdown
		// ending in the seconds unit. The two inputs cover both the 'T' and the space date forms.
		assertEquals("", CommonUtil.getTimeDifference("2000-01-01T00:00:00"));
		assertTrue(CommonUtil.getTimeDifference("2999-01-01 00:00:00").endsWith("秒"));
	}
}
