/*
 * Supplies pager pages of images, one per ActivityInfo, loading each from AppConfig.IMAGEHOSTURL
 * plus the item's image path. With looping switched on through the chainable setInfiniteLoop,
 * getCount reports Integer.MAX_VALUE for a non-empty list, and getPosition folds every pager
 * position back into the list. Tapping a page opens ProductDoubleActivity for an activity with a
 * positive id. Otherwise it opens ImagePagerActivity with every image in the list, starting at the
 * tapped one.
 */
package com.soltanor.lianlianpai.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.autoscrollviewpager.RecyclingPagerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.soltanor.lianlianpai.ImagePagerActivity;
import com.soltanor.lianlianpai.activity.ProductDoubleActivity;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.model.ActivityInfo;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
	Uri imageUris;

	private Context context;
	private List<ActivityInfo> dataList;
	private int size;
	private boolean isInfiniteLoop;
	private int fromType = 0;

	public ImagePagerAdapter(Context context, List<ActivityInfo> dataList, int type) {
		this.context = context;
		this.dataList = dataList;
		// size is read once; getCount and getPosition read dataList each time, so a change of the
		// shared list shows.
		this.size = dataList.size();
		isInfiniteLoop = false;
		this.fromType = type;
	}

	@Override
	public int getCount() {
		// Infinite loop, while there is an item to repeat
		return isInfiniteLoop && !dataList.isEmpty() ? Integer.MAX_VALUE : dataList.size();
	}

	/**
	 * get really position
	 * 
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		// With 3 items and looping on, pager position 7 maps to 7 % 3 = 1. With looping off, the
		// position is used as is.
		return isInfiniteLoop ? position % dataList.size() : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		// Each page is a bare SimpleDraweeView that carries its own holder as its tag. A recycled
		// view therefore keeps its holder, and only the image and activity are rebound.
		if (view == null) {
			holder = new ViewHolder();
			holder.imageView = new SimpleDraweeView(context);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			view = holder.imageView;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		String imgUrl = AppConfig.IMAGEHOSTURL
				+ dataList.get(getPosition(position)).getImage();
		holder.imageView.setImageURI(Uri.parse(imgUrl));
		// The current item is stored on the holder so the click handler acts on the item bound
		// now, not the one bound when the view was created.
		holder.activityInfo = dataList.get(getPosition(position));
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The holder is read from the clicked view at click time, so a recycled page
					// opens its current activity.
					ViewHolder holder = (ViewHolder) v.getTag();

					if (holder.activityInfo.getId() > 0) {
						Intent intent = new Intent(context,
								ProductDoubleActivity.class);
						// The id is sent as a string, with fromType fixed at 1 and empty title,
						// remark and end time.
						intent.putExtra("activityId",
								"" + holder.activityInfo.getId());
						intent.putExtra("fromType", 1);
						intent.putExtra("activityTitle", "");
						intent.putExtra("activityRemark", "");
						intent.putExtra("endTime", "");
						context.startActivity(intent);
					} else {
						// 如果活动id不大于0,直接显示图片
						ArrayList<String> imageUrls = new ArrayList<String>();
						// For each i below the list size, getPosition(i) returns i in both modes,
						// so the URLs stay in list order.
						for (int i = 0; i < dataList.size(); i++) {
							imageUrls.add(AppConfig.IMAGEHOSTURL
									+ dataList.get(getPosition(i)).getImage());
						}
						Intent intent = new Intent(context,
								ImagePagerActivity.class);
						intent.putExtra("image_urls", imageUrls);
						// The start index is folded the same way as the page. For example, page 7
						// with 3 images opens image 1.
						intent.putExtra("image_index", getPosition(position));
						context.startActivity(intent);
					}
				} catch (Exception e) {
					// Any exception while starting either activity is logged here and not
					// rethrown.
					Log.e("启动活动页面异常", e.getMessage());
				}
			}
		});
		return view;
	}

	private static class ViewHolder {
		SimpleDraweeView imageView;
		ActivityInfo activityInfo;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
}
