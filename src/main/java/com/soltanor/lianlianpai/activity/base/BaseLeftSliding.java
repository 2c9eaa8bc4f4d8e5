/*
 * Adds a left sliding menu behind each activity's content and handles clicks on its header entries
 * and its list rows. onCreate sets up the menu first, then finds views inside its behind layout,
 * then attaches listeners; each step needs the fields set by the one before. Callers fill the list
 * through setMenuData. A row click records the chosen LeftMenuItem in BaseApplication, posts a
 * RefreshMainActivity event and closes the menu. A menu version is kept in the "menu_id_save"
 * preferences and compared with the application's leftmenuVersion to tell when the menu has
 * changed.
 */
package com.soltanor.lianlianpai.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.HomeMainActivity;
import com.soltanor.lianlianpai.activity.LoginActivity;
import com.soltanor.lianlianpai.activity.MyCenterActivity;
import com.soltanor.lianlianpai.adapter.LLPBaseAdapter;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.LeftMenuItem;
import com.soltanor.lianlianpai.view.LeftMenuButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BaseLeftSliding extends SlidingFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SlidingMenu.OnOpenListener, SlidingMenu.OnCloseListener {

	public SlidingMenu slidingMenu;
	private int behindOffset = BaseApplication.screenWidth / 4;
	public boolean have_left_menu = true;

	protected LeftMenuButton leftmenu_btn;
	protected View menu_to_customer;
	protected View menu_to_my_account;

	protected View my_photo;
	protected View my_name;
	protected ListView listView;

	protected ArrayList<LeftMenuItem> menus = new ArrayList<LeftMenuItem>();
	protected MyAdapter myAdapter = new MyAdapter();

	private static final String MENU_ID_SAVE = "menu_id_save";
	/**
	 * Runs once when onActivityResult gets SLIDING_MENU_LOGIN as the result code, and is cleared
	 * after any result and on destroy.
	 */
	Runnable pendingRunnable;
	public static final int SLIDING_MENU_LOGIN = 123;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initViews looks views up through slidingMenu, and
		// initBaseMenuListener uses the views initViews found.
		this.initSlidingMenu();
		this.initViews();
		this.initBaseMenuListener();
		this.registerEventBus();
	}

	private void initSlidingMenu() {
		this.setBehindContentView(R.layout.home_left_slidingmenu);
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);
		// Swiping over the content does not open the menu; it opens only through calls such as
		// toggle.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// With fade and scroll scale at zero, the behind view stays fully visible and still while
		// the content slides over it.
		slidingMenu.setFadeDegree(0);
		slidingMenu.setBehindScrollScale(0);
		slidingMenu.setShadowDrawable(null);
		slidingMenu.setOnOpenListener(this);
		slidingMenu.setOnCloseListener(this);
	}

	private void initViews() {
		// These views belong to the behind layout set in initSlidingMenu, so they are found
		// through slidingMenu and not through the activity's own content.
		listView = (ListView) slidingMenu.findViewById(R.id.memu_list);
		menu_to_customer = slidingMenu.findViewById(R.id.menu_to_customer_layout);
		menu_to_my_account = slidingMenu.findViewById(R.id.menu_to_my_account_layout);

		my_photo = slidingMenu.findViewById(R.id.my_photo);
		my_name = slidingMenu.findViewById(R.id.my_name);

		my_photo.setOnClickListener(this);
	}

	private void initBaseMenuListener() {
		listView.setOnItemClickListener(this);

		menu_to_customer.setOnClickListener(this);
		menu_to_my_account.setOnClickListener(this);
	}

	/**
	 * Returns the boolean stored under key str, or false when the key was never written.
	 */
	protected boolean getMenuInfo(Context context, String str) {

		SharedPreferences mSharedPreferences = context.getSharedPreferences(MENU_ID_SAVE,
				MODE_PRIVATE);
		if (mSharedPreferences != null) {
			return mSharedPreferences.getBoolean(str, false);
		}
		return false;
	}

	/**
	 * Returns true when the stored version differs from the application's leftmenuVersion.
	 * Example: stored "3" and leftmenuVersion 4 compare as "3" vs "4", giving true. On first run
	 * nothing is stored, so "-1" is compared. After setMenuVersion the result is false until
	 * leftmenuVersion changes.
	 */
	protected boolean getMenuVersion(Context context) {

		SharedPreferences mSharedPreferences = context.getSharedPreferences(MENU_ID_SAVE,
				MODE_PRIVATE);
		if (mSharedPreferences != null) {
			String menuVersion = mSharedPreferences.getString("left_menu_version", "-1");
			String menu_Version_server = "" + BaseApplication.getInstance().leftmenuVersion;
			return !(menuVersion.equals(menu_Version_server));
		}
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_photo:
			// The photo opens login only for a user who is not logged in; otherwise the click does
			// nothing.
			if (!BaseApplication.getInstance().isLogined()) {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.menu_to_customer_layout:
			startActivity(new Intent(this, MyCenterActivity.class));
			// Slides the menu closed so the content is showing when the user returns.
			getSlidingMenu().showContent();
			break;
		case R.id.menu_to_my_account_layout:
			startActivity(new Intent(this, LoginActivity.class));
			getSlidingMenu().showContent();
			break;
		default:
			break;
		}
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void onClose() {
	}

	class ViewHolder {
		public ImageView iconImageView;
		public ImageView newImageView;
		public TextView listNameView;
		public ImageView arrowView;
	}

	public class MyAdapter extends LLPBaseAdapter {
		/**
		 * -1 means no row is highlighted; onItemClick sets this to the clicked position.
		 */
		private int selectItem = -1;

		public int getCount() {
			return menus != null ? menus.size() : 0;
		}

		@Override
		public Object getItem(int index) {
			// Returns the position itself, not the LeftMenuItem; rows read from menus directly.
			return index;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder v = null;
			// New rows get their icon and hidden "new" badge set only here, because those are the
			// same for every row; recycled rows keep them.
			if (convertView == null) {
				convertView = LayoutInflater.from(BaseLeftSliding.this).inflate(
						R.layout.home_left_slidingmenu_item, null);
				v = new ViewHolder();
				v.iconImageView = (ImageView) convertView.findViewById(R.id.menu_list_icon);

				v.iconImageView.setImageResource(R.drawable.new_menu_mine);

				v.newImageView = (ImageView) convertView.findViewById(R.id.menu_list_icon_new);
				v.newImageView.setVisibility(View.GONE);

				v.listNameView = (TextView) convertView.findViewById(R.id.menu_list_name);
				v.arrowView = (ImageView) convertView.findViewById(R.id.arrow);
				convertView.setTag(v);
			} else {
				v = (ViewHolder) convertView.getTag();
			}
			// Relies on menus, which setMenuData replaces; getCount bounds the index by
			// menus.size().
			LeftMenuItem menuItem = menus.get(index);
			// Both branches set colour, arrow and background, because a recycled row may still
			// carry the selected style from another position.
			if (index == selectItem) {
				v.listNameView.setTextColor(getResources().getColor(R.color.llp_light_red_color));
				v.arrowView.setImageResource(R.drawable.listitem_arrow_selected);

				convertView.setBackgroundColor(getResources().getColor(R.color.llp_light_white_color));
			} else {
				v.listNameView.setTextColor(getResources().getColor(R.color.llp_light_black_color));
				v.arrowView.setImageResource(R.drawable.listitem_arrow_normal);

				convertView.setBackgroundColor(getResources().getColor(R.color.llp_white_color));
			}
			v.listNameView.setText(menuItem.getName());
			AQuery aq = new AQuery(convertView);
			aq.id(v.iconImageView);
			convertView.setVisibility(View.VISIBLE);
			return convertView;
		}
	}

	public boolean isSlidingOpen() {
		if (slidingMenu != null)
			return slidingMenu.isMenuShowing();
		else
			return false;
	}

	public void showMenuActivity(int index) {
		showContent();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pending action runs only for the SLIDING_MENU_LOGIN result code, and only if one was
		// set.
		if (resultCode == SLIDING_MENU_LOGIN && pendingRunnable != null) {
			pendingRunnable.run();
		}
		// Cleared for every result so a stale action cannot run after a later activity returns.
		pendingRunnable = null;
	}

	public void goHomeView() {
		Intent intent = new Intent(BaseLeftSliding.this, HomeMainActivity.class);
		intent.putExtra("Go_Home_view", 1);
		// If HomeMainActivity is already in the task, the activities above it are finished and the
		// existing instance receives this intent instead of a new one being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.unregisterEventBus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pendingRunnable = null;
	}

	private void registerEventBus() {
		try {
			if (this instanceof HomeMainActivity) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregisterEventBus() {
		try {
			if (this instanceof HomeMainActivity) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows whose root view has the menu_list_item id react; the highlight is set before
		// redrawing so getView sees the new selection.
		if (view.getId() == R.id.menu_list_item) {
			myAdapter.setSelectItem(position);
			myAdapter.notifyDataSetChanged();
			LeftMenuItem item = menus.get(position);
			Log.i("点击菜单项", item.getName());
			if (BaseApplication.getInstance().selectedMenuItem != item) {
				// Shared application state that other screens read after the RefreshMainActivity
				// event posted below.
				BaseApplication.getInstance().selectedMenuItem = item;
			}
			EventBus.getDefault().post(new Events.RefreshMainActivity());

			// Closes the menu once the selection has been handed off.
			slidingMenu.toggle();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void setMenuData(ArrayList<LeftMenuItem> menuList, boolean has_member) {
		ArrayList<LeftMenuItem> tempMenus = new ArrayList<LeftMenuItem>();
		LeftMenuItem temp = new LeftMenuItem();
		temp.setName("帘帘拍");
		// Keeps the caller's list by reference, so getView and onItemClick index into it; a null
		// list yields zero rows through getCount.
		menus = menuList;

		listView.setAdapter(myAdapter);
		// Members do not see the my-account entry; everyone else does.
		if (has_member) {
			menu_to_my_account.setVisibility(View.GONE);
		} else {
			menu_to_my_account.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores the current leftmenuVersion so that getMenuVersion reports no change until the
	 * application's value differs.
	 */
	public void setMenuVersion() {
		SharedPreferences mSharedPreferences = getSharedPreferences(MENU_ID_SAVE, MODE_PRIVATE);
		if (mSharedPreferences != null) {
			mSharedPreferences.edit().putString("left_menu_version",
					"" + BaseApplication.getInstance().leftmenuVersion).commit();
		}
	}
}
