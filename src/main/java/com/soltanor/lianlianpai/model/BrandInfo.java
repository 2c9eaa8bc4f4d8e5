/*
 * Plain data holder for one brand or listing entry, made of private fields with paired getters and
 * setters plus a few public or package-visible fields. Beyond plain field access, getIsHaiTao
 * parses a stored string into an int, getLogo and getStory_logo pass their fields through
 * CommonUtil.getImageUrl, and toString prints a fixed subset of fields. It implements Serializable
 * with a fixed serialVersionUID, so its field layout matters for stored instances.
 */
package com.soltanor.lianlianpai.model;

import com.soltanor.lianlianpai.util.CommonUtil;

import java.io.Serializable;

public class BrandInfo implements Serializable {

	/**
	 * The explicit value pins the serialization version; changing it makes previously serialized
	 * BrandInfo objects fail to deserialize with an InvalidClassException, while keeping it fixed
	 * lets fields be added compatibly.
	 */
	private static final long serialVersionUID = 1316113517378319316L;

	/**
	 * Candidate values for type_id; this class uses only TYPE_BRAND itself, as the default, and
	 * never checks that type_id holds one of the three.
	 */
	public static final int TYPE_BRAND = 1;
	public static final int TYPE_SUBJECT = 2;

	public static final int TYPE_OPERATION = 3;

	/**
	 * Starts at TYPE_BRAND (1), so an instance whose type was never set reports 1 rather than 0
	 * from getType_id.
	 */
	private int type_id = TYPE_BRAND;
	/**
	 * Free text that goes with type_id; it is stored and returned unchanged.
	 */
	private java.lang.String type_value;
	private java.lang.String brand_id;
	private java.lang.String brand_name;
	private java.lang.String index_image;
	private java.lang.String logo;
	private java.lang.String sell_time_from;
	private java.lang.String sell_time_to;
	private java.lang.String seo_title;
	private java.lang.String seo_keyword;
	private java.lang.String seo_description;
	private java.lang.String period;
	private java.lang.String agio;
	private java.lang.String story_logo;
	private java.lang.String warehouse;
	private java.lang.String brand_store_sn;
	private java.lang.String available_view_detail;
	private java.lang.String is_supplier;
	private java.lang.String supplier_name;
	private java.lang.String index_advance_image;
	private java.lang.String freight;

	private java.lang.String sell_mark_tip;
	private java.lang.String mobile_image_one;
	private java.lang.String mobile_image_two;
	private java.lang.String pms_activetips;
	/**
	 * special_field and sell_mark are ints paired with the separate string fields
	 * special_field_value and sell_mark_value. Each setter updates one field alone, so keeping a
	 * pair consistent is up to the caller.
	 */
	private int special_field;
	private java.lang.String special_field_value;
	private java.lang.String banner_image_url;
	private int sell_mark;
	private java.lang.String sell_mark_value;
	private int temp_isSubscribe;
	private String is_fav;
	private String special_discount;

	private int preHeat;
    private int like_count;
    private int brand_source_type;

	/**
	 * Accessors for isNoAddMark, whose field is declared further down. The field starts false and
	 * is also printed by toString.
	 */
	public boolean isNoAddMark() {
		return isNoAddMark;
	}

	public void setNoAddMark(boolean isNoAddMark) {
		this.isNoAddMark = isNoAddMark;
	}

	private boolean isNoAddMark = false;

	public int getPreHeat() {
		return preHeat;
	}

	public void setPreHeat(int preHeat) {
		this.preHeat = preHeat;
	}


	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	private int actionType;
    public int getSell_brand_style() {
        return sell_brand_style;
    }

    public void setSell_brand_style(int sell_brand_style) {
        this.sell_brand_style = sell_brand_style;
    }

    private int sell_brand_style;

	/**
	 * Static accessor for the constant serialVersionUID; it reads no instance state, so it returns
	 * the same number for every object.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public java.lang.String getSupplier_name() {
		return supplier_name;
	}

	public void setSupplier_name(java.lang.String supplier_name) {
		this.supplier_name = supplier_name;
	}

	public java.lang.String getSale_style() {
		return sale_style;
	}

	public void setSale_style(java.lang.String sale_style) {
		this.sale_style = sale_style;
	}

    public int getBrand_source_type() {
        return brand_source_type;
    }

    public void setBrand_source_type(int brand_source_type) {
        this.brand_source_type = brand_source_type;
    }

    private java.lang.String sale_style;

    /**
     * Has no access modifier and only a getter here, so only code in the same package can write it
     * directly.
     */
    String is_warmup;

	/**
	 * Public field with a getter but no setter; callers assign it directly.
	 */
	public String mobile_show_from;

	/**
	 * brand_store_name, like brand_store_logo below, is private with a getter and no setter.
	 * Nothing in this class assigns it, so it stays null unless something writes the field
	 * directly.
	 */
	private String brand_store_name;

	/**
	 * Public and also reachable through getC3_brand_status and setC3_brand_status, so it can
	 * change by either path.
	 */
	public int c3_brand_status;

	private String mobile_c3_show_from;
	private java.lang.String channel_ids;
	private int favor_mode;
	private int visType;

    private String brand_store_logo;
    private String channel_id;
    private String vis;

    /**
     * Held as an int, while brand_id is a String; the class never converts between the two.
     */
    private int realBrandId;

    public int getSection_total() {
        return section_total;
    }

    public void setSection_total(int section_total) {
        this.section_total = section_total;
    }

    private int section_total;

	public String getMobile_c3_show_from() {
		return mobile_c3_show_from;
	}

	public String getSpecial_discount() {
		return special_discount;
	}

	public void setSpecial_discount(String special_discount) {
		this.special_discount = special_discount;
	}

	public String getMobile_show_from() {
		return mobile_show_from;
	}

	public void setMobile_c3_show_from(String mobile_c3_show_from) {
		this.mobile_c3_show_from = mobile_c3_show_from;
	}

	/**
	 * Kept as text and turned into a number only when getIsHaiTao reads it; setIsHaiTao stores the
	 * string without checking it.
	 */
	private String isHaiTao;


	// 无法解析为数字时返回0
	public int getIsHaiTao() {
		// This is the value returned whenever parsing fails.
		int result = 0;
		try{
			// Integer.valueOf parses the text and auto-unboxing turns it into an int: "2" gives 2,
			// while null, "abc" or "1.5" throw NumberFormatException.
			result = Integer.valueOf(isHaiTao);
		}catch(Exception e){
			// Any failure is caught here and its stack trace printed; the method then returns the
			// 0 set above, the same result a stored "0" gives.
			e.printStackTrace();
		}
		return result;
	}

	public void setIsHaiTao(String isHaiTao) {
		this.isHaiTao = isHaiTao;
	}

	public String getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}

	private int percent_value;


	public String getBrand_store_sn() {
		return brand_store_sn;
	}

	public void setBrand_store_sn(String brand_store_sn) {
		this.brand_store_sn = brand_store_sn;
	}

	public String getAvailable_view_detail() {
		return available_view_detail;
	}

	public void setAvailable_view_detail(String available_view_detail) {
		this.available_view_detail = available_view_detail;
	}

	public int getTemp_isSubscribe() {
		return temp_isSubscribe;
	}

	public void setTemp_isSubscribe(int temp_isSubscribe) {
		this.temp_isSubscribe = temp_isSubscribe;
	}

	public int getSell_mark() {
		return sell_mark;
	}

	public void setSell_mark(int sell_mark) {
		this.sell_mark = sell_mark;
	}

	public String getSell_mark_value() {
		return sell_mark_value;
	}

	public void setSell_mark_value(String sell_mark_value) {
		this.sell_mark_value = sell_mark_value;
	}

	public String getBanner_image_url() {
		return banner_image_url;
	}

	public void setBanner_image_url(String banner_image_url) {
		this.banner_image_url = banner_image_url;
	}

	public int getSpecial_field() {
		return special_field;
	}

	public void setSpecial_field(int special_field) {
		this.special_field = special_field;
	}

	public String getSpecial_field_value() {
		return special_field_value;
	}

	public void setSpecial_field_value(String special_field_value) {
		this.special_field_value = special_field_value;
	}

	public String getPms_activetips() {
		return pms_activetips;
	}

	public void setPms_activetips(String pms_activetips) {
		this.pms_activetips = pms_activetips;
	}

	public String getSell_mark_tip() {
		return sell_mark_tip;
	}

	public void setSell_mark_tip(String sell_mark_tip) {
		this.sell_mark_tip = sell_mark_tip;
	}

	public String getMobile_image_one() {
		return mobile_image_one;
	}

	public void setMobile_image_one(String mobile_image_one) {
		this.mobile_image_one = mobile_image_one;
	}

	public String getMobile_image_two() {
		return mobile_image_two;
	}

	public void setMobile_image_two(String mobile_image_two) {
		this.mobile_image_two = mobile_image_two;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getIndex_advance_image() {
		return index_advance_image;
	}

	public void setIndex_advance_image(String index_advance_image) {
		this.index_advance_image = index_advance_image;
	}

	public String getIndex_image() {
		return index_image;
	}

	public void setIndex_image(String index_image) {
		this.index_image = index_image;
	}

	public String getVis() {
		return vis;
	}

	public void setVis(String vis) {
		this.vis = vis;
	}

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public String getType_value() {
		return type_value;
	}

	public void setType_value(String type_value) {
		this.type_value = type_value;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	/**
	 * Returns the stored logo after CommonUtil.getImageUrl, so the result need not equal the
	 * string passed to setLogo; toString prints the raw stored field instead.
	 */
	public String getLogo() {
		return CommonUtil.getImageUrl(logo);
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSell_time_from() {
		return sell_time_from;
	}

	public void setSell_time_from(String sell_time_from) {
		this.sell_time_from = sell_time_from;
	}

	public String getSell_time_to() {
		return sell_time_to;
	}

	public void setSell_time_to(String sell_time_to) {
		this.sell_time_to = sell_time_to;
	}

	public String getSeo_title() {
		return seo_title;
	}

	public void setSeo_title(String seo_title) {
		this.seo_title = seo_title;
	}

	public String getSeo_keyword() {
		return seo_keyword;
	}

	public void setSeo_keyword(String seo_keyword) {
		this.seo_keyword = seo_keyword;
	}

	public String getSeo_description() {
		return seo_description;
	}

	public void setSeo_description(String seo_description) {
		this.seo_description = seo_description;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getAgio() {
		return agio;
	}

	public void setAgio(String agio) {
		this.agio = agio;
	}

	public String getIs_supplier() {
		return is_supplier;
	}

	public void setIs_supplier(String is_supplier) {
		this.is_supplier = is_supplier;
	}

	public String getIs_fav() {
		return is_fav;
	}

	public void setIs_fav(String is_fav) {
		this.is_fav = is_fav;
	}

    public int getC3_brand_status() {
        return c3_brand_status;
    }

    public void setC3_brand_status(int c3_brand_status) {
        this.c3_brand_status = c3_brand_status;
    }

    public String getIs_warmup() {
		return is_warmup;
	}

	public int getLike_count() {
		return like_count;
	}

	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}

	/**
	 * Gets the same treatment as getLogo: story_logo goes through CommonUtil.getImageUrl on every
	 * read, while the setter stores the raw value.
	 */
	public java.lang.String getStory_logo() {
		return CommonUtil.getImageUrl(story_logo);
	}

	public void setStory_logo(java.lang.String story_logo) {
		this.story_logo = story_logo;
	}

	public java.lang.String getBrand_store_logo() {
		return brand_store_logo;
	}

	public java.lang.String getBrand_store_name() {
		return brand_store_name;
	}

	public java.lang.String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(java.lang.String channel_id) {
		this.channel_id = channel_id;
	}

	public java.lang.String getChannel_ids() {
		return channel_ids;
	}

	public void setChannel_ids(java.lang.String channel_ids) {
		this.channel_ids = channel_ids;
	}


	public int getPercent_value() {
		return percent_value;
	}

	public void setPercent_value(int percent_value) {
		this.percent_value = percent_value;
	}

	public int getRealBrandId() {
		return realBrandId;
	}

	public void setRealBrandId(int realBrandId) {
		this.realBrandId = realBrandId;
	}

	public int getVisType() {
		return visType;
	}

	public void setVisType(int visType) {
		this.visType = visType;
	}

	public int getFavor_mode() {
		return favor_mode;
	}

	public void setFavor_mode(int favor_mode) {
		this.favor_mode = favor_mode;
	}

	/**
	 * Builds a one-line dump labelled "BrandResult" rather than with the class name. It covers the
	 * fields listed and leaves out others, such as like_count, actionType, sale_style and
	 * realBrandId, so two objects can print the same while differing. String fields are wrapped in
	 * single quotes and print as 'null' when unset. logo and story_logo appear as stored, without
	 * CommonUtil.getImageUrl.
	 */
	@Override
	public java.lang.String toString() {
		return "BrandResult{" +
				"type_id=" + type_id +
				", type_value='" + type_value + '\'' +
				", brand_id='" + brand_id + '\'' +
				", brand_name='" + brand_name + '\'' +
				", index_image='" + index_image + '\'' +
				", logo='" + logo + '\'' +
				", sell_time_from='" + sell_time_from + '\'' +
				", sell_time_to='" + sell_time_to + '\'' +
				", seo_title='" + seo_title + '\'' +
				", seo_keyword='" + seo_keyword + '\'' +
				", seo_description='" + seo_description + '\'' +
				", period='" + period + '\'' +
				", agio='" + agio + '\'' +
				", story_logo='" + story_logo + '\'' +
				", warehouse='" + warehouse + '\'' +
				", brand_store_sn='" + brand_store_sn + '\'' +
				", is_supplier='" + is_supplier + '\'' +
				", supplier_name='" + supplier_name + '\'' +
				", index_advance_image='" + index_advance_image + '\'' +
				", freight='" + freight + '\'' +
				", sell_mark_tip='" + sell_mark_tip + '\'' +
				", mobile_image_one='" + mobile_image_one + '\'' +
				", mobile_image_two='" + mobile_image_two + '\'' +
				", pms_activetips='" + pms_activetips + '\'' +
				", special_field=" + special_field +
				", special_field_value='" + special_field_value + '\'' +
				", banner_image_url='" + banner_image_url + '\'' +
				", sell_mark=" + sell_mark +
				", sell_mark_value='" + sell_mark_value + '\'' +
				", temp_isSubscribe=" + temp_isSubscribe +
				", available_view_detail='" + available_view_detail + '\'' +
				", preHeat=" + preHeat +
				", special_discount='" + special_discount + '\'' +
				", isNoAddMark=" + isNoAddMark +
				'}';
	}
}
