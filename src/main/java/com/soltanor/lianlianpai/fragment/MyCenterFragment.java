/*
 * Shows the signed-in member's name, avatar and order counts, and sends each tapped entry to its
 * own screen. onCreateView reads the arguments, registers with EventBus, inflates the layout and
 * calls initViews. initViews binds every clickable view to onClick and then fills the views
 * through initData. The state shared with the rest of the app is BaseApplication's loginMember:
 * initData reads it when the view is created and again whenever a member-update or login-finished
 * event arrives. That way the view follows login changes without being rebuilt. onDestroyView
 * unregisters, pairing the registration made at view creation.
 */
package com.soltanor.lianlianpai.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.AboutActivity;
import com.soltanor.lianlianpai.activity.LoginActivity;
import com.soltanor.lianlianpai.activity.MyCouponActivity;
import com.soltanor.lianlianpai.activity.MyInfoActivity;
import com.soltanor.lianlianpai.activity.OnLineServiceActivity;
import com.soltanor.lianlianpai.activity.OrderListActivity;
import com.soltanor.lianlianpai.activity.StoreLocationActivity;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.MemberInfo;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.view.AccountOrderView;

import de.greenrobot.event.EventBus;

public class MyCenterFragment extends Fragment implements View.OnClickListener {

	//侧边栏头部头像
	private SimpleDraweeView my_photo;
	private TextView my_name;

	/**
	 * Defaults to true and is only replaced when the arguments carry the "showTopBar" key.
	 */
	private boolean showTopBar = true;

	private AccountOrderView accountOrderView;

	/**
	 * Both getters return the views found in initViews, so they return null before onCreateView
	 * has run.
	 */
	public SimpleDraweeView getMy_photo() {
		return my_photo;
	}


	public TextView getMy_name() {
		return my_name;
	}

	/**
	 * The flag goes into the arguments bundle rather than a field, so the framework restores it
	 * when it re-creates the fragment.
	 */
	public static MyCenterFragment newInstance(boolean showTopBar) {
		MyCenterFragment fragment = new MyCenterFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("showTopBar", showTopBar);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null && args.containsKey("showTopBar")) {
			this.showTopBar = args.getBoolean("showTopBar");
		}

		try {
			// Registered while the view lives (onDestroyView unregisters). EventBus throws if a
			// subscriber registers twice; that error is caught and only logged, so the view is
			// still built.
			EventBus.getDefault().register(this);
		} catch (Exception ext) {
			ext.printStackTrace();
		}

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.my_center_layout, null);
		initViews(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Must finish binding my_name, my_photo and accountOrderView before initData runs, because
	 * initData writes to all three.
	 */
	private void initViews(View v){
		// 订单入口的角标；入口的点击仍由下面的监听处理
		accountOrderView = new AccountOrderView(getActivity(), v);
		my_photo = (SimpleDraweeView) v.findViewById(R.id.my_photo);
		my_name = (TextView) v.findViewById(R.id.account_name);
		my_photo.setOnClickListener(this);
		my_name.setOnClickListener(this);
		v.findViewById(R.id.ll_item_llpaddress).setOnClickListener(this);
		v.findViewById(R.id.ll_item_coupons).setOnClickListener(this);
		v.findViewById(R.id.ll_item_online).setOnClickListener(this);
		v.findViewById(R.id.ll_item_myinfo).setOnClickListener(this);
		v.findViewById(R.id.ll_item_about).setOnClickListener(this);
		v.findViewById(R.id.ll_item_service_call).setOnClickListener(this);
		
		v.findViewById(R.id.account_order_pre_pay).setOnClickListener(this);
		v.findViewById(R.id.account_order_pre_receive).setOnClickListener(this);
		v.findViewById(R.id.account_order_all).setOnClickListener(this);
		
		initData();
	}


	/**
	 * With no logged-in member nothing changes, so the views keep whatever the layout or an
	 * earlier call set. The icon is a path appended to AppConfig.IMAGEHOSTURL: an icon of
	 * "a/b.jpg" loads IMAGEHOSTURL + "a/b.jpg". When CommonUtil.jsonStrIsNull reports the icon as
	 * empty, the old image stays.
	 */
	private void initData(){
		MemberInfo member = BaseApplication.getInstance().loginMember;
		if(member != null) {
			my_name.setText(member.getName());
			if(!CommonUtil.jsonStrIsNull(member.getIcon())) {
				my_photo.setImageURI(Uri.parse(AppConfig.IMAGEHOSTURL + member.getIcon()));
			}
			// Order counts are only requested for a logged-in member.
			accountOrderView.getOrderCount();
		}
		
	}

	/**
	 * EventBus delivers to methods named onEventMainThread on the main thread, so touching views
	 * here is allowed. Both events simply rerun initData.
	 */
	public void onEventMainThread(Events.UpdateMemberInfoEvent event) {
		if (event != null) {
			initData();
		}
	}

	public void onEventMainThread(Events.FinishLoginActivityEvent event) {
		if (event != null) {
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.my_photo:
		case R.id.account_name:
			// A tap on the avatar or name does nothing for a member who is already logged in.
			if(BaseApplication.getInstance().isLogined() == false) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		// The three order entries each open OrderListActivity with "filter_order_status" set to
		// "pre_pay", "pre_receive" or "all".
		case R.id.account_order_pre_pay:
			intent = new Intent(getActivity(), OrderListActivity.class);
			Bundle pre_pay_Bundle = new Bundle();
			pre_pay_Bundle.putString("filter_order_status","pre_pay");
			intent.putExtras(pre_pay_Bundle);
			startActivity(intent);
			break;
		case R.id.account_order_pre_receive:
			intent = new Intent(getActivity(), OrderListActivity.class);
			Bundle pre_receive_Bundle = new Bundle();
			pre_receive_Bundle.putString("filter_order_status","pre_receive");
			intent.putExtras(pre_receive_Bundle);
			startActivity(intent);
			break;
		case R.id.account_order_all:
			intent = new Intent(getActivity(), OrderListActivity.class);
			Bundle all_Bundle = new Bundle();
			all_Bundle.putString("filter_order_status","all");
			intent.putExtras(all_Bundle);
			startActivity(intent);
			break;
		case R.id.ll_item_llpaddress:
			intent = new Intent(getActivity(), StoreLocationActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_item_coupons:
			intent = new Intent(getActivity(), MyCouponActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_item_online:
			intent = new Intent(getActivity(), OnLineServiceActivity.class);
			// The online service screen is opened at level 0 with an empty catalog.
			intent.putExtra("level", 0);
			intent.putExtra("catalog", "");
			startActivity(intent);
			break;
			
		case R.id.ll_item_myinfo:
			intent = new Intent(getActivity(), MyInfoActivity.class);
			startActivity(intent);
			break;
			
		case R.id.ll_item_about:
			intent = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_item_service_call:
			String mobile = getString(R.string.service_mobile);
			// ACTION_CALL dials at once and needs the CALL_PHONE permission. Dashes are stripped
			// first, so "400-123-4567" becomes "tel:4001234567".
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mobile.replace("-", "")));
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}
}
