/*
 * Holds one order's details as a serializable bean: buyer and delivery fields, money and discount
 * figures, status codes with their display names, presale and payment timing, the ordered
 * products, and any return data. Every method only reads or writes one field. Nothing here
 * computes, checks or converts a value, so flags such as can_pos or cancel_status keep whatever
 * raw int or string they were given. Some fields are public and also have accessors, so they can
 * be set either way, and a few fields have two readers or writers that reach the same storage. The
 * nested types Status_flow_graph and AmountsDetail give the element shapes of some of its lists.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderResult implements Serializable {
	/**
	 * 参加活动的商品
	 */
    private List<ProductInfo> active_product;
	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this order; it is
	 * null until a list is stored.
	 */
	public List<ProductInfo> getActive_product() {
		return active_product;
	}
	/**
	 * Keeps the reference passed in, not a copy. This list is separate from products, so filling
	 * one leaves the other as it was.
	 */
	public void setActive_product(List<ProductInfo> active_product) {
		this.active_product = active_product;
	}

    /**
     * 添加时间
     */
    private String add_time;
    /**
     * Kept as text; no date parsing happens here, so the format is whatever the source supplied.
     */
    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    /**
     * 收货地址
     */
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String aigo;

    public void setAigo(String aigo) {
		this.aigo = aigo;
	}

    public String getAigo() {
        return aigo;
    }

    /**
     * 区域ID
     */
    private String area_id;

    /**
     * area_id and area_name are stored independently; setting one never updates the other, so
     * callers keep them consistent.
     */
    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    /**
     * 区域名字
     */
    private String area_name;

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    /**
     * 购买者
     */
    private String buyer;

    public String getBuyer() {
        return buyer;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }


    /**
     * 购买者 (备用)
     */
    public void setByer(String buyer) {
        this.buyer = buyer;
    }
    public String getByer() {
        return buyer;
    }

    /**
     * 是否可以POS支付，1是（可以支付），0否（不可以支付）
     */
    private int can_pos;

    /**
     * 取消订单是否需要客户确定，（只有待发货订单才需要客户确定）确定前后状态改变，
     1：需要确定	确定前：取消中	确定后：已取消
     0：不需要	直接：已取消
     */
    private String cancel_status;
    
    /**
     * 是否需要退货
     */
    private boolean canceled_after_deliver;
    
    /**
     * 运费
     */
    private double carriage;
    
    /**
     * 描述：产品渠道号：线上，实体店
     */
    private String channel;
    
    /**
     * 商品折扣
     */
    private String ex_fav_money;
    
    /**
     * 店铺优惠活动id
     */
    private int favourable_id;
    
    /**
     * 店铺优惠活动金额
     */
    private double favourable_money;

    /**
     * 保税，直邮
     */
    private String haitao_status_name;

    public String getHaitao_status_name() {
        return haitao_status_name;
    }
    
    /**
     * 描述：身份证号码
     */
    private String id_number;

    /**
     * 折线图
     */
    public static class Status_flow_graph implements Serializable{
        public String value; //状态
        public String highlight;//是否高亮 1 为亮显
    }
    /**
     * Declared as ArrayList, not List, so the setter accepts only an ArrayList. Node order is kept
     * as given, and each node's highlight is a String, compared as text rather than as a number.
     */
    private ArrayList<Status_flow_graph> status_flow_graph; //订单状态节点

    public void setStatus_flow_graph(ArrayList<Status_flow_graph> status_flow_graph) {
        this.status_flow_graph = status_flow_graph;
    }

    public ArrayList<Status_flow_graph> getStatus_flow_graph() {
        return status_flow_graph;
    }


    public void setId_number(String id_number) {

        this.id_number = id_number;
    }
    
    public String getId_number() {
        return this.id_number;
    }

    /**
     * 产品图片
     */
    public String image;

    /**
     * image is public, so direct writes and setImage reach the same field; the getter returns
     * whichever was done last.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * 是否能发票
     */
    private String invoice;

    public String getInvoice() {
        return invoice;
    }
    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    /**
     * 是否主订单
     */
    private int is_main;

    /**
     * Returned as an int, not a boolean, so tests must compare against a number; an instance where
     * it was never set reports 0.
     */
    public int getIs_main() {
        return is_main;
    }
    public void setIs_main(int is_main) {
        this.is_main = is_main;
    }

    /**
     * 是否用pos支付，1是（已用POS支付），0否
     */
    public int is_use_pos;
    
    /**
     * The field doc expects only 1 or 0, but the int is returned as stored with no range check, so
     * other values reach the caller unchanged.
     */
    public int getCan_pos() {
        return can_pos;
    }

    public void setCan_pos(int can_pos) {
        this.can_pos = can_pos;
    }

    /**
     * can_pos says whether POS payment is possible, while this says whether it was used. The field
     * is public, so it may also be written without the setter.
     */
    public int getIs_use_pos() {
        return is_use_pos;
    }
    public void setIs_use_pos(int is_use_pos) {
        this.is_use_pos = is_use_pos;
    }
    
    private String merge_status;

    public String getMerge_status() {
        return merge_status;
    }

    public void setMerge_status(String merge_status) {
        this.merge_status = merge_status;
    }

    /**
     * Held as a String, so the 1 and 0 of the field doc arrive as text and must be compared with
     * equals, not as ints like can_pos.
     */
    public String getCancel_status() {
        return cancel_status;
    }

    public void setCancel_status(String cancel_status) {
        this.cancel_status = cancel_status;
    }
    
    /**
     * getCanceled_after_deliver and isCanceled_after_deliver read the same field, so they always
     * agree; both return false until a setter runs.
     */
    public boolean getCanceled_after_deliver() {
        return canceled_after_deliver;
    }
    
    public boolean isCanceled_after_deliver() {
        return canceled_after_deliver;
    }

    public void setCanceled_after_deliver(boolean canceled_after_deliver) {
        this.canceled_after_deliver = canceled_after_deliver;
    }
    
    /**
     * A double with no rounding, so sums with other money fields can carry binary fractions, as
     * 0.1 + 0.2 gives 0.30000000000000004; format before showing them.
     */
    public double getCarriage() {
        return carriage;
    }

    public void setCarriage(double carriage) {
        this.carriage = carriage;
    }
    
    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
    
    /**
     * This discount is a String while favourable_money is a double, so it needs parsing before
     * arithmetic and is null when never set.
     */
    public String getEx_fav_money() {
        return ex_fav_money;
    }

    public void setEx_fav_money(String ex_fav_money) {
        this.ex_fav_money = ex_fav_money;
    }
    
    /**
     * Returns 0 when no id was stored, the int field's default.
     */
    public int getFavourable_id() {
        return favourable_id;
    }

    public void setFavourable_id(int favourable_id) {
        this.favourable_id = favourable_id;
    }
    
    public double getFavourable_money() {
        return favourable_money;
    }

    public void setFavourable_money(double favourable_money) {
        this.favourable_money = favourable_money;
    }
    
    
    //外部订单号
    public String order_code;

    /**
     * order_code is public and kept apart from order_sn; neither identifier is derived from the
     * other here.
     */
    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    /**
     * 拆分主订单号
     */
    public String parent_sn;

    /**
     * parent_sn is public as well; it and parent_status are stored separately, so setting one
     * leaves the other as it was.
     */
    public void setParent_sn(String parent_sn) {
        this.parent_sn = parent_sn;
    }

    public String getParent_sn() {
        return parent_sn;
    }

    /**
     * 主订单状态
     */
    private String parent_status;

    public void setParent_status(String parent_status) {
        this.parent_status = parent_status;
    }
    public String getParent_status() {
        return parent_status;
    }


    
    /**
     * 订单模式 SKU MainSKU
     */
    private String order_model;
    
    public void setOrder_model(String order_model) {
        this.order_model = order_model;
    }
    public String getOrder_model() {
       return this.order_model;
    }
    
    /**
     * 订单号
     */
    private String order_sn;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }
    
    private int order_status;

    /**
     * Stored as a plain int, with order_status_name beside it for display; no code here maps it to
     * an enum. OrderServerStatus ordinals (0 for its first constant, 6 for the one marked 90)
     * differ from the codes written in its comments.
     */
    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }
    
    /**
     * 订单状态中文显示
     */
    private String order_status_name;

    public String getOrder_status_name() {
        return order_status_name;
    }

    public void setOrder_status_name(String order_status_name) {
        this.order_status_name = order_status_name;
    }
    
    private int order_type;

    /**
     * Raw int paired with order_type_name; the two are filled separately and nothing here keeps
     * them in step.
     */
    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    /**
     * 订单类别中文说明
     */

    private String order_type_name;

    public String getOrder_type_name() {
        return order_type_name;
    }

    public void setOrder_type_name(String order_type_name) {
        this.order_type_name = order_type_name;
    }

    /**
     * 预售：预售的付款方式：全款预售
     */
    public String sale_type;

    public void setSale_type(String sale_type) {
        this.sale_type = sale_type;
    }

    public String getSale_type() {
        return sale_type;
    }

    /**
     * 预售类型
     */
    public String presell_type;

    public void setPresell_type(String presell_type) {
        this.presell_type = presell_type;
    }

    public String getPresell_type() {
        return presell_type;
    }
    
    /**
     * 退款协议
     */
    public String refund_rules;

    public void setRefund_rules(String refund_rules) {
        this.refund_rules = refund_rules;
    }

    public String getRefund_rules() {
        return this.refund_rules;
    }

    /**
     * 定金预售的尾款支付时间 (定金预售)
     */
    public String remaining_pay_time;
    /**
     * Public field; setRemaining_pay_time, getRemaining_pay_time and getRremaining_pay_time all
     * touch this same field.
     */
    public void setRemaining_pay_time(String remaining_pay_time) {
        this.remaining_pay_time = remaining_pay_time;
    }
    public String getRemaining_pay_time() {
        return remaining_pay_time;
    }

    /**
     * 支付时间段
     */
    public String pay_time_from;
    /**
     * The field doc above pay_time_from covers this field too. Both ends are plain strings, and
     * nothing here checks that from comes before to.
     */
    public String pay_time_to;

    public void setPay_time_from(String pay_time_from) {
        this.pay_time_from = pay_time_from;
    }

    public String getPay_time_from() {
        return pay_time_from;
    }

    public void setPay_time_to(String pay_time_to) {
        this.pay_time_to = pay_time_to;
    }

    public String getPay_time_to() {
        return pay_time_to;
    }
    
    /**
     * 参加优惠活动的支付方式 0主币 1积分  2主币+积分
     */
    private int pay_type;
    
    /**
     * The 0/1/2 codes in the field doc overlap PayType values 0 to 2 with other meanings:
     * PayType.valueOf(1) gives PayTypeWechat, not the points option. Keep the two code sets apart.
     */
    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }
    
    /**
     * 支付方式中文
     */
    private String pay_type_name;
    
    public String getPay_type_name() {
        return pay_type_name;
    }

    public void setPay_type_name(String pay_type_name) {
        this.pay_type_name = pay_type_name;
    }

    /*支付消息*/
    public OrderPreSaleResult.PayMsg pay_msg;

    /**
     * The type is nested in OrderPreSaleResult, so this order shares its payment message shape
     * with that result; the reference is stored as given.
     */
    public void setPay_msg(OrderPreSaleResult.PayMsg pay_msg) {
        this.pay_msg = pay_msg;
    }

    public OrderPreSaleResult.PayMsg getPay_msg() {
        return pay_msg;
    }

    /**
     * 直邮保税
     */

    private String special_type;

    public String getSpecial_type() {
        return special_type;
    }

    public void setSpecial_type(String special_type) {
        this.special_type = special_type;
    }
    
    /**
     * 收货人手机
     */
    private String mobile;
    
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    
    /**
     * 订单商品总金额
     */
    private double money;
    
    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
    
    /**
     * 是否能取消订单
     */
    private String modify_status;
    
    public String getModify_status() {
        return modify_status;
    }
    public void setModify_status(String modify_status) {
        this.modify_status = modify_status;
    }
    
    /**
     * The getter sits above the public field it reads, which Java allows; the field can also be
     * set directly.
     */
    public boolean isModified_after_deliver() {
        return modified_after_deliver;
    }
    
    /**
     * 已发货订单是否能修改（虚拟物币）0或false：不能	1或true：能
     */
    public boolean modified_after_deliver;
    
    public void setModified_after_deliver(boolean modified_after_deliver) {
        this.modified_after_deliver = modified_after_deliver;
    }
 
    /**
     * 分期
     */
    public String periods;

    /**
     * Held as text, so instalment counts need parsing; null comes back when none was set.
     */
    public String getPeriods() {
        return this.periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    /**
    *定金，尾款金额明细
     */

	public static class AmountsDetail implements Serializable{
		public String display_name;//名称
		/**
		 * Boxed Double, so it can be null; unboxing it, as in double p = detail.price, throws
		 * NullPointerException when no amount was set.
		 */
		public Double price; //金额
		//金额属性，特殊用途，一般New时无特殊定义
		//Second：购物满“金额”后，第二件可额外享受“折扣”
		//Multiple：购物满“金额”后，超出金额部分可以享受“折扣”
		public String attribute_name;
	}


    /*尾款金额*/
    public List<AmountsDetail> positive_amounts;
    /**
     * positive_amounts, reduce_amounts and pay_type_amounts share the AmountsDetail element type
     * and have no accessors, so they are read and written as public fields.
     */
    public List<AmountsDetail> reduce_amounts;
    /**
     * Public, and also reachable through the accessors below; typed by a class nested in
     * OrderPreSaleResult.
     */
    public OrderPreSaleResult.PaymentDetail payment_detail;
    public List<AmountsDetail> pay_type_amounts;

    public OrderPreSaleResult.PaymentDetail getPayment_detail() {
        return payment_detail;
    }

    public void setPayment_detail(OrderPreSaleResult.PaymentDetail payment_detail) {
        this.payment_detail = payment_detail;
    }

    /**
     * 描述：运费支付方式
     */
    private String transport_day;

    /**
     * transport_day and transport_day_name are two separate strings; no code here looks one up
     * from the other.
     */
    public String getTransport_day() {
        return this.transport_day;
    }

    public void setTransport_day(String transport_day) {
        this.transport_day = transport_day;
    }
    /**
     * 名称
     */
    private String transport_day_name;

    public String getTransport_day_name() {
        return this.transport_day_name;
    }

    public void setTransport_day_name(String transport_day_name) {
        this.transport_day_name = transport_day_name;
    }

    /**
     * 订单商品
     */
    private List<ProductInfo> products;
    /**
     * All ordered goods, held apart from active_product; the two lists are filled separately and
     * nothing here links them.
     */
    public List<ProductInfo> getProducts() {
        return products;
    }

    public void setProducts(List<ProductInfo> products) {
        this.products = products;
    }
    
    /**
     * 描述：邮政编码
     */
    private String postcode;
    
    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }
    
    public String getPostcode() {
        return this.postcode;
    }

    /**
     * Stays null until setReturn_data runs, so callers check for null before reading its amounts.
     */
    private ReturnData return_data; //退货数据

    public void setReturn_data(ReturnData return_data) {
        this.return_data = return_data;
    }

    public ReturnData getReturn_data() {
        return return_data;
    }

    /**
     * 是否可以退货？
     */
    private int return_data_switch;

    /**
     * An int flag rather than a boolean; setting it does not touch return_data, so the two are
     * kept in step only by callers.
     */
    public void setReturn_data_switch(int return_data_switch) {
        this.return_data_switch = return_data_switch;
    }

    public int getReturn_data_switch() {
        return return_data_switch;
    }
    
    /**
     * 退货申请
     */
    public ReturnApply return_apply;

    /**
     * Public field, so it can be set without this accessor or the setter below.
     */
    public ReturnApply getReturn_apply() {
        return return_apply;
    }

	/**
     * 退货申请
     */
    public void setReturn_apply(ReturnApply return_apply) {
    	this.return_apply = return_apply;
    }
    
    /**
     * 退货中
     */
    private String return_status;
    
    /**
     * A text status kept apart from return_data and return_apply; none of them is derived from
     * another here.
     */
    public String getReturn_status() {
        return return_status;
    }
    public void setReturn_status(String return_status) {
        this.return_status = return_status;
    }
   
    /**
     * 服务类型
     */
    public String service_type ;
    
    public void setService_type(String service_type) {
        this.service_type = service_type;
    }
    
    public String getService_type() {
        return service_type;
    }
    
    /**
     * Declared here but read and written by getSurplus and setSurplus further down.
     */
    private String surplus;

    /**
     * Returns the same remaining_pay_time field as getRemaining_pay_time, so both readers always
     * give the same value.
     */
    public String getRremaining_pay_time() {
        return this.remaining_pay_time;
    }
    
    
    /**
     * 虚拟积分
     */
    private String virtual_integral;
    
    /**
     * virtual_integral and virtual_money are strings, unlike the double money fields, so parse
     * them before doing sums.
     */
    public String getVirtual_integral() {
        return virtual_integral;
    }

    public void setVirtual_integral(String virtual_integral) {
        this.virtual_integral = virtual_integral;
    }
    
    /**
     * 描述：虚拟币
     */
    private String virtual_money;
    
    public void setVirtual_money(String virtual_money) {
        this.virtual_money = virtual_money;
    }
    
    public String getVirtual_money() {
        return virtual_money;
    }
    
    /**
     * 电话
     */
    private String tel;
    
    public void setTel(String tel) {
        this.tel = tel;
    }
    
    public String getTel() {
        return tel;
    }
    
    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    /**
     * 仓库
     */
    private String warehouse;
    
    
    /**
     * Stored as given; no other member of this class reads it.
     */
    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }    
    public String getWarehouse() {
        return warehouse;
    }
    
    
    
}
