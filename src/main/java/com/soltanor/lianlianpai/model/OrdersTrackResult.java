/*
 * Public-field container for order tracking: transport strings, an arrival note, delivery tips and
 * a list of OrderTrack entries with timelines.
 */
package com.soltanor.lianlianpai.model;

import java.util.ArrayList;

public class OrdersTrackResult {
	/**
	 * The only nested type here that extends BaseResult.
	 */
	public static class DeliverySendTips extends BaseResult{
		public String msg;
		public ArrayList<String> dyn_msg;
	}
	public static class OrderTrack {
		public String transport;
		public String transport_num;

		public ArrayList<OrderOverTimeLine> timeline;
		public String is_cod;
	}
	public String transport_name;
    public String transport_tel;
    public String transport_www;
    public String arrival_desc;
    public DeliverySendTips delivery_send_tips;

	public ArrayList<OrderTrack> return_apply;

}
