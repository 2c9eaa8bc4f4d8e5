/*
 * Public string fields for one channel bar entry. sort and update_time are text too, so "10"
 * orders before "9" unless they are parsed.
 */
package com.soltanor.lianlianpai.model;

public class ChannelBarModel {

    public String id;
    public String type_id;
    public String type_value;
    public String channel_id;
    public String name;
    public String tag;
    public String click_icon;
    public String new_icon;
    public String priority_icon;
    public String sort;
    public String document_code;
    public String new_ver;
    public String update_time;


}
