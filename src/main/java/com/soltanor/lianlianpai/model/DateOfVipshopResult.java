/*
 * Data holder for one brand entry in a dated listing, as held in BrandDateResult's item lists:
 * identifiers, name, store serial, warehouse, channel, sale window and image strings, each behind
 * a getter and setter. brand_id is an int here, while BrandInfo keeps its brand_id as a String, so
 * moving values between the two types needs a conversion. Nothing here parses or compares the two
 * sale-window strings.
 */
package com.soltanor.lianlianpai.model;

public class DateOfVipshopResult {
	private int brand_id;
	private String brand_name;

	public String getBrand_store_sn() {
		return brand_store_sn;
	}

	public void setBrand_store_sn(String brand_store_sn) {
		this.brand_store_sn = brand_store_sn;
	}

	public String getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}

	private String brand_store_sn;
	private String brand_self_logo;
	private String warehouse;
	private String channel;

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

    /**
     * Both ends are kept as raw strings; ordering them as text matches time order only if both use
     * one fixed-width format.
     */
    private String sell_time_from;
    private String sell_time_to;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	private String index_advance_image;
	private String mobile_image_one;
	private String mobile_image_two;

	public int getBrand_id() {
		return brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public String getBrand_self_logo() {
		return brand_self_logo;
	}

	public String getIndex_advance_image() {
		return index_advance_image;
	}

	public String getMobile_image_one() {
		return mobile_image_one;
	}

	public String getMobile_image_two() {
		return mobile_image_two;
	}

	public void setBrand_id(int brand_id) {
		this.brand_id = brand_id;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public void setBrand_self_logo(String brand_self_logo) {
		this.brand_self_logo = brand_self_logo;
	}

	public void setIndex_advance_image(String index_advance_image) {
		this.index_advance_image = index_advance_image;
	}

	public void setMobile_image_one(String mobile_image_one) {
		this.mobile_image_one = mobile_image_one;
	}

	public void setMobile_image_two(String mobile_image_two) {
		this.mobile_image_two = mobile_image_two;
	}
}
