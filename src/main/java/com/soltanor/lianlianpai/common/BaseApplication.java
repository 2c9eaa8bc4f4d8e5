/*
 * Application subclass that initializes libraries and holds app-wide state reached through
 * getInstance(). onCreate stores the instance and application context, creates the shopping cart,
 * and sets up image loading with two display option sets, plus Fresco, the Baidu map SDK, JPush
 * and ZXing. It also creates empty coupon and address lists. goLogin posts a login request; on
 * success it stores the returned member in loginMember, saves the mobile and password to the
 * userInfo preferences, calls loadMyFavorite to fill that member's favorite ids, and posts
 * EventBus events. The public fields are mutable state that any class can change through
 * getInstance().
 */
package com.soltanor.lianlianpai.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.LoginActivity;
import com.soltanor.lianlianpai.activity.WebviewActivity;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.common.tools.NetUtil;
import com.soltanor.lianlianpai.common.tools.Toastor;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.handle.image.Lib;
import com.soltanor.lianlianpai.model.HomeSetting;
import com.soltanor.lianlianpai.model.LeftMenuItem;
import com.soltanor.lianlianpai.model.MemberAddress;
import com.soltanor.lianlianpai.model.MemberCoupon;
import com.soltanor.lianlianpai.model.MemberInfo;
import com.soltanor.lianlianpai.model.ProductInfo;
import com.soltanor.lianlianpai.model.ShoppingCart;
import com.soltanor.lianlianpai.model.TopTabItem;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.MyLog;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：程序入口Application，用于统一定义图片缓存策略等
 */
public class BaseApplication extends Application {
    private static final int CITY_LIST_SCUESS = 0;
    public static ArrayList<EventHandler> mListeners = new ArrayList<>();
    public static float screenDensity;
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Set in onCreate and null before it. It shows placeholders while loading and for empty URIs,
     * caches in memory and on disk, and decodes as RGB_565 at 2 bytes per pixel, so a 100x100
     * image takes 20,000 bytes instead of 40,000 with ARGB_8888.
     */
    public static DisplayImageOptions options;
    /**
     * Same caching and placeholders, but ARGB_8888 and ImageScaleType.NONE keep full color and the
     * source size.
     */
    public static DisplayImageOptions detailImageOptions;
    //default file save path
    public static String defaultFileSavePath = Environment
            .getExternalStorageDirectory() + "/LianLianPai";
    public static Context appContext;
    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static BaseApplication instance;
    private static String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Matches text whose first character is an ASCII letter or a comma: "Beijing" and ",x" match,
     * while "3rd" does not.
     */
    private static final String FORMAT = "^[a-z,A-Z].*$";
    public HomeSetting homeSetting;
    /**
     * These four flags feed isCloseFavorite, which is true only when all four are true.
     */
    public boolean isCloseBrandFavorite = false;
    public boolean isCloseBrandFavorite_heat = false;
    public boolean isCloseLeftMenu = true;
    public boolean isCloseProductFavorite = false;
    public boolean isCloseProductFavorite_heat = false;
    public ArrayList<LeftMenuItem> left_menus = null;
    public LeftMenuItem selectedMenuItem = null;
    public TopTabItem selectedTopTabItem = null;
    public List<String> refreshTime;
    public List<ProductInfo> homeTopTabActivities = new ArrayList<ProductInfo>();
    public Fragment selectedTopTabFragment;
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    public ShoppingCart shoppingCart = null;
    public ArrayList<ProductInfo> searchResult = null;
    private NetUtil.NetType mNetWorkState;
    private Bitmap intentBitmap = null;
    public String intentUri = null;
    public int leftmenuVersion = -1;
    public boolean isMobileType = false;
    public boolean isNetworkPicCheck = false;
    public int listViewPageCount = 20;
    public MemberInfo loginMember = null;
    public boolean autoLogin = true;
    public ArrayList<MemberAddress> memberAddressList;
    public ArrayList<MemberCoupon> memberCouponList;

    /**
     * Needs both a member and an id above 0, so a MemberInfo with id 0 counts as logged out.
     */
    public boolean isLogined() {
        return this.loginMember != null && this.loginMember.getId() > 0L;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance returns this application during the rest of startup.
        instance = this;
        appContext = getApplicationContext();
        this.shoppingCart = ShoppingCart.newInstance();

        Lib.init(this);
        /***
         * 百度地图
         */
        SDKInitializer.initialize(this);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader must be initialized before any display call; the default configuration is
        // used here.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.pic_default_small)
                .showImageForEmptyUri(R.drawable.pic_default_small).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        detailImageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.pic_default_small)
                .showImageForEmptyUri(R.drawable.pic_default_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();

        initFresco4UIProcess(); //初始化Fresco

        initAll();
        initData();

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        /***
         * 让图片的URI能够对外共享
         */
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A policy built from a fresh builder enables no checks, and it replaces the default VM
        // policy. detectFileUriExposure runs after build, so it changes only the builder, not the
        // installed policy.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        //初始化二维码扫描
        ZXingLibrary.initDisplayOpinion(this);
    }

    /**
     * Recycles the previous bitmap unless it is already recycled, and swallows any exception from
     * that. Nobody may draw the old bitmap afterwards. Passing the bitmap already held recycles it
     * and then keeps the recycled one.
     */
    public void setIntentBitmap(Bitmap bmp) {
        try {
            if ((this.intentBitmap != null) && (!this.intentBitmap.isRecycled())) {
                this.intentBitmap.recycle();
            }
        } catch (Exception e) {
        }

        this.intentBitmap = bmp;
    }

    public Bitmap getIntentBitmap() {
        return this.intentBitmap;
    }

    private void initFresco4UIProcess(){
        Fresco.initialize(this);
    }

    private void initAll() {

    }

    /***
     * 获得android application句柄
     *
     * @return
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    public boolean isCloseFavorite() {
        return this.isCloseBrandFavorite
                && this.isCloseBrandFavorite_heat
                && this.isCloseProductFavorite
                && this.isCloseProductFavorite_heat;
    }

    /***
     * 初始化网络状态及会员数据
     */
    private void initData() {
        // Snapshot of the connection type at startup.
        mNetWorkState = NetUtil.getConnectedType(this);

        IntentFilter intentFilter = new IntentFilter(NET_CHANGE_ACTION);

        /***
         * 打开或者第一次进入APP，优惠券和地址簿为空
         */
        memberCouponList = new ArrayList<MemberCoupon>();
        // Both lists start empty rather than null on each launch, so callers can iterate them
        // before any data loads.
        memberAddressList = new ArrayList<MemberAddress>();
    }

    /***
     * 在自定义Application中添加接口状态通知
     */
    public interface EventHandler {
        void onNetChange();

        void onCityComplite();
    }

    /***
     * 打开QQ客服页面
     * @param context
     */
    public void showQQHelper(Context context){
        // context should be an Activity: Android rejects starting an activity from another Context
        // unless FLAG_ACTIVITY_NEW_TASK is set, and none is set here.
        Intent intent = new Intent(context,WebviewActivity.class);

        intent.putExtra("url", AppConfig.QQHELPERURL);
        intent.putExtra("title", "QQ客服");

        context.startActivity(intent);
    }

    /***
     * 取得当前用户的收藏夹
     */
    public void loadMyFavorite(){
        // Captured now, so the reply updates the member who was logged in at call time, even if
        // loginMember changes before the reply arrives.
        final MemberInfo member = loginMember;
        try {
            JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (statusCode == 200) {
                        try{
                            String msg = response.getString("msg");
                            boolean success = response.getBoolean("success");

                            if(success){
                                Log.i("收藏夹列表：",response.toString());
                                // Starts with a comma and adds each id plus a comma, so every id
                                // sits between commas: ids 12 and 7 give ",12,7,", and an empty
                                // list leaves ",".
                                String favoriteProductIds = ",";

                                JSONArray ja = response.getJSONArray("dataList");
                                for (int i = 0; i < ja.length(); i++) {
                                    ProductInfo product = JSONHelper.parseObject(ja.getJSONObject(i),ProductInfo.class);
                                    favoriteProductIds += product.getId() + ",";
                                }
                                member.setFavoriteProductIds(favoriteProductIds);
                            }
                            else{
                                Log.i("获取收藏夹失败，原因：",msg);
                            }
                        } catch (JSONException e) {
                            MyLog.error(BaseApplication.class,"获取收藏夹异常：" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i("loadMyFavorite.Failed",String.valueOf(errorResponse));
                }
            };

            // If loginMember is null, getId throws here, and the catch below logs it without
            // sending a request.
            HttpHelper.loadMyFavorite(""+BaseApplication.getInstance().loginMember.getId(),this,res);
        }
        catch (Exception e){
            MyLog.error(LoginActivity.class,e.getMessage());
        }
    }

    /***
     * 用户自动登陆到系统(用于程序自动重启时使用，非用户手动登陆)
     *
     * @param userName     用户名
     * @param password     明文密码
     */
    public void goLogin(String userName,String password) {
        // When CommonUtil.notNull rejects either value, no request is sent and nothing is
        // reported.
        if (!CommonUtil.notNull(userName) || !CommonUtil.notNull(password)) {
            return;
        }

        // A final copy that the anonymous handler reads when the reply arrives, so it can save the
        // password alongside the returned mobile number.
        final String tmpPassword = password;

        try {
            JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (statusCode == 200) {
                        try{
                            String msg = response.getString("msg");
                            boolean success = response.getBoolean("success");

                            if(success){
                                MemberInfo memberInfo = JSONHelper.parseObject(response.getJSONObject("data"),MemberInfo.class);
                                // Assigned before the events below are posted, so their
                                // subscribers see the new member.
                                BaseApplication.getInstance().loginMember = memberInfo;

                                EventBus.getDefault().post(new Events.UpdateMemberInfoEvent());

                                //保存返回的手机号和密码
                                SharedPreferences sp = getSharedPreferences("userInfo",MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();

                                editor.putString("mobile",memberInfo.getMobile());
                                // The mobile comes from the returned member; the password comes
                                // from the goLogin argument.
                                editor.putString("password",tmpPassword);

                                // commit writes synchronously on the calling thread before
                                // returning.
                                editor.commit();

                                //每次登陆更新本机用户收藏夹信息到BaseApplication
                                loadMyFavorite();

                                //发消息给登陆页面自动关闭
                                EventBus.getDefault().post(new Events.FinishLoginActivityEvent());
                            }
                            else{
                                // Shown only when the server replies with success false; HTTP
                                // failures and unreadable JSON are only logged.
                                new Toastor(BaseApplication.this).showCustomToast("登录失败，原因：" + msg);

                                //写入log文件
                                MyLog.info(BaseApplication.class,"自动登陆失败：" + msg);
                            }
                        }  catch (JSONException e) {
                            //写入log文件
                            MyLog.error(BaseApplication.class,"自动登陆返回处理异常：" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    //写入log文件
                    MyLog.error(BaseApplication.class, "自动登陆返回失败：" + String.valueOf(errorResponse));
                }
            };

            // Sends the login request; the handler above runs when the reply arrives.
            HttpHelper.login(userName,password,this,res);
        }
        catch (Exception e){
            MyLog.error(LoginActivity.class,e.getMessage());
        }
    }
}
