/*
 * Holds one home-page configuration: five numbered slots, each pairing an image with an activity
 * id, three coupon slots of number, amount and title, and flags. The derived getters getImageDatas
 * and getActivityIds rebuild their lists from the slots on every call. Each of them lazily creates
 * one cached list and then clears and refills that same instance, so a list returned earlier
 * changes when the getter runs again. The coupon title setters trim their input before storing it.
 */
package com.soltanor.lianlianpai.model;

import com.soltanor.lianlianpai.util.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeSetting implements Serializable {
	private boolean isStop;
	/**
	 * Public, unlike the slot fields, and read by neither derived list below.
	 */
	public long activityId;
	/**
	 * Activity ids for the five slots. A value of 0 marks a slot with no activity, and both
	 * derived getters skip that id.
	 */
	private long activity1Id;
	private long activity2Id;
	private long activity3Id;
	private long activity4Id;
	private long activity5Id;
	/**
	 * Images for the five slots, paired by number with activity1Id..activity5Id. getImageDatas
	 * drops a slot when CommonUtil.jsonStrIsNull returns true for its image.
	 */
	private String image1;
	private String image2;
	private String image3;
	private String image4;
	private String image5;
	private boolean isHideCoupon;
	/**
	 * Three coupon slots, each a number, an amount and a title. Titles are stored trimmed.
	 */
	private String coupon1Number;
	private double coupon1Amount;
	private String coupon1Title;
	private String coupon2Number;
	private double coupon2Amount;
	private String coupon2Title;
	private String coupon3Number;
	private double coupon3Amount;
	private String coupon3Title;
	private long Id;
	private String remark;
	/**
	 * Cached result of getImageDatas. It is reused and refilled in place on every call.
	 */
	private List<ActivityInfo> imageDatas;
	/**
	 * Cached result of getActivityIds. It is reused and refilled in place on every call.
	 */
	private List<String> activityIds;
	private List<String> images;

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public long getId() {
		return Id;
	}

	public void setId(long id) {
		Id = id;
	}

	public boolean isStop() {
		return isStop;
	}

	public void setStop(boolean stop) {
		isStop = stop;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getActivity1Id() {
		return activity1Id;
	}

	public void setActivity1Id(long activity1Id) {
		this.activity1Id = activity1Id;
	}

	public long getActivity2Id() {
		return activity2Id;
	}

	public void setActivity2Id(long activity2Id) {
		this.activity2Id = activity2Id;
	}

	public long getActivity3Id() {
		return activity3Id;
	}

	public void setActivity3Id(long activity3Id) {
		this.activity3Id = activity3Id;
	}

	public long getActivity4Id() {
		return activity4Id;
	}

	public void setActivity4Id(long activity4Id) {
		this.activity4Id = activity4Id;
	}

	public long getActivity5Id() {
		return activity5Id;
	}

	public void setActivity5Id(long activity5Id) {
		this.activity5Id = activity5Id;
	}

	public String getImage1() {
		return image1;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public String getImage2() {
		return image2;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public String getImage3() {
		return image3;
	}

	public void setImage3(String image3) {
		this.image3 = image3;
	}

	public String getImage4() {
		return image4;
	}

	public void setImage4(String image4) {
		this.image4 = image4;
	}

	public String getImage5() {
		return image5;
	}

	public void setImage5(String image5) {
		this.image5 = image5;
	}

	public boolean isHideCoupon() {
		return isHideCoupon;
	}

	public void setHideCoupon(boolean isHideCoupon) {
		this.isHideCoupon = isHideCoupon;
	}

	public String getCoupon1Number() {
		return coupon1Number;
	}

	public void setCoupon1Number(String coupon1Number) {
		this.coupon1Number = coupon1Number;
	}

	public double getCoupon1Amount() {
		return coupon1Amount;
	}

	public void setCoupon1Amount(double coupon1Amount) {
		this.coupon1Amount = coupon1Amount;
	}

	public String getCoupon1Title() {
		return coupon1Title;
	}

	public void setCoupon1Title(String coupon1Title) {
		// trim strips surrounding whitespace, so "  Spring sale " is stored as "Spring sale". A
		// null title throws NullPointerException here.
		this.coupon1Title = coupon1Title.trim();
	}

	public String getCoupon2Number() {
		return coupon2Number;
	}

	public void setCoupon2Number(String coupon2Number) {
		this.coupon2Number = coupon2Number;
	}

	public double getCoupon2Amount() {
		return coupon2Amount;
	}

	public void setCoupon2Amount(double coupon2Amount) {
		this.coupon2Amount = coupon2Amount;
	}

	public String getCoupon2Title() {
		return coupon2Title;
	}

	public void setCoupon2Title(String coupon2Title) {
		this.coupon2Title = coupon2Title.trim();
	}

	public String getCoupon3Number() {
		return coupon3Number;
	}

	public void setCoupon3Number(String coupon3Number) {
		this.coupon3Number = coupon3Number;
	}

	public double getCoupon3Amount() {
		return coupon3Amount;
	}

	public void setCoupon3Amount(double coupon3Amount) {
		this.coupon3Amount = coupon3Amount;
	}

	public String getCoupon3Title() {
		return coupon3Title;
	}

	public void setCoupon3Title(String coupon3Title) {
		this.coupon3Title = coupon3Title.trim();
	}

	// Builds one entry per non-empty image, carrying its activity id when set
	public List<ActivityInfo> getImageDatas() {
		// The list is created once and then cleared on each call, so callers that hold an earlier
		// result see it refilled.
		if (imageDatas == null) {
			imageDatas = new ArrayList<>();
		}
		imageDatas.clear();
		// Slots are checked in order 1 to 5, so entry order follows slot number. Example: image1
		// set with activity1Id 0, image2 empty, and image3 set with activity3Id 42 give two
		// entries. The first has image1 and no id set, and the second has image3 with id 42.
		if (!CommonUtil.jsonStrIsNull(image1)) {
			ActivityInfo ac = new ActivityInfo();
			ac.setImage(image1);
			// When the id is 0, setId is not called, so the entry keeps whatever default id
			// ActivityInfo has.
			if (activity1Id != 0) {
				ac.setId(activity1Id);
			}
			imageDatas.add(ac);
		}
		if (!CommonUtil.jsonStrIsNull(image2)) {
			ActivityInfo ac = new ActivityInfo();
			ac.setImage(image2);
			if (activity2Id != 0) {
				ac.setId(activity2Id);
			}
			imageDatas.add(ac);
		}
		if (!CommonUtil.jsonStrIsNull(image3)) {
			ActivityInfo ac = new ActivityInfo();
			ac.setImage(image3);
			if (activity3Id != 0) {
				ac.setId(activity3Id);
			}
			imageDatas.add(ac);
		}
		if (!CommonUtil.jsonStrIsNull(image4)) {
			ActivityInfo ac = new ActivityInfo();
			ac.setImage(image4);
			if (activity4Id != 0) {
				ac.setId(activity4Id);
			}
			imageDatas.add(ac);
		}
		if (!CommonUtil.jsonStrIsNull(image5)) {
			ActivityInfo ac = new ActivityInfo();
			ac.setImage(image5);
			if (activity5Id != 0) {
				ac.setId(activity5Id);
			}
			imageDatas.add(ac);
		}
		return imageDatas;
	}

	public List<String> getActivityIds() {
		if (activityIds == null) {
			activityIds = new ArrayList<>();
		}
		// This list is built from the ids alone, regardless of images. An id whose slot has no
		// image still appears, so positions need not line up with getImageDatas. Example: ids 0,
		// 7, 0, 0, 15 give ["7", "15"].
		activityIds.clear();
		if (activity1Id != 0) {
			// Appending "" converts the long to its decimal string.
			activityIds.add(activity1Id + "");
		}
		if (activity2Id != 0) {
			activityIds.add(activity2Id + "");
		}
		if (activity3Id != 0) {
			activityIds.add(activity3Id + "");
		}
		if (activity4Id != 0) {
			activityIds.add(activity4Id + "");
		}
		if (activity5Id != 0) {
			activityIds.add(activity5Id + "");
		}
		return activityIds;
	}

	/**
	 * Stores the given list reference as is, without copying it.
	 */
	public void setImages(List<String> images) {
		this.images = images;
	}

}
