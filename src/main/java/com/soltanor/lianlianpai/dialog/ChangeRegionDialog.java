/*
 * A dialog with four chained wheels (province, city, county, street) whose entries come from
 * RegionDB, each level loaded by the region id of the entry selected above it. onCreate fills the
 * lists, either from the first entry of each level or from a space-separated code string, then
 * builds an adapter per wheel, hides empty wheels and attaches listeners. Turning a wheel stores
 * its region code and calls RefreshViewData to reload the levels below it. The confirm button
 * passes the selection at the deepest level that still has entries to OnItemChangedListener.
 */
package com.soltanor.lianlianpai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.db.RegionDB;
import com.soltanor.lianlianpai.model.RegionInfo;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.wheel.widget.views.OnWheelChangedListener;
import com.wheel.widget.views.OnWheelScrollListener;
import com.wheel.widget.views.WheelView;

import java.util.ArrayList;

public class ChangeRegionDialog extends Dialog implements View.OnClickListener
{
	/**
	 * A wheel is hidden whenever its list has no entries, so the visible wheels always match the
	 * non-empty levels.
	 */
	private WheelView wvProvince, wvCity, wvCounty, wvStreet;
	private RegionDB regionDB;
	/**
	 * RefreshViewData usually puts a new list from regionDB into these fields, so each wheel's
	 * adapter must be rebuilt to show it; when it only clears a list, the adapter that already
	 * holds that list simply reports zero items.
	 */
	private ArrayList<RegionInfo> provinceList = null, cityList = new ArrayList<RegionInfo>(),
			countyList = new ArrayList<RegionInfo>(), streetList = new ArrayList<RegionInfo>();
	// 省、市、区（县）、街道code
	private String provinceCode = "", cityCode = "", countyCode = "",
			streetCode = "";

	/**
	 * Each adapter keeps the list it was built with, so it is replaced every time its level is
	 * reloaded.
	 */
	private AddressTextAdapter cityAdapter, provinceAdapter, countyAdapter,
			streetAdapter;

	private View lyChangeAddress, lyChangeAddressChild;

	private TextView btnSure, btnCancel;

	private Context context;
	// 文字大小
	private int maxsize = 18;
	/**
	 * Both sizes are passed to every adapter, but setTextviewSize uses maxsize for the selected
	 * item and a fixed 14 for the rest.
	 */
	private int minsize = 12;

	/**
	 * Region codes separated by single spaces, province first; for example "a b" gives a province
	 * and a city, and the lower levels start at their first entries.
	 */
	private String initialFullCode = null;

	/**
	 * Only the context and the start code are stored here; the database and the views are first
	 * touched in onCreate.
	 */
	public ChangeRegionDialog(Context context, String initialFullCode)
	{
		super(context, R.style.myDialogTheme);
		this.context = context;
		this.initialFullCode = initialFullCode;
	}

	/**
	 * Called only when the confirm button is pressed, never when a wheel just turns.
	 */
	private OnItemChangedListener onItemChangedListener;

	public OnItemChangedListener getOnItemChangedListener()
	{
		return onItemChangedListener;
	}

	public void setOnItemChangedListener(
			OnItemChangedListener onItemChangedListener)
	{
		this.onItemChangedListener = onItemChangedListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The lists and codes must be loaded before the index lookups below, because each adapter
		// is built with its starting index so that item shows enlarged.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_region_address_layout);

		wvProvince = (WheelView) findViewById(R.id.wv_address_province);
		wvCity = (WheelView) findViewById(R.id.wv_address_city);
		wvCounty = (WheelView) findViewById(R.id.wv_address_county);
		wvStreet = (WheelView) findViewById(R.id.wv_address_street);
		lyChangeAddress = findViewById(R.id.ly_myinfo_changeaddress);
		lyChangeAddressChild = findViewById(R.id.ly_myinfo_changeaddress_child);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

		// The inner panel is at least the screen width minus 80 pixels wide.
		lyChangeAddressChild.setMinimumWidth(BaseApplication.screenWidth - 80);

		// A tap on the outer layout falls through to dismiss in onClick, while a tap on the inner
		// panel returns early, so only taps outside the panel close the dialog.
		lyChangeAddress.setOnClickListener(this);
		lyChangeAddressChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		if (CommonUtil.isNull(initialFullCode))
		{
			// 初始化省市区数据
			initDatas();
		}
		else
		{
			// 初始化省市区数据，通过fullcode
			initDataByFullCode();
		}

		// The lookup returns 0 when no entry matches, as when initDatas leaves provinceCode empty,
		// so the first province is selected.
		int provinceDefaultID = getProvinceIndexByCode(provinceCode);
		// 初始化省
		provinceAdapter = new AddressTextAdapter(context, provinceList,
				provinceDefaultID, maxsize, minsize);
		wvProvince.setVisibleItems(5);
		wvProvince.setViewAdapter(provinceAdapter);
		wvProvince.setCurrentItem(provinceDefaultID);
		// 初始化市
		int cityDefaultID = getCityIndexByCode(cityCode);
		cityAdapter = new AddressTextAdapter(context, cityList, cityDefaultID,
				maxsize, minsize);
		wvCity.setVisibleItems(5);
		wvCity.setViewAdapter(cityAdapter);
		wvCity.setCurrentItem(cityDefaultID);

		// 初始化区县
		int countyDefaultID = getCountyIndexByCode(countyCode);
		countyAdapter = new AddressTextAdapter(context, countyList,
				countyDefaultID, maxsize, minsize);
		wvCounty.setVisibleItems(5);
		wvCounty.setViewAdapter(countyAdapter);
		wvCounty.setCurrentItem(countyDefaultID);

		// 初始化街道
		int streetDefaultID = getStreetIndexByCode(streetCode);
		streetAdapter = new AddressTextAdapter(context, streetList,
				streetDefaultID, maxsize, minsize);
		wvStreet.setVisibleItems(5);
		wvStreet.setViewAdapter(streetAdapter);
		wvStreet.setCurrentItem(streetDefaultID);

		// A level with no entries, such as a province without cities, has its wheel hidden from
		// the start.
		if (cityList.size() == 0)
		{
			wvCity.setVisibility(View.GONE);
		}

		if (countyList.size() == 0)
		{
			wvCounty.setVisibility(View.GONE);
		}

		if (streetList.size() == 0)
		{
			wvStreet.setVisibility(View.GONE);
		}

		// Each change listener stores the new code, enlarges the new item's text and reloads only
		// the levels below its own wheel.
		wvProvince.addChangingListener(new OnWheelChangedListener()
		{// 添加change事件
					public void onChanged(WheelView wheel, int oldValue,
							int newValue)
					{
						String currentText = (String) provinceAdapter
								.getItemText(wheel.getCurrentItem());

						provinceCode = provinceList.get((wheel.getCurrentItem()))
								.getRegionCode();
						setTextviewSize(currentText, provinceAdapter);
						// 0 for city and county reloads them too, from their first entries.
						RefreshViewData(provinceList.get(wheel.getCurrentItem())
								.getRegionId(), 0, 0);
					}
				});

		// Once scrolling stops, the highlight is applied again to whichever item ended up current.
		wvProvince.addScrollingListener(new OnWheelScrollListener()
		{// 添加scroll事件
					public void onScrollingStarted(WheelView wheel)
					{

					}

					public void onScrollingFinished(WheelView wheel)
					{
						String currentText = (String) provinceAdapter
								.getItemText(wheel.getCurrentItem());

						setTextviewSize(currentText, provinceAdapter);
					}
				});

		wvCity.addChangingListener(new OnWheelChangedListener()
		{// 添加change事件
					public void onChanged(WheelView wheel, int oldValue,
							int newValue)
					{
						String currentText = (String) cityAdapter
								.getItemText(wheel.getCurrentItem());

						cityCode = cityList.get((wheel.getCurrentItem()))
								.getRegionCode();
						setTextviewSize(currentText, cityAdapter);

						// -1 keeps the province's city list as it is, and 0 reloads the counties
						// from the first county's streets.
						RefreshViewData(-1, cityList.get(wheel.getCurrentItem())
								.getRegionId(), 0);
					}
				});

		wvCity.addScrollingListener(new OnWheelScrollListener()
		{// 添加scroll事件
					public void onScrollingStarted(WheelView wheel)
					{

					}

					public void onScrollingFinished(WheelView wheel)
					{
						String currentText = (String) cityAdapter
								.getItemText(wheel.getCurrentItem());
						setTextviewSize(currentText, cityAdapter);
					}
				});

		wvCounty.addChangingListener(new OnWheelChangedListener()
		{// 添加change事件
					public void onChanged(WheelView wheel, int oldValue,
							int newValue)
					{
						String currentText = (String) countyAdapter
								.getItemText(wheel.getCurrentItem());
						countyCode = countyList.get((wheel.getCurrentItem()))
								.getRegionCode();
						setTextviewSize(currentText, countyAdapter);

						// Only the street level is reloaded here.
						RefreshViewData(-1, -1, countyList.get(
								wheel.getCurrentItem()).getRegionId());
					}
				});

		wvCounty.addScrollingListener(new OnWheelScrollListener()
		{// 添加scroll事件
					public void onScrollingStarted(WheelView wheel)
					{

					}

					public void onScrollingFinished(WheelView wheel)
					{
						String currentText = (String) countyAdapter
								.getItemText(wheel.getCurrentItem());
						setTextviewSize(currentText, countyAdapter);
					}
				});

		// Street is the last level, so a change here only records the code.
		wvStreet.addChangingListener(new OnWheelChangedListener()
		{// 添加change事件
					public void onChanged(WheelView wheel, int oldValue,
							int newValue)
					{
						String currentText = (String) streetAdapter
								.getItemText(wheel.getCurrentItem());
						streetCode = streetList.get((wheel.getCurrentItem()))
								.getRegionCode();
						setTextviewSize(currentText, streetAdapter);
					}
				});

		wvStreet.addScrollingListener(new OnWheelScrollListener()
		{// 添加scroll事件
					public void onScrollingStarted(WheelView wheel)
					{

					}

					public void onScrollingFinished(WheelView wheel)
					{
						String currentText = (String) streetAdapter
								.getItemText(wheel.getCurrentItem());
						setTextviewSize(currentText, streetAdapter);
					}
				});
	}

	// 根据指定地址刷新有关的控件内容
	// 如果指定地址为小于0的数值，则不进行该项刷新；
	private void RefreshViewData(int provinceID, int cityId, int countyId)
	{
		// provinceID<0标识不需要改变内容。
		if (provinceID >= 0)
		{
			// A negative id leaves that level alone; a 0 for a lower level means the first entry
			// of the list just loaded. For example RefreshViewData(p, 0, 0) loads p's cities, sets
			// cityId to the first city's id, loads that city's counties, then the first county's
			// streets.
			cityList = regionDB.getRegionsByParentId(provinceID);
			// With no cities, the county and street entries still held are cleared so no stale
			// lower entry stays selectable.
			if (cityList.size() == 0)
			{
				wvCity.setVisibility(View.GONE);
				wvCounty.setVisibility(View.GONE);
				wvStreet.setVisibility(View.GONE);
				countyList.clear();
				streetList.clear();
			}
			else
			{
				// Every reloaded wheel is reset to item 0; the stored code fields are not changed
				// here, so getSelectedRegionInfo falls back to index 0 when an old code is not in
				// the new list.
				cityAdapter = new AddressTextAdapter(context, cityList, 0,
						maxsize, minsize);
				wvCity.setVisibleItems(5);
				wvCity.setViewAdapter(cityAdapter);
				wvCity.setCurrentItem(0);
				wvCity.setVisibility(View.VISIBLE);
				// 0 means the caller wants the lower levels filled from the first city.
				if (cityId == 0)
				{
					cityId = cityList.get(0).getRegionId();
				}
			}
		}

		if (cityId >= 0)
		{
			// The same step one level down: load the counties, hide county and street when there
			// are none, or rebuild the county wheel at item 0.
			countyList = regionDB.getRegionsByParentId(cityId);

			if (countyList.size() == 0)
			{
				wvCounty.setVisibility(View.GONE);
				wvStreet.setVisibility(View.GONE);
				streetList.clear();
			}
			else
			{
				countyAdapter = new AddressTextAdapter(context, countyList, 0,
						maxsize, minsize);
				wvCounty.setVisibleItems(5);
				wvCounty.setViewAdapter(countyAdapter);
				wvCounty.setCurrentItem(0);
				wvCounty.setVisibility(View.VISIBLE);
				// 0 means the streets are loaded for the first county.
				if (countyId == 0)
				{
					countyId = countyList.get(0).getRegionId();
				}
			}
		}

		if (countyId >= 0)
		{

			// Streets have no lower level, so only their own wheel is rebuilt or hidden.
			streetList = regionDB.getRegionsByParentId(countyId);
			if (streetList.size() == 0)
			{
				wvStreet.setVisibility(View.GONE);
			}
			else
			{
				streetAdapter = new AddressTextAdapter(context, streetList, 0,
						maxsize, minsize);
				wvStreet.setVisibleItems(5);
				wvStreet.setViewAdapter(streetAdapter);
				wvStreet.setCurrentItem(0);
				wvStreet.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 设置字体大小
	 * 
	 * @param currentItemText
	 * @param adapter
	 */
	public void setTextviewSize(String currentItemText,
			AddressTextAdapter adapter)
	{
		// Matching is by text, so every view whose text equals the selected item's name is
		// enlarged, including another item with the same name.
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++)
		{
			TextView textView = (TextView) arrayList.get(i);
			currentText = textView.getText().toString();
			if (currentItemText.equals(currentText))
			{
				textView.setTextSize(maxsize);
			}
			else
			{
				textView.setTextSize(14);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Confirm reports the selection and then falls through to dismiss, cancel just dismisses,
		// and the inner panel returns without closing.
		if (v == btnSure)
		{
			if (onItemChangedListener != null)
			{
				onItemChangedListener.onChanged(getSelectedRegionInfo());
			}
		}
		else if (v == btnCancel)
		{
		}
		else if (v == lyChangeAddressChild)
		{
			return;
		}
		dismiss();
	}

	/**
	 * Uses the deepest non-empty level: a province whose cities have counties but no streets
	 * returns the county found by countyCode. An unmatched code gives index 0, that list's first
	 * entry.
	 */
	public RegionInfo getSelectedRegionInfo()
	{
		RegionInfo info = null;
		if (streetList.size() > 0)
		{
			info = streetList.get(getStreetIndexByCode(streetCode));
		}
		else if (countyList.size() > 0)
		{
			info = countyList.get(getCountyIndexByCode(countyCode));
		}
		else if (cityList.size() > 0)
		{
			info = cityList.get(getCityIndexByCode(cityCode));
		}
		else
		{
			info = provinceList.get(getProvinceIndexByCode(provinceCode));
		}
		return info;
	}

	/**
	 * 初始化省市区数据，以第一项为起点
	 */
	private void initDatas()
	{
		try
		{
			// Parent id 1 is queried for the top level, and each lower level is loaded for the
			// first entry of the level above. An empty level makes get(0) throw; the exception is
			// only printed, and the later lists keep their earlier contents.
			regionDB = RegionDB.newInstance(context);

			provinceList = regionDB.getRegionsByParentId(1);
			cityList = regionDB
					.getRegionsByParentId(provinceList.get(0).getRegionId());
			countyList = regionDB.getRegionsByParentId(cityList.get(0)
					.getRegionId());
			streetList = regionDB.getRegionsByParentId(countyList.get(0)
					.getRegionId());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 初始化省市区数据，以fullcode指定的项为起点
	 */
	private void initDataByFullCode()
	{
		try
		{
			regionDB = RegionDB.newInstance(context);

			provinceList = regionDB.getRegionsByParentId(1);

			// Each list is loaded for the entry that matches the code above it, and each code is
			// stored just before it is looked up for the next level. For "a b": the province's
			// cities are loaded, cityCode becomes b, b's counties are loaded, then countyCode
			// stays empty, so the first county's streets are loaded.
			String[] codes = initialFullCode.split(" ");

			provinceCode = codes[0];
			cityList = regionDB.getRegionsByParentId(provinceList.get(
					getProvinceIndexByCode(provinceCode)).getRegionId());
			if (codes.length > 1)
				cityCode = codes[1];
			countyList = regionDB.getRegionsByParentId(cityList.get(
					getCityIndexByCode(cityCode)).getRegionId());
			if (codes.length > 2)
				countyCode = codes[2];
			streetList = regionDB.getRegionsByParentId(countyList.get(
					getCountyIndexByCode(countyCode)).getRegionId());
			if (codes.length > 3)
				streetCode = codes[3];
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only non-empty arguments replace the stored codes; no wheel moves here, and the codes take
	 * effect only in later index lookups such as those in onCreate or getSelectedRegionInfo.
	 */
	public void setAddress(String province, String city)
	{
		if (province != null && province.length() > 0)
		{
			provinceCode = province;
		}

		if (city != null && city.length() > 0)
		{
			cityCode = city;
		}
	}

	/**
	 * Lists region names for one wheel, reading straight from the list it holds.
	 */
	private class AddressTextAdapter extends AbstractWheelTextAdapter
	{
		ArrayList<RegionInfo> list;

		protected AddressTextAdapter(Context context,
				ArrayList<RegionInfo> list, int currentItem, int maxsize,
				int minsize)
		{
			// Each row is inflated from change_region_address_item and the starting index and text
			// sizes go to the base adapter.
			super(context, R.layout.change_region_address_item, NO_RESOURCE,
					currentItem, maxsize, minsize);
			this.list = list;
			// The region name is written into the tempValue view of each row.
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent)
		{
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount()
		{
			// The count follows the list, so a list cleared in RefreshViewData shows as empty.
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index)
		{
			return list.get(index).getRegionName();
		}
	}

	/**
	 * 根据对应的RegionCode，获取Province的index（默认为0）
	 * 
	 * @param proCode
	 *            Province对应的RegionCode
	 * @return
	 */
	public int getProvinceIndexByCode(String proCode)
	{
		// Linear scan for the first matching code; a missing code and a match at position 0 both
		// return 0.
		int index = 0;
		int length = provinceList.size();
		for (int i = 0; i < length; i++)
		{
			if (provinceList.get(i).getRegionCode().equals(proCode))
			{
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 根据对应的RegionCode，获取City的index（默认为0）
	 * 
	 * @param cityCode
	 *            City对应的RegionCode
	 * @return
	 */
	public int getCityIndexByCode(String cityCode)
	{
		// Same search over cityList as it is at the time of the call, which changes after every
		// province reload.
		int index = 0;
		int length = cityList.size();
		for (int i = 0; i < length; i++)
		{
			if (cityList.get(i).getRegionCode().equals(cityCode))
			{
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 根据对应的RegionCode，获取County的index（默认为0）
	 * 
	 * @param countyCode
	 *            County对应的RegionCode
	 * @return
	 */
	public int getCountyIndexByCode(String countyCode)
	{
		// Same search over countyList as it is at the time of the call.
		int index = 0;
		int length = countyList.size();
		for (int i = 0; i < length; i++)
		{
			if (countyList.get(i).getRegionCode().equals(countyCode))
			{
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 根据对应的RegionCode，获取Street的index（默认为0）
	 * 
	 * @param streetCode
	 *            Street对应的RegionCode
	 * @return
	 */
	public int getStreetIndexByCode(String streetCode)
	{
		// Same search over streetList as it is at the time of the call.
		int index = 0;
		int length = streetList.size();
		for (int i = 0; i < length; i++)
		{
			if (streetList.get(i).getRegionCode().equals(streetCode))
			{
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Receives the value of getSelectedRegionInfo when the confirm button is pressed.
	 */
	public interface OnItemChangedListener
	{
		public void onChanged(RegionInfo selectedRegion);
	}

	public void setSelectedItemByFullCode(String fullCode)
	{
		// Needs onCreate to have run, since it moves wvProvince directly; only the province wheel
		// is moved, to index 0 if its code is absent. The locals below have the same names as the
		// fields, so the stored codes are not changed.
		String[] codes = fullCode.split(" ");

		String provinceCode = codes[0];
		int provinceIndex = getProvinceIndexByCode(provinceCode);
		wvProvince.setCurrentItem(provinceIndex);

		String cityCode = null;
		if (codes.length > 1)
			cityCode = codes[1];
		String countyCode = null;
		if (codes.length > 2)
			countyCode = codes[2];
		String streetCode = null;
		if (codes.length > 3)
			streetCode = codes[3];
	}
}
