/*
 * Shows a list of MemberComment rows. Each row has the member avatar, loaded from
 * AppConfig.IMAGEHOSTURL plus the icon path, the member name, the comment time and the comment
 * text. Rows are inflated once and then reused through a HolderView kept as the view's tag.
 */
package com.soltanor.lianlianpai.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.model.MemberComment;

import java.util.ArrayList;

public class ProductCommentsAdapter extends BaseAdapter {

	private Context context;
	/** 评论list */
	private ArrayList<MemberComment> arrayList = new ArrayList<MemberComment>();
	
	/**
	 * This leaves arrayList as the empty default, so getCount returns 0.
	 */
	public ProductCommentsAdapter(Context context){
		this.context = context;
	}
	
	public ProductCommentsAdapter(Context context,ArrayList<MemberComment> arrayList){
		this.context = context;
		// The caller's list object itself is kept, not copied, and getView reads it on each bind.
		this.arrayList = arrayList;
	}
	@Override
	public int getCount() {
		return (arrayList == null || arrayList.size() != 0)?arrayList.size():0;
	}
	
	@Override
	public Object getItem(int position) {
		// This returns the comment object itself. A position outside the list throws from
		// ArrayList.get.
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// The child views are looked up once per inflated row. A reused row gets them back from
		// its tag and is only refilled.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.product_detail_last_comment_item, null);
			holderView.user_head_image = (SimpleDraweeView) convertView
					.findViewById(R.id.user_head_image);
			holderView.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holderView.comment_time =  (TextView) convertView
					.findViewById(R.id.comment_time);
			holderView.comment = (TextView) convertView
					.findViewById(R.id.comment);

			convertView.setTag(holderView);

		} else {

			holderView = (HolderView) convertView.getTag();

		}
		MemberComment memberComment = arrayList.get(position);
		// The avatar URL is the host prefix plus the member's icon path, joined by plain
		// concatenation, and the drawee view loads it.
		holderView.user_head_image.setImageURI(Uri.parse(AppConfig.IMAGEHOSTURL+memberComment.getMemberIcon()));
		holderView.user_name.setText(memberComment.getMemberName());
		holderView.comment_time.setText(memberComment.getCommentTime());
		holderView.comment.setText(memberComment.getComment());
		return convertView;
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}
	
	public class HolderView {
		private SimpleDraweeView user_head_image;
		private TextView user_name;
		private TextView comment_time;
		private TextView comment;
		
	}
	public interface onCheckedChanged {
		public void getChoiceData(int position, boolean isChecked);

	}

	private onCheckedChanged listener;
	
}
