/*
 * Shows help entries whose type depends on messageType. With 0, each entry is a String catalog
 * name. With any other value, each entry is a QuestionInfo shown by its title. Tapping a row opens
 * OnLineServiceActivity: at level 1 with the catalog for type 0, or at level 2 with the question's
 * catalog name and title otherwise. The row's entry reaches the click handler through the ll_item
 * tag.
 */
package com.soltanor.lianlianpai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.OnLineServiceActivity;
import com.soltanor.lianlianpai.model.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

public class OnLineServiceAdapter extends BaseAdapter {

	private Context context;
	/** 列表  list */
	private List<Object> arrayList = new ArrayList<Object>();
	private int messageType;
	
	/**
	 * With this constructor, messageType stays 0 and the list stays empty.
	 */
	public OnLineServiceAdapter(Context context){
		this.context = context;
	}
	
	public OnLineServiceAdapter(Context context, List<Object> arrayList, int messageType){
		this.context = context;
		this.arrayList = arrayList;
		this.messageType = messageType;
	}
	@Override
	public int getCount() {
		// A null list counts as 0 rows, and otherwise the count is the list size.
		return (arrayList != null && arrayList.size() != 0)?arrayList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.online_service_item, null);
			holderView.question_title = (TextView) convertView
					.findViewById(R.id.question_title);
			holderView.ll_item =  (LinearLayout) convertView
					.findViewById(R.id.ll_item);			
			// The listener is attached once per inflated row. It reads the entry from the clicked
			// view's tag, so it stays correct when the row is reused for another position.
			holderView.ll_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(messageType==0){
						// This cast matches type 0. A list holding other objects under type 0
						// throws ClassCastException here.
						String catalog =    (String)view.getTag();
						Intent intent = new Intent(context, OnLineServiceActivity.class);
						intent.putExtra("level", 1);
						intent.putExtra("catalog", catalog);
						context.startActivity(intent);
					}else{
						QuestionInfo item = (QuestionInfo)view.getTag(); 
						Intent intent = new Intent(context, OnLineServiceActivity.class);
						intent.putExtra("level", 2);
						intent.putExtra("catalog", item.getCatalogName());
						intent.putExtra("question",item.getTitle());
						context.startActivity(intent);
					}
				}
			});
			// The row view's tag holds the holder while ll_item's tag holds the entry, so the two
			// tags never overwrite each other.
			convertView.setTag(holderView);

		} else {

			holderView = (HolderView) convertView.getTag();

		}
		// the tag is refreshed on every bind so recycled rows open their current item
		holderView.ll_item.setTag(arrayList.get(position));
		// The same messageType rule as the click handler decides the cast and the displayed text.
		if(messageType==0){
			String itemObj = (String) arrayList.get(position);
			holderView.question_title.setText(itemObj);
		}else{
			QuestionInfo itemObj = (QuestionInfo) arrayList.get(position);
			holderView.question_title.setText(itemObj.getTitle());
		}
	
		return convertView;
	}
	
	class HolderView {
		private TextView question_title;
		private LinearLayout ll_item;
	}
	public interface onCheckedChanged {
		public void getChoiceData(int position, boolean isChecked);

	}



}
