/*
 * Robolectric tests that walk the address book from the app's start through my info, the address
 * list and the add/edit screen. Each test first calls member(), which registers on the server
 * through Host.post, logs in through BaseApplication and stores memberId for the other helpers.
 * Addresses are seeded and checked with further Host.post calls. Screens load asynchronously, so
 * helpers poll with Host.waitFor, whose callables return null or false until the expected state
 * appears.
 */
package com.soltanor.lianlianpai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltanor.lianlianpai.activity.AddAddressActivity;
import com.soltanor.lianlianpai.activity.AddressManageActivity;
import com.soltanor.lianlianpai.activity.HomeMainActivity;
import com.soltanor.lianlianpai.activity.MyInfoActivity;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.dialog.WheelNormalDialog;
import com.soltanor.lianlianpai.util.MD5Util;
import com.wheel.widget.views.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.soltanor.lianlianpai.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the address book (list, add, edit, delete, region picker) from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	/**
	 * Static, so the count carries across test methods, each of which runs on a new instance;
	 * every member() call gets a different mobile, the first being 13988080001.
	 */
	private static int members;
	/**
	 * Set by member(); saveOnServer and addresses(memberId) calls read it, so member() must run
	 * before them in each test.
	 */
	private long memberId;

	@Test
	public void listShowsTheDefaultFirstAndOpensTheEditors() throws Exception {
		// member() is evaluated as the argument here, so memberId is already set when the next
		// line reads it.
		saveOnServer(member(), "李四", "320102", "中山路1号");
		saveOnServer(memberId, "王五", "440305", "科技园2号");
		AddressManageActivity list = openList();
		// The test expects the address saved last at the top, marked as the default, with the
		// older one below it.
		List<View> rows = rows(list, 2);
		assertTrue(Host.contains(rows.get(0), "王五"));
		assertTrue(Host.contains(rows.get(0), "广东省深圳市南山区科技园2号"));
		assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.head_tip_layout).getVisibility());
		assertEquals("默认收货地址", ((TextView) rows.get(0).findViewById(R.id.head_tip)).getText().toString());
		assertTrue(Host.contains(rows.get(1), "江苏省南京市玄武区中山路1号"));
		assertEquals(View.GONE, rows.get(1).findViewById(R.id.head_tip_layout).getVisibility());

		rows.get(1).findViewById(R.id.change_receive).performClick();
		// Host.launch builds the editor from the intent the list started, so the editor shows the
		// tapped row's stored values.
		AddAddressActivity editor = Host.launch(AddAddressActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals("李四", text(editor, R.id.recipient_value));
		assertEquals("江苏省 南京市 玄武区", text(editor, R.id.region_value));
		// An editor opened on a stored address offers delete; one opened from the add button does
		// not, as the empty editor below shows.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_delete).getVisibility());

		list.findViewById(R.id.add_btn).performClick();
		AddAddressActivity empty = Host.launch(AddAddressActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals("", text(empty, R.id.recipient_value));
		assertEquals("不限送货时间", text(empty, R.id.delivery_time_value));
		assertEquals(View.GONE, empty.findViewById(R.id.btn_delete).getVisibility());
	}

	@Test
	public void addPicksFromTheWheelsAndTheListReloads() throws Exception {
		member();
		AddressManageActivity list = openList();
		// Waits for the loaded, empty list first, so the single row awaited after saving comes
		// from the reload.
		rows(list, 0);
		list.findViewById(R.id.add_btn).performClick();
		AddAddressActivity add = Host.launch(AddAddressActivity.class, shadowOf(list).getNextStartedActivity());
		type(add, R.id.recipient_value, "赵六");
		type(add, R.id.mobile_value, "13912345678");
		type(add, R.id.town_value, "文三路3号");
		pick(add, R.id.delivery_time_value, 1);
		pick(add, R.id.address_type_value, 1);
		assertEquals("工作日送货", text(add, R.id.delivery_time_value));
		assertEquals("公司", text(add, R.id.address_type_value));

		// 浙江省 with its first city kept, then the second district: 浙江省 杭州市 西湖区
		add.findViewById(R.id.region_value).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.wv_address_province)).setCurrentItem(1);
		((WheelView) picker.findViewById(R.id.wv_address_county)).setCurrentItem(1);
		picker.findViewById(R.id.btn_myinfo_sure).performClick();
		assertEquals("浙江省 杭州市 西湖区", text(add, R.id.region_value));

		add.findViewById(R.id.header_save_btn).performClick();
		// Saving closes the editor; the list then reloads, which the one-row wait that follows
		// depends on.
		waitFinished(add);
		List<View> rows = rows(list, 1);
		assertTrue(Host.contains(rows.get(0), "浙江省杭州市西湖区文三路3号"));
		assertTrue(Host.contains(rows.get(0), "工作日送货"));
		// As the member's only address, the new one comes back as the default under data.
		JSONObject saved = addresses(memberId).getJSONObject("data");
		assertEquals("330000 330100 330106", saved.getString("fullCode"));
		assertEquals("公司", saved.getString("addressTypeName"));
	}

	@Test
	public void editKeepsTheStoredRegionAndItsPickerStartsThere() throws Exception {
		saveOnServer(member(), "孙七", "330212", "天童路5号");
		final AddressManageActivity list = openList();
		rows(list, 1).get(0).findViewById(R.id.change_receive).performClick();
		AddAddressActivity edit = Host.launch(AddAddressActivity.class, shadowOf(list).getNextStartedActivity());

		edit.findViewById(R.id.region_value).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The picker opens on the stored region's wheel positions instead of the first entries,
		// and its street wheel stays hidden.
		assertEquals(1, ((WheelView) picker.findViewById(R.id.wv_address_province)).getCurrentItem());
		assertEquals(1, ((WheelView) picker.findViewById(R.id.wv_address_city)).getCurrentItem());
		assertEquals(2, ((WheelView) picker.findViewById(R.id.wv_address_county)).getCurrentItem());
		assertEquals(View.GONE, picker.findViewById(R.id.wv_address_street).getVisibility());
		picker.findViewById(R.id.btn_myinfo_cancel).performClick();
		assertFalse(picker.isShowing());

		type(edit, R.id.town_value, "天童路6号");
		edit.findViewById(R.id.header_save_btn).performClick();
		waitFinished(edit);
		// The list's reload finishes after the editor closes, so the row's text is polled until it
		// carries the new street.
		Host.waitFor("the reloaded list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.contains(rows(list, 1).get(0), "浙江省宁波市鄞州区天童路6号");
			}
		});
	}

	@Test
	public void deleteFromTheEditorAfterConfirming() throws Exception {
		saveOnServer(member(), "周八", "440104", "北京路8号");
		AddressManageActivity list = openList();
		rows(list, 1).get(0).findViewById(R.id.change_receive).performClick();
		AddAddressActivity edit = Host.launch(AddAddressActivity.class, shadowOf(list).getNextStartedActivity());
		edit.findViewById(R.id.btn_delete).performClick();
		Host.dialogWith("确定需要删除该收货地址吗？").findViewById(R.id.dialog_negative_button).performClick();
		assertFalse(edit.isFinishing());

		edit.findViewById(R.id.btn_delete).performClick();
		Host.dialogWith("确定需要删除该收货地址吗？").findViewById(R.id.dialog_positive_button).performClick();
		waitFinished(edit);
		rows(list, 0);
		// After the only address is deleted the server has no default, so data is null.
		assertTrue(addresses(memberId).isNull("data"));
	}

	@Test
	public void saveChecksEachFieldInScreenOrder() throws Exception {
		member();
		// A bare intent opens the editor in its add form, without going through the list.
		AddAddressActivity add = Host.launch(AddAddressActivity.class, new Intent());
		// Each message appears only once the fields before it are filled, so fixing one field
		// reveals the next message in screen order.
		saveShows(add, "请填写收货人");
		type(add, R.id.recipient_value, "吴九");
		saveShows(add, "请填写手机号码");
		type(add, R.id.mobile_value, "12345");
		saveShows(add, "请填写正确的手机号码");
		type(add, R.id.mobile_value, "13912345678");
		saveShows(add, "请选择地址类型");
		pick(add, R.id.address_type_value, 0);
		saveShows(add, "请选择所在地区");
		// the picker's first entries when no wheel is turned
		add.findViewById(R.id.region_value).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
		assertEquals("江苏省 南京市 玄武区", text(add, R.id.region_value));
		saveShows(add, "请填写详细地址");
		assertFalse(add.isFinishing());
		// None of the refused saves reached the server: the member still has no addresses.
		assertEquals(0, addresses(memberId).getJSONArray("dataList").length());
	}

	@Test
	public void savingAnAddressDeletedMeanwhileShowsTheServersReason() throws Exception {
		long id = saveOnServer(member(), "郑十", "320506", "宝带路9号");
		AddressManageActivity list = openList();
		rows(list, 1).get(0).findViewById(R.id.change_receive).performClick();
		AddAddressActivity edit = Host.launch(AddAddressActivity.class, shadowOf(list).getNextStartedActivity());
		// The address is deleted on the server while the editor still holds it, so the server
		// refuses the save and the dialog shows its reason.
		Host.post("MemberAddress/DeleteAddress", "{\"memberId\":\"" + memberId + "\",\"memberAddressId\":\"" + id + "\"}");
		edit.findViewById(R.id.header_save_btn).performClick();
		Host.dialogWith("保存地址失败，原因：地址不存在");
		assertFalse(edit.isFinishing());
	}

	@Test
	public void aGuestCannotManageAddresses() {
		// No member() call here, so the screens run without a login and the address entry stops at
		// a dialog.
		MyInfoActivity info = myInfo();
		info.findViewById(R.id.address_manage).performClick();
		Host.dialogWith("未登录用户，无法管理收货地址");
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	// ---- helpers ----

	/** Registers a member of its own on the stub server and logs in as the app does; returns its id. */
	private long member() throws Exception {
		String mobile = "1398808" + String.format("%04d", ++members);
		// The password goes to the server and to goLogin as the MD5 hex of the plain text, so both
		// sides hold the same form.
		String password = MD5Util.MD5Encode("123456", "utf-8");
		Host.post("Member/Register", new JSONObject().put("mobile", mobile).put("password", password).put("name", "addr" + mobile)
				.put("email", "").toString());
		BaseApplication.getInstance().goLogin(mobile, password);
		// Login finishes asynchronously; the callable gives null until BaseApplication reports a
		// logged-in member, then its id.
		memberId = Host.waitFor("the login", new Callable<Long>() {
			@Override
			public Long call() {
				return BaseApplication.getInstance().isLogined() ? BaseApplication.getInstance().loginMember.getId() : null;
			}
		});
		return memberId;
	}

	/** From the start: home, its my-centre tab, then my info. */
	private static MyInfoActivity myInfo() {
		// The first start's result is discarded; home is launched from the second call's intent.
		Host.startApp();
		HomeMainActivity home = Host.launch(HomeMainActivity.class, Host.startApp());
		home.findViewById(R.id.float_mine_layout).performClick();
		// Runs the main looper's queued work so the my-centre tab is built before its item is
		// tapped.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.ll_item_myinfo).performClick();
		return Host.launch(MyInfoActivity.class, shadowOf(home).getNextStartedActivity());
	}

	private static AddressManageActivity openList() {
		MyInfoActivity info = myInfo();
		info.findViewById(R.id.address_manage).performClick();
		return Host.launch(AddressManageActivity.class, shadowOf(info).getNextStartedActivity());
	}

	/** The list's address rows, once there are the given number. */
	private static List<View> rows(final Activity list, final int count) {
		// The callable returns null, meaning not yet, until the list has exactly count address
		// rows.
		return Host.waitFor(count + " address rows", new Callable<List<View>>() {
			@Override
			public List<View> call() {
				ListView view = (ListView) list.findViewById(R.id.xlistview);
				List<View> rows = new ArrayList<View>();
				if (view.getAdapter() == null) {
					return null;
				}
				for (int i = 0; i < view.getChildCount(); i++) {
					// Only address rows hold a change_receive view, so header and footer children
					// are skipped.
					if (view.getChildAt(i).findViewById(R.id.change_receive) != null) {
						rows.add(view.getChildAt(i));
					}
				}
				// Visible rows and the adapter's count must agree; with two addresses, one header
				// and one footer, the adapter must report 4.
				return rows.size() == count && view.getAdapter().getCount() == count + view.getHeaderViewsCount()
						+ view.getFooterViewsCount() ? rows : null;
			}
		});
	}

	private static void saveShows(Activity screen, String toast) {
		screen.findViewById(R.id.header_save_btn).performClick();
		// Reads the latest toast, so each call expects the save tap to raise a fresh message.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Opens a field's wheel, turns it to the given item and confirms. */
	private static void pick(Activity screen, int field, int item) {
		screen.findViewById(field).performClick();
		WheelNormalDialog dialog = (WheelNormalDialog) ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wv_content)).setCurrentItem(item);
		dialog.findViewById(R.id.btn_sure).performClick();
	}

	private static void waitFinished(final Activity screen) {
		Host.waitFor("the screen to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	private static void type(Activity screen, int id, String value) {
		((TextView) screen.findViewById(id)).setText(value);
	}

	private static long saveOnServer(long member, String recipient, String regionCode, String street) throws Exception {
		// With memberAddressId "0" the server saves a new address and answers with its Id under
		// data, which callers use to edit or delete it.
		return Host.post("MemberAddress/SaveAddress", new JSONObject().put("memberId", "" + member).put("recipient", recipient)
				.put("phone", "13912345678").put("streetAddress", street).put("deliveryTerm", "不限送货时间")
				.put("addressTypeName", "住宅").put("regionCode", regionCode).put("memberAddressId", "0").toString())
				.getJSONObject("data").getLong("Id");
	}

	private static JSONObject addresses(long member) throws Exception {
		// Answers with the default address under data and the whole list under dataList.
		return Host.post("MemberAddress/GetAddressesAndDefault", "{\"memberId\":\"" + member + "\"}");
	}
}
