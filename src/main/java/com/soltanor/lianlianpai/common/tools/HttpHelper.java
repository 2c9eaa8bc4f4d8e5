/*
 * Builds and sends the app's JSON POST requests, one static method per server action. Each method
 * joins a fixed path to a configured base address, fills a JSONObject with its arguments and
 * sometimes device details, and passes url, body, two string tags and the caller's
 * JsonHttpResponseHandler to HttpUtil, so results reach the caller only through that handler. Most
 * methods tag the request with the caller object's class name and a method name read from the
 * thread's stack trace, while a few use fixed tags. The methods share no state, and exceptions
 * thrown inside each try block are logged rather than rethrown.
 */
package com.soltanor.lianlianpai.common.tools;

import android.os.Build;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.util.AndroidUtil;
import com.soltanor.lianlianpai.util.MyLog;

import org.json.JSONObject;

public class HttpHelper {

    //加载商品大分类
    public static void loadMenuAndTabs(JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"TopTabActivity/GetMenuAndTopTabs";

            // No parameters are added, so the request body is an empty JSON object.
            JSONObject jsonParams = new JSONObject();

            // No caller object is passed in, so the request is tagged with the fixed strings
            // "welcome" and "menus" instead of a class and method name.
            HttpUtil.post(url, jsonParams, "welcome", "menus", res);
        }catch (Exception e){
            // Only the exception message is logged; res gets no callback on this path, so a caller
            // waiting on the handler hears nothing when building or sending fails. The other
            // methods follow the same pattern.
            MyLog.error(HttpHelper.class, e.getMessage());
        }
    }


    //加载门店地址
    public static void loadStoreAddresses(JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"ExperienceStore/LoadExperienceStores";

            JSONObject jsonParams = new JSONObject();

            // Fixed tags again, with an empty string as the second tag, unlike the menu request
            // above.
            HttpUtil.post(url, jsonParams, "home", "", res);
        }catch (Exception e){
            MyLog.error(HttpHelper.class, e.getMessage());
        }
    }


    //登录
    public static void login(String userName, String password, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Member/LoginWithDeviceInfo";

            JSONObject jsonParams = new JSONObject();
            // org.json's put removes the mapping when the value is null, so a null userName or
            // password leaves that key out of the body instead of sending a JSON null.
            jsonParams.put("userName", userName);
            jsonParams.put("password", password);
            // deviceToken, deviceType, city and gps are sent as empty strings and systemType as
            // the number 1, so only the OS release, board name and IP vary from device to device.
            jsonParams.put("deviceToken", "");
            jsonParams.put("systemType", 1);
            jsonParams.put("systemVersion", Build.VERSION.RELEASE);
            jsonParams.put("deviceType", "");
            // deviceName is filled from Build.BOARD, the underlying board name, not Build.MODEL.
            jsonParams.put("deviceName", Build.BOARD);
            // If getLocalIpAddress throws, control jumps to the catch below and no request is
            // sent.
            jsonParams.put("clientIp", AndroidUtil.getLocalIpAddress());
            // isAutoLogin goes out as the string "0", not a number, on every call of this method.
            jsonParams.put("isAutoLogin", "0");
            jsonParams.put("city", "");
            jsonParams.put("gps", "");

            // The first tag is the caller object's class name and the second is the method name at
            // index 1 of the current thread's stack trace. Because that index counts frames from
            // the top, moving this call into another helper changes which frame is read. A null
            // from throws here and again in the catch, so that exception escapes the method.
            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);

        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }


    //注册
    public static void register(String mobile, String password, String email, String userName, String recommendedId, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Member/Register";

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("mobile", mobile);
            jsonParams.put("password", password);
            jsonParams.put("email", email);
            // userName is sent under the key "name", the same key saveManagerInfo fills from nick.
            jsonParams.put("name", userName);
            jsonParams.put("recommendedId", recommendedId);
            // registerGPS and city are sent as empty strings by this method, whatever the device
            // knows.
            jsonParams.put("registerGPS", "");
            jsonParams.put("city", "");

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    //重置密码
    public static void findPassword(String email, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Member/ResetPassword";

            JSONObject jsonParams = new JSONObject();
            // The body holds the email alone.
            jsonParams.put("email", email);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }


    /*通过编号码获取优惠券信息*/
    public static void loadCouponByNumber(String couponNumber, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Coupon/GetCouponByNumber";

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("couponNumber", couponNumber);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    /*领取优惠券信息*/
    public static void takeCoupon(String couponNumber, String memberId, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Coupon/MemberTakeCoupon";

        /*
        * couponNumber: string,
        * memberId: string*/
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("memberId", memberId);
            // A null couponNumber or memberId is dropped from the body by put rather than sent as
            // null.
            jsonParams.put("couponNumber", couponNumber);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    /*加载用户目前已领取优惠券信息*/
    public static void loadMemberCoupons(String memberId, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Coupon/GetMemberCoupons";

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("memberId", memberId);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void getAddressesAndDefault(String memberId, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"MemberAddress/GetAddressesAndDefault";

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("memberId", memberId);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }


    public static void getMemberCouponsAmount(String memberId, String productsAmount, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Coupon/GetMemberCouponsAmount";

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("memberId", memberId);
            // productsAmount is passed through as the caller's string without parsing, so its
            // number format is whatever the caller built.
            jsonParams.put("productsAmount", productsAmount);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }


    public static void getCalculateExpressFee(String totalWeight, String regionFullCode, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Order/CalculateExpressFee";

            JSONObject jsonParams = new JSONObject();
            // Weight and region code are sent as strings exactly as given; nothing here checks or
            // converts them.
            jsonParams.put("totalWeight", totalWeight);
            jsonParams.put("regionFullCode", regionFullCode);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void loadMemberComments(String productId, int minId, int maxId, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"MemberComment/GetMemberCommentList";

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("productId", productId);
            // A negative bound is left out of the body, and zero is still sent because the test is
            // >= 0. For example, minId -1 and maxId 20 send only maxId 20, and minId 0 with maxId
            // -1 sends only minId 0.
            if(minId >= 0) {
                // These bounds are put as JSON numbers, while most other fields in this class are
                // strings.
                jsonParams.put("minId", minId);
            }
            if(maxId >= 0) {
                jsonParams.put("maxId", maxId);
            }
            // Page size comes from the shared BaseApplication instance, so every comment request
            // uses the app-wide listViewPageCount instead of a value passed per call.
            jsonParams.put("pageCount", BaseApplication.getInstance().listViewPageCount);

            // This is the only method here that uses HttpUtil.postIncludePageInfo instead of
            // HttpUtil.post.
            HttpUtil.postIncludePageInfo(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }


    public static void loadMyFavorite(String memberId, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"FavoriteProduct/LoadMemberFavoriteProducts";

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("memberId", memberId);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void addProductToMyFavorite(String memberId, String productId, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"FavoriteProduct/Favorite";

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("memberId", memberId);
            // Both ids are required by the body as given; a null one is dropped by put, so the
            // request then lacks that key.
            jsonParams.put("productId", productId);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }




    public static void loadTopTabActivities(String topTabId, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"TopTabActivity/GetTopTabActivities";

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("topTabId", topTabId);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void loadActivityById(String activityId, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"TopTabActivity/GetActivity";

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("activityId", activityId);

            // The first tag is the fixed string "AdView" instead of the caller's class name; from
            // is used only when logging a failure.
            HttpUtil.post(url, jsonParams, "AdView", Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void loadActivityProducts(String activityItemId, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"TopTabActivity/GetActivityProducts";

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("activityItemId", activityItemId);


            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void loadProductDetail(String productId, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Product/GetProductDetail";

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("productId", productId);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void loadProductVideo(String productId, Object from, JsonHttpResponseHandler res){
        try{
            // This request goes to the video host of its own setting instead of
            // AppConfig.MAINSERVERURL, so changing the main server setting does not move it.
            String url = AppConfig.VIDEOSERVERURL + "/video/one";

            JSONObject jsonParams = new JSONObject();
            // The product id is sent under the short key "pid", not "productId" as in the
            // main-server product requests.
            jsonParams.put("pid", productId);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void getAppAllCommonMessage(Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"CommonMessage/GetAppAllCommonMessage";

            // Empty body again: the request carries no parameters.
            JSONObject jsonParams = new JSONObject();

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void saveMemberAddress(String memberId, String recipient, String phone, String streetAddress, String deliveryTerm, String addressTypeName, String regionCode, String memberAddressId, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"MemberAddress/SaveAddress";

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("memberId", memberId);
            jsonParams.put("recipient", recipient);
            jsonParams.put("phone", phone);
            jsonParams.put("streetAddress", streetAddress);
            jsonParams.put("deliveryTerm", deliveryTerm);
            jsonParams.put("addressTypeName", addressTypeName);
            jsonParams.put("regionCode", regionCode);
            // memberAddressId is sent next to the other seven fields; if it is null, put removes
            // it and the body has no memberAddressId key at all.
            jsonParams.put("memberAddressId", memberAddressId);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void deleteMemberAddress(String memberId, String memberAddressId, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"MemberAddress/DeleteAddress";

            JSONObject jsonParams = new JSONObject();
            // Both ids go in the body. Unlike cancelReturnOrder, this request also carries the
            // member id.
            jsonParams.put("memberAddressId", memberAddressId);
            jsonParams.put("memberId", memberId);


            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }


    public static void loadMemberOrders(String memberId, String orderType, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Order/LoadMemberOrders";

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("memberId", memberId);
            // orderType is sent as the caller's string with no check on its value here.
            jsonParams.put("orderType", orderType);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }



    public static void loadOrderDetail(String memberId, String orderId, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Order/LoadClientOrderDetail";

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("memberId", memberId);
            jsonParams.put("orderId", orderId);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);
        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void confirmReceipted(String memberId, String orderId, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Order/ConfirmReceipted";
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("memberId", memberId);
            // loadOrderDetail, confirmReceipted and cancelOrder build the same two-key body of
            // memberId and orderId and differ only in the path they post to.
            jsonParams.put("orderId", orderId);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);

        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void cancelOrder(String memberId, String orderId, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Order/CancelOrder";
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("memberId", memberId);
            jsonParams.put("orderId", orderId);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);

        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void saveManagerInfo(String memberId, String nick, String phone, String email, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Member/UpdateMemberSimple";
            JSONObject jsonParams = new JSONObject();
            // nick is sent as "name" and phone as "mobile", the same keys register uses for the
            // user name and mobile number.
            jsonParams.put("name", nick);
            jsonParams.put("mobile", phone);
            jsonParams.put("email", email);
            jsonParams.put("memberId", memberId);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);

        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void searchProductsByText(String searchText, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"/Product/SearchProductsByText";
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("searchText", searchText);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);

        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void searchProductsByPrice(String fromPrice, String toPrice, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Product/SearchProductsByPrice";
            JSONObject jsonParams = new JSONObject();
            // Both price bounds are strings, and nothing here compares them, so keeping fromPrice
            // at or below toPrice is up to the caller.
            jsonParams.put("fromPrice", fromPrice);
            jsonParams.put("toPrice", toPrice);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);

        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }


    public static void commitOrder(String orderRequest, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Order/CommitOrder";
            JSONObject jsonParams = new JSONObject();
            // orderRequest is put as a String, so the body holds it as one escaped JSON string
            // value, not as a nested object; the caller has to serialise the order before calling.
            jsonParams.put("orderRequest", orderRequest);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);

        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void applyReturn(String returnOrderData, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Order/ApplyReturn";
            JSONObject jsonParams = new JSONObject();
            // As in commitOrder, the return data travels as a single string value under
            // returnOrderData.
            jsonParams.put("returnOrderData", returnOrderData);


            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);

        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void addComment(String memberId, String orderId, String productIds, String replyCommentId, String star, String comment, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"MemberComment/AddComment";
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("memberId", memberId);
            jsonParams.put("orderId", orderId);
            jsonParams.put("productIds", productIds);
            // deviceName again comes from Build.BOARD, matching what login sends under the same
            // key.
            jsonParams.put("deviceName", Build.BOARD);
            // replyCommentId and star are strings, and a null replyCommentId is dropped from the
            // body by put.
            jsonParams.put("replyCommentId", replyCommentId);
            jsonParams.put("star", star);
            jsonParams.put("comment", comment);

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);

        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }


    public static void addReturnExpress(String orderId, String expressCompanyName, String expressNumber, String expressDescrpiton, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Order/AddReturnExpress";
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("orderId", orderId);
            jsonParams.put("expressCompanyName", expressCompanyName);
            jsonParams.put("expressNumber", expressNumber);
            // The body key is spelled "expressDescrpiton" exactly as written, so changing that
            // spelling changes which field the request carries.
            jsonParams.put("expressDescrpiton", expressDescrpiton);


            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);

        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }


    public static void cancelReturnOrder(String orderId, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Order/CancelReturnOrder";
            JSONObject jsonParams = new JSONObject();
            // Only the order id is sent; no member id travels with this request, unlike
            // cancelOrder.
            jsonParams.put("orderId", orderId);


            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);

        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void saveIcon(String memberId, String icon, Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Member/SaveIcon";
            JSONObject jsonParams = new JSONObject();
            // The icon is sent as a single string value, so the caller has to encode it into a
            // string beforehand.
            jsonParams.put("icon", icon);
            jsonParams.put("memberId", memberId);


            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);

        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }

    public static void getProductsDesignImages(Object from, JsonHttpResponseHandler res){
        try{
            String url = AppConfig.MAINSERVERURL+"Product/GetProductsDesignImages";
            // No parameters are added, so this request posts an empty JSON object.
            JSONObject jsonParams = new JSONObject();

            HttpUtil.post(url, jsonParams, from.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), res);

        }catch (Exception e){
            MyLog.error(from.getClass(), e.getMessage());
        }
    }
}
