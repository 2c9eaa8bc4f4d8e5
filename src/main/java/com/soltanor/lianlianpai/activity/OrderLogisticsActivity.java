/*
 * Displays one shipment's tracking: carrier name, tracking number, state text and a timeline row
 * per track entry. The ExpressLogisticsInquiry arrives serialized in the intent extras under
 * expressLogisticsActivity, the key OrderListActivity uses when it starts this screen. initView
 * must run before initData, because initData appends rows to the container that initView looks up.
 */
package com.soltanor.lianlianpai.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.model.ExpressLogisticsInquiry;
import com.soltanor.lianlianpai.model.ExpressTrackDataItem;

public class OrderLogisticsActivity extends BaseSecondActivity
{
	private LinearLayout logisticsView;
	private ExpressLogisticsInquiry expressLogisticsInquiry;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState,R.layout.order_detail_logistics_list);

			// A missing extras bundle or inquiry makes this line or initData throw; the catch
			// prints it and the title is then never set.
			expressLogisticsInquiry = (ExpressLogisticsInquiry) getIntent().getExtras().getSerializable("expressLogisticsActivity");
			
			initView();
			initData();
			
			setTitle("物流详情");
			
		} catch (Exception ext)
		{
			ext.printStackTrace();
		}
	}

	private void initData()
	{
		((TextView) findViewById(R.id.express_company_value)).setText(expressLogisticsInquiry.getExpressCompanyName());
		((TextView) findViewById(R.id.express_sn_value)).setText(expressLogisticsInquiry.getExpressNumber());
		((TextView) findViewById(R.id.express_status_value)).setText(expressLogisticsInquiry.getStateText());

		ExpressTrackDataItem itemObj;
		// Rows keep list order; the first entry gets the normal icon and every later one the dot
		// icon, e.g. three entries give normal, dot, dot.
		for (int i = 0; i < expressLogisticsInquiry.getExpressTrackDataItems().size(); i++)
		{
			itemObj = expressLogisticsInquiry.getExpressTrackDataItems().get(i);
			if (i > 0)
			{
				addSingleLogisticsItem(itemObj, true);
			} else
			{
				addSingleLogisticsItem(itemObj, false);
			}
		}
	}

	private void initView()
	{
		logisticsView = (LinearLayout) findViewById(R.id.sl_logistics);
		
		// Switches the layout to its data state and hides the forward arrow and the logistics
		// icon.
		findViewById(R.id.express_no_data).setVisibility(View.GONE);
		findViewById(R.id.express_data).setVisibility(View.VISIBLE);
		findViewById(R.id.icon_forward).setVisibility(View.GONE);
		findViewById(R.id.logistics_icon).setVisibility(View.GONE);
	}

	private void addSingleLogisticsItem(ExpressTrackDataItem expressTrackDataItem, boolean dotImage)
	{
		View itemView = LayoutInflater.from(this).inflate(R.layout.order_detail_logistics_subitem, null);
		TextView timeText = (TextView) itemView.findViewById(R.id.time);
		TextView remarkText = (TextView) itemView.findViewById(R.id.remark);

		// Every row uses the same colours: the focus colour for the remark and the normal colour
		// for the time.
		remarkText.setTextColor(getResources().getColor(R.color.logistics_progress_text_focus));
		timeText.setTextColor(getResources().getColor(R.color.logistics_progress_text_normal));

		timeText.setText(expressTrackDataItem.getTime());
		remarkText.setText(expressTrackDataItem.getContext());

		if (dotImage)
		{
			((ImageView) itemView.findViewById(R.id.logistics_normal_icon)).setVisibility(View.GONE);
			((ImageView) itemView.findViewById(R.id.logistics_dot_icon)).setVisibility(View.VISIBLE);
		} else
		{
			((ImageView) itemView.findViewById(R.id.logistics_dot_icon)).setVisibility(View.GONE);
			((ImageView) itemView.findViewById(R.id.logistics_normal_icon)).setVisibility(View.VISIBLE);
		}

		logisticsView.addView(itemView);
	}
}
