/*
 * Runs the app's main screen: four bottom tabs sharing one fragment container, a sliding left
 * menu, and a header with search, photo and scan buttons. onCreate does its setup in a fixed
 * order: EventBus registration, screen size, push init, layout, menu, views, then the first tab,
 * and an auto-login when the application flag is set. Tab fragments are created on first visit and
 * afterwards only hidden or shown, and chooseIndex carries the selected tab across recreation and
 * resume. A scan goes through the camera-permission dispatcher to PhotoScanActivity; its text
 * comes back in onActivityResult and is sent to a product search whose handler opens the result
 * screen. EventBus handlers switch to the home tab or refresh the member display until onDestroy
 * unregisters.
 */
package com.soltanor.lianlianpai.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseLeftSliding;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.Toastor;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.fragment.HomeMainFragment;
import com.soltanor.lianlianpai.fragment.MyCenterFragment;
import com.soltanor.lianlianpai.fragment.MyFavoriteFragment;
import com.soltanor.lianlianpai.fragment.ShoppingCartFragment;
import com.soltanor.lianlianpai.model.ChannelBarModel;
import com.soltanor.lianlianpai.model.MemberInfo;
import com.soltanor.lianlianpai.model.ProductInfo;
import com.soltanor.lianlianpai.util.MyLog;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class HomeMainActivity extends BaseLeftSliding implements
        HomeMainFragment.OnFragmentInteractionListener, View.OnClickListener {
    /**
     * Sent with the scan activity request and matched in onActivityResult, so only that screen's
     * result is handled there.
     */
    private int REQUEST_CODE = 101;

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast, because any current time minus 0 exceeds 1000 ms.
     */
    long firstTime = 0;
    // 左侧菜单栏
    private List<ChannelBarModel> menus = null;

    // 扫码搜索的回调
    JsonHttpResponseHandler res;
    // 扫码搜索结果
    private ArrayList<ProductInfo> searchResult;

    // 主页Fragement
    private HomeMainFragment homeFragment;
    // 收藏Fragement
    private MyFavoriteFragment favorFragment;
    // 购物车Fragement
    private ShoppingCartFragment shoppingCartFragment;
    // 个人中心Fragement
    private MyCenterFragment myCenterFragment;
    // Fragement容器
    private FragmentTransaction transaction;

    // 当前层布局
    private View ware_layout;// 切换地区布局
    private View faush_layout;// 加载失败布局
    private View load_fail_bottom;

    private boolean isShowWare = false;// 切换地区布局显示状态
    private TextView ware_title;

    /**
     * Indexed like the tabs, 0 to 3, and like bottombars_on and bottombars_off; setImageText
     * relies on all three having the same length.
     */
    private ImageView[] bottombars = new ImageView[4];

    private int[] bottombars_on = new int[]{R.drawable.bottombar_home_selected, R.drawable.bottombar_fav_selected,
            R.drawable.bottombar_cart_selected, R.drawable.bottombar_mycenter_selected};

    private int[] bottombars_off = new int[]{R.drawable.bottombar_home_normal, R.drawable.bottombar_fav_normal,
            R.drawable.bottombar_cart_normal, R.drawable.bottombar_mycenter_normal};

    /**
     * Only a restore sets this true, since onSaveInstanceState always writes true; onResume then
     * re-applies the icon highlight for chooseIndex.
     */
    private boolean iscycle;
    // 选中底部按钮下标
    private int chooseIndex = 0;
    /**
     * 底部工具栏按钮
     */
    private View float_home_layout, float_collect_layout, float_bag_layout, float_mine_layout;
    /**
     * 头部按钮
     */
    private View header_leftmenu_btn, header_search_btn, header_scan_btn;
    private SimpleDraweeView header_capture_btn;
    private TextView header_title_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup order matters here: initAPPInfo fills the shared screen width that initLeftMenu
        // uses, and setContentView must come before initViews looks up any view.
        registerEventBus();
        // 初始化APP
        initAPPInfo();
        JPushInterface.init(getApplicationContext());

        setContentView(R.layout.activity_main);

        // 初始化左侧菜单栏
        initLeftMenu();
        // 初始化根视图
        initViews();

        // On first creation chooseIndex is 0, so the home tab is added.
        setTabSelection(chooseIndex);

        // Auto-login happens only when the application flag asks for it; otherwise the screen
        // opens with no login attempt.
        if (BaseApplication.getInstance().autoLogin) {
            autoLogin();
        }
    }


    /**
     * 选择点击界面
     *
     * @param index
     */
    private void setTabSelection(int index) {
        // Each call opens a fresh transaction, hides every fragment created so far, updates the
        // icons, then adds the chosen fragment on its first visit or shows the existing one.
        // Fragments are never removed, so a tab keeps its state between switches. For an index
        // outside 0 to 3, all icons turn off and the transaction is never committed.
        transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        setImageText(index);
        switch (index) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeMainFragment();
                    transaction.add(R.id.fl_content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                transaction.commit();
                break;
            case 1:
                if (favorFragment == null) {
                    favorFragment = new MyFavoriteFragment();
                    transaction.add(R.id.fl_content, favorFragment);
                } else {
                    transaction.show(favorFragment);
                }

                transaction.commit();
                break;
            case 2:
                if (shoppingCartFragment == null) {
                    shoppingCartFragment = new ShoppingCartFragment();
                    transaction.add(R.id.fl_content, shoppingCartFragment);
                } else {
                    transaction.show(shoppingCartFragment);
                }
                transaction.commit();
                break;
            case 3:
                if (myCenterFragment == null) {
                    myCenterFragment = new MyCenterFragment();
                    transaction.add(R.id.fl_content, myCenterFragment);
                } else {
                    transaction.show(myCenterFragment);
                }
                transaction.commit();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        float_home_layout = findViewById(R.id.float_home_layout);
        float_collect_layout = findViewById(R.id.float_collect_layout);
        float_bag_layout = findViewById(R.id.float_bag_layout);
        float_mine_layout = findViewById(R.id.float_mine_layout);

        // All four bottom bars go to this activity's onClick, which tells them apart by view id.
        float_home_layout.setOnClickListener(this);
        float_collect_layout.setOnClickListener(this);
        float_bag_layout.setOnClickListener(this);
        float_mine_layout.setOnClickListener(this);

        header_leftmenu_btn = findViewById(R.id.header_leftmenu_btn);
        // 添加监听事件
        header_leftmenu_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the sliding left menu that initLeftMenu sized.
                showMenu();
            }
        });

        header_title_layout = (TextView) findViewById(R.id.header_title);
        header_title_layout.setVisibility(View.VISIBLE);

        // 切换地区---初始化
        ware_title = (TextView) findViewById(R.id.header_city_text);
        ware_layout = findViewById(R.id.header_ware_layout);

        faush_layout = findViewById(R.id.load_fail);
        load_fail_bottom = findViewById(R.id.load_fail_bottom);

        header_search_btn = findViewById(R.id.header_search_btn);
        header_search_btn.setOnClickListener(this);
        header_scan_btn = findViewById(R.id.header_scan_btn);
        header_scan_btn.setOnClickListener(this);
        header_capture_btn = (SimpleDraweeView) findViewById(R.id.header_capture_btn);
        header_capture_btn.setOnClickListener(this);

        Uri uri = Uri.parse("res://" + HomeMainActivity.this.getPackageName() + "/2130837726");
        DraweeController draweeController =
                Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true) //设置加载图片完成后是否直接进行播放
                        .build();
        header_capture_btn.setController(draweeController);

        // The order here must match bottombars_on and bottombars_off, because setImageText pairs
        // them by index.
        bottombars[0] = (ImageView) findViewById(R.id.float_home);
        bottombars[1] = (ImageView) findViewById(R.id.float_collect);
        bottombars[2] = (ImageView) findViewById(R.id.float_cart);
        bottombars[3] = (ImageView) findViewById(R.id.float_mine);

        // Handles the scan search reply and acts only on status 200. When success is true and
        // dataList is empty, it shows a product-removed toast. A non-empty list is parsed, stored
        // on the application and followed by the result screen. When success is false the server's
        // msg is logged, and JSON errors are logged in the catch.
        res = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (statusCode == 200)
                    try {
                        // msg is read before success is checked, so a reply without msg throws and
                        // lands in the catch even when it reports success.
                        String msg = response.getString("msg");

                        if (response.getBoolean("success")) {
                            JSONArray array = response.getJSONArray("dataList");
                            if (array.length() == 0) {
                                new Toastor(HomeMainActivity.this).showLongToast("该商品已下架");
                            } else {

                                searchResult = ProductInfo.getListByJsonArray(array);
                                // The results travel to the next screen through the application
                                // singleton rather than through the Intent.
                                BaseApplication.getInstance().searchResult = searchResult;

                                Intent intent = new Intent(HomeMainActivity.this, ProductSearchResultActivity.class);

                                HomeMainActivity.this.startActivity(intent);
                            }
                        } else {
                            MyLog.error(RegisterActivity.class, "查询返回错误：" + msg);
                        }
                    } catch (JSONException e) {
                        MyLog.error(ProductSearchActivity.class, "查询返回处理异常：" + e.getMessage());
                    }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                // A failure only logs the error body; the user sees nothing.
                Log.i(ProductSearchActivity.class.getName(), String.valueOf(errorResponse));
            }
        };
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // Each tab case sets chooseIndex before switching, because onSaveInstanceState and
        // onResume read that field.
        super.onClick(v);

        switch (v.getId()) {
            // 点击首页
            case R.id.float_home_layout:
                chooseIndex = 0;
                setTabSelection(0);
                break;
            // 点击收藏
            case R.id.float_collect_layout:
                chooseIndex = 1;
                setTabSelection(1);
                break;
            // 点击购物车
            case R.id.float_bag_layout:
                chooseIndex = 2;
                setTabSelection(2);
                break;
            // 点击我的
            case R.id.float_mine_layout:
                chooseIndex = 3;
                setTabSelection(3);
                break;
            case R.id.header_search_btn:
                Intent intent = new Intent(HomeMainActivity.this, ProductSearchActivity.class);
                startActivity(intent);
                break;

            case R.id.header_capture_btn:
                // The photo screen gets a Bundle whose "product" entry is null.
                final Intent intent_capture = new Intent(HomeMainActivity.this, SelectPictureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("product", null);
                intent_capture.putExtras(bundle);
                startActivity(intent_capture);
                break;
            case R.id.header_scan_btn:
                // If the camera is already granted, need() runs at once. Otherwise permission is
                // requested and need() runs later from onRequestPermissionsResult, but only on a
                // grant.
                HomeMainActivityPermissionsDispatcher.needWithCheck(this);
                break;
            default:
                break;
        }
    }

    /**
     * 获取应用信息
     */
    public void initAPPInfo() {
        // The static screen size is filled only while it is still 0, so the first activity to run
        // this sets it for the whole app.
        if (BaseApplication.screenWidth == 0) {
            // 获取系统的Window管理器
            BaseApplication.screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        }
        if (BaseApplication.screenHeight == 0) {
            // 获取高度
            BaseApplication.screenHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        }
    }

    /**
     * 初始化左侧菜单
     */
    private void initLeftMenu() {
        // 初始化左侧菜单
        getSlidingMenu().setBehindWidth(BaseApplication.screenWidth - 80);

        // The menu width set just above is the screen width minus 80, so on a 1080-pixel screen
        // the menu is 1000 pixels wide; this depends on initAPPInfo having run first.
        initMenus();
    }

    /**
     * 初始化菜单栏
     */
    private void initMenus() {

        // Menu data is applied only when the application already holds left_menus; otherwise the
        // menu is left unchanged.
        if (BaseApplication.getInstance().left_menus != null)
            setMenuData(BaseApplication.getInstance().left_menus, BaseApplication.getInstance().isCloseFavorite());
    }

    /**
     * 更新仓库和省份信息
     *
     * @param event
     */
    public void onEventMainThread(Events.ResetWarehouseEvent event) {
        if (event != null) {
            // A warehouse and a province id are both required; if either is null the handler stops
            // here.
            if (event.warehouse == null || event.provinceId == null) return;

            Intent intent = new Intent();
            intent.putExtra("PAYMENT_WAREHOUSE", event.warehouse);
            intent.putExtra("PAYMENT_PROVINCEID", event.provinceId);
            intent.putExtra("INTENT_MAIN_REFRESH", true);
        }
    }

    /**
     * Any FragmentTOChance event sends the user back to the home tab.
     */
    public void onEventMainThread(Events.FragmentTOChance event) {
        if (event != null) {
            chooseIndex = 0;
            setTabSelection(0);
        }
    }

    /**
     * Shows the logged-in member held by the application: the photo comes from IMAGEHOSTURL plus
     * the member's icon path, and the text shows the member's name.
     */
    public void onEventMainThread(Events.UpdateMemberInfoEvent event) {
        if (event != null) {
            MemberInfo member = BaseApplication.getInstance().loginMember;
            ((SimpleDraweeView) my_photo).setImageURI(Uri.parse(AppConfig.IMAGEHOSTURL + member.getIcon()));
            ((TextView) my_name).setText(member.getName());
        }
    }

    public void onEventMainThread(Events.RefreshMainActivity event) {
        if (event != null) {
            // Goes through onClick with the home bar, so it behaves exactly like a tap on the home
            // tab.
            this.onClick(float_home_layout);
        }
    }

    /**
     * 登录
     */
    private void autoLogin() {
        // Reads the saved mobile number and password from the private "userInfo" preferences; a
        // missing key gives an empty string. After a logout in MyAccountActivity the password is
        // always empty, because that key is removed.
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String userName = sp.getString("mobile", "");
        String password = sp.getString("password", "");

        BaseApplication.getInstance().goLogin(userName,password);
    }

    /**
     * 菜单栏点击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("点击左侧菜单栏", item.getTitle().toString());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    // 注册EventBus
    private void registerEventBus() {
        // Registration errors are only printed, so a failure here does not stop onCreate.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 反注册EventBus
    private void unregisterEventBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void onDestroy() {
        // Unregisters before super.onDestroy so EventBus stops delivering events to this activity.
        unregisterEventBus();
        super.onDestroy();
    }

    /**
     * 修改底部选中的图标
     *
     * @param index
     */
    private void setImageText(int index) {
        // Every icon is reset to its normal image and only the one at index gets its selected
        // image; for example, index 2 highlights the cart and resets the other three.
        for (int i = 0; i < bottombars.length; i++) {
            bottombars[i].setImageResource(bottombars_off[i]);

            if (index == i) {
                bottombars[i].setImageResource(bottombars_on[i]);
            }
        }
    }

    /**
     * 隐藏所有已创建的界面
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments that already exist are hidden; a tab that was never opened has a null
        // field and was never added.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (favorFragment != null) {
            transaction.hide(favorFragment);
        }
        if (shoppingCartFragment != null) {
            transaction.hide(shoppingCartFragment);
        }
        if (myCenterFragment != null) {
            transaction.hide(myCenterFragment);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A recreated instance has already shown tab 0 in onCreate, so this call hides it and
        // shows the saved tab.
        iscycle = savedInstanceState.getBoolean("iscycle");
        chooseIndex = savedInstanceState.getInt("chooseIndex");
        setTabSelection(chooseIndex);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Always writes true, so every restored instance sees iscycle set.
        outState.putBoolean("iscycle", true);
        outState.putInt("chooseIndex", chooseIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the highlighted icon when the activity returns, but only after a restore.
        if (iscycle)
            setImageText(chooseIndex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // Two back presses within 1000 ms close the screen. For example, a press at 5000 with
            // firstTime 0 shows the toast and stores 5000, and a press at 5600 (a gap of 600)
            // calls finish. Both branches return true, which consumes the key.
            if (secondTime - firstTime > 1000) {
                Toast.makeText(this, getString(R.string.app_back), Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void searchByText(String searchKey) {
        try {
            // Uses the res handler, which initViews must already have created; any exception
            // thrown while the request is sent is only logged.
            HttpHelper.searchProductsByText(searchKey, this, res);
        } catch (Exception e) {
            MyLog.error(HomeMainActivity.class, e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE)
        {
            if (data != null) {
                Bundle b = data.getExtras();
                if (b == null) return;

                // result_type 1 carries the decoded text and 2 means decoding failed; any other
                // type, or a different request code, is ignored.
                if (b.getInt("result_type") == 1) {
                    String str = b.getString("result_string");  //str即为回传的值
                    // Text longer than 4 characters loses its first 3, so "ABC1234" is searched as
                    // "1234"; text of 4 characters or fewer is searched unchanged.
                    if (str.length() > 4)
                        str = str.substring(3);
                    searchByText(str);
                } else if (b.getInt("result_type") == 2) {
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void need() {
        final Intent intent = new Intent(HomeMainActivity.this, PhotoScanActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated function
        HomeMainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
