/*
 * Plain holder classes posted and received through EventBus, where a subscriber's handler is
 * chosen by the event's class. Of the 19 nested types, 13 carry no fields, so the type alone is
 * the message. The other six carry data, either in public fields that the sender assigns or in
 * values passed to a constructor. None of them holds behaviour, so the meaning of each event is
 * fixed by whoever posts and subscribes to it.
 */
package com.soltanor.lianlianpai.event;

import android.graphics.Bitmap;

import com.soltanor.lianlianpai.model.MemberCoupon;

/**
 * EventBus 消息类型。
 */
public class Events {

    /** 取消升级，继续启动 */
    public static class CancelUpdateEvent {
    }

    /** 购物车提醒显示/隐藏 */
    public static class CartRemindChange {
        /**
         * There is no constructor for this field, so the sender sets it after creating the event;
         * it stays false if not set.
         */
        public boolean visible;
    }

    /** 窗帘设计图已合成 */
    public static class CurtainDesignSaveImageEvent {
        /**
         * The receiver gets a reference to the same Bitmap object the sender created, not a copy.
         */
        public Bitmap bitmap;

        public CurtainDesignSaveImageEvent(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    public static class FavorDisplayEvent {
    }

    /** 登录成功，关闭登录页 */
    public static class FinishLoginActivityEvent {
    }

    /** 切换到首页的其它页面 */
    public static class FragmentTOChance {
    }

    public static class FullScreenNotifyEvent {
    }

    /** 收货地址已保存或删除 */
    public static class MemberAddressChangedEvent {
    }

    public static class OrderCountClickEvent {
    }

    /** 购物车数量变化 */
    public static class OrderCountUpdateEvent {
        /**
         * The new cart count, fixed when the event is built.
         */
        public int count;

        public OrderCountUpdateEvent(int count) {
            this.count = count;
        }
    }

    /** 切换了菜单，刷新首页 */
    public static class RefreshMainActivity {
    }

    /** 订单已变化，刷新订单数据 */
    public static class RefreshOrderDataEvent {
    }

    public static class RefreshShoppingCartEvent {
    }

    public static class ResetWarehouseEvent {
        /**
         * Both fields are public and stay null unless the sender assigns them.
         */
        public String warehouse;
        public String provinceId;
    }

    /** 头像上传完成，response 为上传接口的返回 */
    public static class SaveIconEvent {
        /**
         * Set only through the constructor and read through getResponse, so receivers cannot
         * change it.
         */
        private String response;

        public SaveIconEvent(String response) {
            this.response = response;
        }

        public String getResponse() {
            return response;
        }
    }

    public static class StartRefreshCount {
    }

    public static class TopTabActivityResultEvent {
    }

    /** 会员信息已更新 */
    public static class UpdateMemberInfoEvent {
    }

    /** 选择了要使用的优惠券 */
    public static class UseCouponEvent {
        private MemberCoupon coupon;

        public UseCouponEvent(MemberCoupon coupon) {
            this.coupon = coupon;
        }

        public MemberCoupon getCoupon() {
            return coupon;
        }
    }
}
