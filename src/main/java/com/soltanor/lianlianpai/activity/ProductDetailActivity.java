/*
 * Shows one product's detail screen: a banner gallery with an optional leading video, prices, a
 * size and colour picker, properties, the latest comment, and favourite and shopping-cart
 * controls. onCreate reads productId and productName from the intent, binds views, then starts two
 * independent requests: a Retrofit/RxJava video lookup and an async-http detail lookup. Both fill
 * the shared productDetail and may arrive in either order. The detail response sets productInfo
 * and a starting selectedSKU, and then fillData renders the screen. Size and colour buttons carry
 * value ids as tags, and their handlers keep selectedSizeValueId, selectedColorValueId and
 * selectedSKU consistent for addShoppingCart.
 */
package com.soltanor.lianlianpai.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.HttpService;
import com.loopj.android.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.Result;
import com.nanchen.banner.BannerConfig;
import com.nanchen.banner.BannerEntity;
import com.nanchen.banner.BannerView;
import com.nanchen.banner.OnBannerClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltanor.lianlianpai.ImagePagerActivity;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.dialog.MyDialog;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.ActivityInfo;
import com.soltanor.lianlianpai.model.MemberComment;
import com.soltanor.lianlianpai.model.MemberInfo;
import com.soltanor.lianlianpai.model.ProductDetail;
import com.soltanor.lianlianpai.model.ProductInfo;
import com.soltanor.lianlianpai.model.ProductProperty;
import com.soltanor.lianlianpai.model.ProductSKU;
import com.soltanor.lianlianpai.model.SalesAttribute;
import com.soltanor.lianlianpai.model.ShoppingCart;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.MyLog;
import com.soltanor.lianlianpai.util.ToastUtils;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The PermissionsDispatcher annotation generates ProductDetailActivityPermissionsDispatcher, which
 * this class uses to run downloadNeed only once the storage permissions are granted.
 */
@RuntimePermissions
public class ProductDetailActivity extends BaseSecondActivity
        implements View.OnClickListener{

    private View footer;

    private Handler mHandler;
    private BannerView adv_pager;
    protected CirclePageIndicator indicator;

    private ArrayList<View> allListView;
    private View skuHelper, insurance_view, last_comment_view,
            mFaushLayout, goTop, product_more_detail, question_detail;

    private TextView discount_price, original_price,
            inventory_amount, product_name;

    private Button radiobtn_left, radiobtn_right,btn_toimage,
            buy_btn,default_height,custom_height;

    private String productName;
    private ProductInfo productInfo;
    private ProductDetail productDetail;
    private ScrollView framework;


    private LinearLayout ll_size_items, ll_color_items;
    private View mark_point;

    private ImageView product_detail_btn_titletop, detail_image1, detail_image2, detail_image3, detail_image4, detail_image5;
    private RelativeLayout product_rel_type;
    private ArrayList<Button> allSizeBtns = new ArrayList<Button>();
    private ArrayList<Button> allColorBtns = new ArrayList<Button>();
    /**
     * A value id of 0 means no size has been chosen yet; addShoppingCart refuses to add while it
     * is 0. setProductInfoBySKU overwrites it with the id of the shown SKU.
     */
    private long selectedSizeValueId = 0;
    /**
     * Same convention as selectedSizeValueId: 0 means no colour has been chosen, and each SKU
     * shown through setProductInfoBySKU replaces it.
     */
    private long selectedColorValueId = 0;
    /**
     * The SKU whose prices are on screen and which goes into the cart. It is set from the detail
     * response (default SKU or first SKU) and then moved by the size and colour handlers.
     */
    private ProductSKU selectedSKU = null;
    private ListView mScrollProduct;
    /**
     * Paired with customHeightValue: only when this flag is true does the cart receive the height,
     * and the default-height button clears both.
     */
    private boolean isCustomHeight = false;
    private int customHeightValue = 0;

    private LinearLayout bag_layout;
    private ImageView  ivRedPop;
    private TextView shopping_cart_totalCount;

    private LinearLayout product_properties_layout;

    MyDialog downloadDialog;

    private WebView more_detail;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.product_detail_layout);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Both extras are read without a null check, so the launching intent must supply a bundle
        // with productId.
        String productId = bundle.getString("productId");
        productName = bundle.getString("productName");

        // Created before either request starts, because initGalleryVideo may insert into it before
        // or after initGalleryImages has filled it.
        entities=new ArrayList<>();

        initViews();
        initData();

        // The video request runs on an RxJava io thread and delivers its result on the main
        // thread, so its callback cannot run before onCreate returns.
        loadProductVideo(productId);
        try {
            // Blocks the main thread for one second before the detail request is issued. This only
            // delays the start of the second request: both responses are handled on the main
            // thread later, and both handlers accept either arrival order.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        loadProductDetail(productId);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Clears any selection before data arrives and shows the name passed in the intent; fillData
     * later replaces both title and name with the server's product name.
     */
    private void initData() {
        selectedColorValueId = 0;
        selectedSizeValueId = 0;
        selectedSKU = null;
        isCustomHeight = false;
        customHeightValue = 0;
        setTitle(productName);
        product_name.setText(productName);

    }


    @SuppressWarnings("deprecation")
    private void setProductInfoBySKU(ProductSKU productSKU) {
        // The second formatPrice argument differs for the two prices, so the discount and original
        // price are formatted differently; the original price view also has the strike-through
        // flag set in initViews.
        discount_price.setText(CommonUtil.formatPrice(productSKU.getPrice(), true));
        original_price.setText(CommonUtil.formatPrice(productSKU.getOriginalPrice(), false));
        // The stock count is still written but hidden straight away, so the text exists only while
        // the view is gone.
        inventory_amount.setText(productInfo.getInventoryAmount() + "幅");
        inventory_amount.setVisibility(View.GONE);

        // Copying the SKU's ids back into the selection fields keeps the highlighted buttons and
        // the cart checks in line with whatever SKU was chosen, including a fallback SKU picked by
        // the size or colour handlers.
        selectedSizeValueId = productSKU.getSizeValueId();
        selectedColorValueId = productSKU.getColorValueId();

        // All size buttons are cleared first so that at most one stays selected; a size id with no
        // button (sizes outside the five mapped codes) leaves none highlighted.
        for (Button tmpBtn : allSizeBtns) {
            tmpBtn.setSelected(false);
        }
        for (Button tmpBtn : allSizeBtns) {
            if (((Long) tmpBtn.getTag()).longValue() == selectedSizeValueId) {
                tmpBtn.setSelected(true);
                break;
            }
        }


        for (Button tmpBtn : allColorBtns) {
            tmpBtn.setSelected(false);
        }
        for (Button tmpBtn : allColorBtns) {
            if (((Long) tmpBtn.getTag()).longValue() == selectedColorValueId) {
                tmpBtn.setSelected(true);
                break;
            }
        }

    }


    private void setLastCommentView() {
        // A null lastComment comes from the detail response when its lastComment key is null or
        // absent, and in that case the whole comment panel is hidden.
        MemberComment lastComment = productDetail.getLastComment();
        if (lastComment != null) {
            TextView comment_header = (TextView) findViewById(R.id.comment_header);
            comment_header.setText(String.format("商品讨论(%d)", productInfo.getCommentCount()));

            SimpleDraweeView user_head_image = (SimpleDraweeView) findViewById(R.id.user_head_image);
            user_head_image.setImageURI(Uri.parse(AppConfig.IMAGEHOSTURL + lastComment.getMemberIcon()));
            TextView user_name = (TextView) findViewById(R.id.user_name);
            user_name.setText(lastComment.getMemberName());
            TextView comment_time = (TextView) findViewById(R.id.comment_time);
            comment_time.setText(lastComment.getCommentTime());
            TextView comment = (TextView) findViewById(R.id.comment);
            comment.setText(lastComment.getComment());

            Button show_all_comment = (Button) findViewById(R.id.show_all_comment);
            show_all_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProductDetailActivity.this, ProductCommentsActivity.class);
                    // The product id is sent as a string extra, matching how this activity itself
                    // receives productId.
                    intent.putExtra("productId", "" + productInfo.getId());
                    startActivity(intent);
                }
            });

        } else {
            last_comment_view.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        // footer is a plain view created here; nothing else in this class attaches it to a layout.
        footer = new View(this);

        adv_pager = (BannerView) findViewById(R.id.adview_pager);


        skuHelper = (View) findViewById(R.id.txt_helper);
        skuHelper.setOnClickListener(this);
        insurance_view = (View) findViewById(R.id.product_detail_insurance_panel);
        insurance_view.setOnClickListener(this);
        findViewById(R.id.mark_favorite_layout).setOnClickListener(this);
        last_comment_view = (View) findViewById(R.id.product_detail_last_comment);
        radiobtn_left = (Button) findViewById(R.id.radiobtn_left);
        radiobtn_right = (Button) findViewById(R.id.radiobtn_right);
        radiobtn_left.setOnClickListener(this);
        radiobtn_right.setOnClickListener(this);
        product_more_detail = (View) findViewById(R.id.product_detail_more_panel);
        question_detail = (View) findViewById(R.id.product_detail_more_panel2);

        detail_image1 = (ImageView) findViewById(R.id.detail_image1);
        detail_image2 = (ImageView) findViewById(R.id.detail_image2);
        detail_image3 = (ImageView) findViewById(R.id.detail_image3);
        detail_image4 = (ImageView) findViewById(R.id.detail_image4);
        detail_image5 = (ImageView) findViewById(R.id.detail_image5);
        product_properties_layout = (LinearLayout) findViewById(R.id.ll_product_properties);

        default_height = (Button) findViewById(R.id.default_height);
        custom_height = (Button) findViewById(R.id.custom_height);
        // Default height starts selected, which matches isCustomHeight being false after initData.
        default_height.setSelected(true);
        custom_height.setOnClickListener(this);
        default_height.setOnClickListener(this);

        findViewById(R.id.ll_question_online).setOnClickListener(this);

        btn_toimage=(Button)findViewById(R.id.btn_toimage);
        bag_layout=(LinearLayout)findViewById(R.id.shoppingcart_btn_layout);
        buy_btn=(Button)findViewById(R.id.buy_btn);

        btn_toimage.setOnClickListener(this);
        bag_layout.setOnClickListener(this);
        buy_btn.setOnClickListener(this);


        shopping_cart_totalCount = (TextView) findViewById(R.id.bag_num);
        framework = (ScrollView) findViewById(R.id.detail_framework);
        framework.setBackgroundColor(Color.WHITE);
        goTop = findViewById(R.id.go_top);
        goTop.setOnClickListener(this);
        mFaushLayout = findViewById(R.id.faush_layout);
        discount_price = (TextView) findViewById(R.id.discount_price);
        original_price = (TextView) findViewById(R.id.original_price);
        // Setting the flag on the view's Paint makes every later setText on original_price draw
        // with a line through it.
        original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
        inventory_amount = (TextView) findViewById(R.id.inventory_amount);
        product_name = (TextView) findViewById(R.id.product_name);

        ll_size_items = (LinearLayout) findViewById(R.id.ll_sku_items);
        ll_color_items = (LinearLayout) findViewById(R.id.ll_color_items);
        mark_point=(View) findViewById(R.id.mark_point);
        product_rel_type=(RelativeLayout)findViewById(R.id.product_rel_type);


    }


    @Override
    public void onClick(View v) {
        // The base class handles its own click ids first; the switch below only reacts to ids
        // bound in this activity.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_toimage:
                Intent intent = new Intent(this, SelectPictureActivity.class);
                Bundle bundle = new Bundle();
                // productInfo is null until the detail response has been parsed, so a click before
                // that passes a null product extra.
                bundle.putSerializable("product", productInfo);
                intent.putExtras(bundle);
                startActivity(intent);



                break;
            case R.id.shoppingcart_btn_layout:
                startActivity(new Intent(this,ShoppingCartActivity.class));
                break;
            case R.id.buy_btn:
                addShoppingCart();
                break;


            case R.id.product_detail_btn_titletop:
                finish();
                break;
            case R.id.default_height:
                isCustomHeight = false;
                customHeightValue = 0;
                custom_height.setText("定制高度");
                custom_height.setSelected(false);
                default_height.setSelected(true);
                break;
            case R.id.custom_height:
                showCustomHeightDialog();
                break;
            case R.id.product_detail_insurance_panel:
                startActivity(new Intent(this, SevenDaysServiceActivity.class));
                break;
            case R.id.mark_favorite_layout:
                addMyFavorite();
                break;
            case R.id.ll_question_online:
                BaseApplication.getInstance().showQQHelper(this);
                break;


            case R.id.txt_helper:
                startActivity(new Intent(this, SkuHelperActivity.class));
                break;
            case R.id.radiobtn_left:
                // 0 shows the properties and detail images, 1 shows the second panel; the two
                // buttons act as a radio pair through their selected state.
                showDetail(0);
                break;
            case R.id.radiobtn_right:
                showDetail(1);
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order, so the user sees only the first missing step: size, then
     * colour, then a resolved SKU, then stock. An SKU with inventory 0 is blocked here, and a
     * failed addProduct shows the same out-of-stock message.
     */
    private void addShoppingCart() {
        if (selectedSizeValueId == 0) {
            new MyDialog(this).showSimpleDialog("请选择您需要的尺寸");
        } else if (selectedColorValueId == 0) {
            new MyDialog(this).showSimpleDialog("请选择您需要的颜色");
        } else if (selectedSKU == null) {
            new MyDialog(this).showSimpleDialog("请先选择产品");
        } else if (selectedSKU.getInventoryAmount() == 0) {
            new MyDialog(this).showSimpleDialog("非常抱歉，此型号产品无货");
        } else {
            ShoppingCart shoppingCart = BaseApplication.getInstance().shoppingCart;
            boolean addSuccess = false;
            // With a custom height the three-argument addProduct is used; otherwise the cart gets
            // only product and SKU.
            if (isCustomHeight) {
                addSuccess = shoppingCart.addProduct(productInfo, selectedSKU, customHeightValue);
            } else {
                addSuccess = shoppingCart.addProduct(productInfo, selectedSKU);
            }
            if (!addSuccess) {
                new MyDialog(this).showSimpleDialog("非常抱歉，此型号产品无货");
            } else {
                // The badge is refreshed only on success; other screens change it through
                // RefreshShoppingCartEvent.
                updateShoppingCartTotalCount();
            }
        }
    }

    private void updateShoppingCartTotalCount() {
        ShoppingCart shoppingCart = BaseApplication.getInstance().shoppingCart;
        // A count of 0 hides the badge; for example, a total of 3 shows "(3)".
        if (shoppingCart != null) {
            if (shoppingCart.getTotalCount() == 0) {
                shopping_cart_totalCount.setText("");
                shopping_cart_totalCount.setVisibility(View.GONE);
            } else {
                shopping_cart_totalCount.setText(String.format("(%d)", BaseApplication.getInstance().shoppingCart.getTotalCount()));
                shopping_cart_totalCount.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showCustomHeightDialog() {
        String title = "定制高度";
        String des = "免费定制窗帘的高度(定制高度的窗帘不支持退货)";
        String editHint = "输入窗帘高度(单位:CM)";
        String okDes = "确定";
        String cancelDes = "取消";
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle(title);
        myDialog.setContent(des);
        // The dialog's edit box is turned on with the hint; its text is read back through
        // getEditValue when OK is pressed.
        myDialog.setEditEnable(editHint, true);
        myDialog.setPositiveButton(okDes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //请输入50CM~270CM的整数高度值
                int height = 0;
                try {
                    // Any text that is not a plain integer, including empty input, shows the range
                    // message and closes the dialog without changing the current height choice.
                    height = Integer.parseInt(myDialog.getEditValue());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    new MyDialog(ProductDetailActivity.this).showSimpleDialog("请输入50CM~270CM的整数高度值");
                    myDialog.dismiss();
                    return;
                }
                // 265 is the default height, so it is refused with its own message and leaves the
                // current choice alone. Any other value from 50 to 270 inclusive becomes the
                // custom height; for example 180 sets the button text to "定制高度180CM". Values such
                // as 49 or 300 show the range message.
                if (height == 265) {
                    new MyDialog(ProductDetailActivity.this).showSimpleDialog("您输入的高度指是默认高度，无需定制高度。");
                } else if (height >= 50 && height <= 270) {
                    isCustomHeight = true;
                    customHeightValue = height;
                    custom_height.setText(String.format("定制高度%dCM", customHeightValue));
                    custom_height.setSelected(true);
                    default_height.setSelected(false);
                } else {
                    new MyDialog(ProductDetailActivity.this).showSimpleDialog("请输入50CM~270CM的整数高度值");
                }
                myDialog.dismiss();
            }
        });
        myDialog.setNegativeButton(cancelDes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                myDialog.dismiss();
            }
        });
        // Not cancelable, so the dialog only closes through the OK or Cancel handlers, which both
        // dismiss it.
        myDialog.setCancelable(false);
        myDialog.show();
    }

    /**
     * Type 0 shows the properties and detail-image panel. Any other value shows the second panel.
     * Before the product has loaded, type 0 shows the panel empty; fillData fills it.
     */
    private void showDetail(int type) {
        radiobtn_left.setSelected(type == 0);
        radiobtn_right.setSelected(type == 1);
        if (type == 0) {
            product_more_detail.setVisibility(View.VISIBLE);
            question_detail.setVisibility(View.GONE);
            if (productInfo == null) {
                return;
            }

            showProductProperties();
            // Empty detail image fields are skipped, so those image views keep whatever the layout
            // gave them.
            if (!CommonUtil.jsonStrIsNull(productInfo.getDetailImage1()))
                ImageLoader.getInstance().displayImage(AppConfig.IMAGEHOSTURL + productInfo.getDetailImage1(), detail_image1, BaseApplication.detailImageOptions);
            if (!CommonUtil.jsonStrIsNull(productInfo.getDetailImage2()))
                ImageLoader.getInstance().displayImage(AppConfig.IMAGEHOSTURL + productInfo.getDetailImage2(), detail_image2, BaseApplication.detailImageOptions);
            if (!CommonUtil.jsonStrIsNull(productInfo.getDetailImage3()))
                ImageLoader.getInstance().displayImage(AppConfig.IMAGEHOSTURL + productInfo.getDetailImage3(), detail_image3, BaseApplication.detailImageOptions);
            if (!CommonUtil.jsonStrIsNull(productInfo.getDetailImage4()))
                ImageLoader.getInstance().displayImage(AppConfig.IMAGEHOSTURL + productInfo.getDetailImage4(), detail_image4, BaseApplication.detailImageOptions);
            if (!CommonUtil.jsonStrIsNull(productInfo.getDetailImage5()))
                ImageLoader.getInstance().displayImage(AppConfig.IMAGEHOSTURL + productInfo.getDetailImage5(), detail_image5, BaseApplication.detailImageOptions);


        } else {
            product_more_detail.setVisibility(View.GONE);
            question_detail.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The rows are rebuilt on every showDetail(0), and removeAllViews keeps repeated taps on the
     * left tab from stacking duplicate rows. With no properties the block is hidden instead.
     */
    private void showProductProperties() {
        ProductProperty[] properties = productDetail.getProperties();
        if (properties == null || properties.length <= 0) {
            product_properties_layout.setVisibility(View.GONE);
            return;
        } else {
            product_properties_layout.setVisibility(View.VISIBLE);
            product_properties_layout.removeAllViews();
        }
        for (ProductProperty property : properties) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.product_detail_property_item, null);
            TextView tvName = (TextView) ll.findViewById(R.id.property_name);
            tvName.setText(property.getPropertyName());
            TextView tvValue = (TextView) ll.findViewById(R.id.property_value);
            tvValue.setText(property.getPropertyValue());
            product_properties_layout.addView(ll);
        }
    }


    /**
     * entities (banner items) and imageDataList (click data) are kept in the same order, so a
     * banner index also indexes imageDataList; when a video exists it sits at index 0 in both.
     */
    List<BannerEntity> entities;
    List<ActivityInfo> imageDataList = new ArrayList<>();

    /**
     * Adds the video as a banner entry of type 3 and as an imageDataList entry carrying only
     * videoUrl. The banner click handler treats index 0 as the video, so this entry goes first,
     * also when the images came first (the gallery is then rebuilt).
     */
    private void initGalleryVideo() {
        // An empty or missing playurl adds nothing, and the gallery then stays images-only.
        if (productDetail.VideoUrl != null && productDetail.VideoUrl.length() > 0) {
            String videoUrl = productDetail.VideoUrl;
            ActivityInfo imageData = new ActivityInfo();
            imageData.videoUrl = videoUrl;
            imageDataList.add(0, imageData);
            entities.add(0, new BannerEntity(3, videoUrl, "shipin"));
            // If the images are not in yet, setEntities is left to initGalleryImages, which
            // publishes the list with the video already at its front.
            if (productInfo != null) adv_pager.setEntities(entities);
        }
    }

    private void initGalleryImages() {
        String[] images = productInfo.getAllImages();
        // Null image slots are skipped in both lists, so banner positions and imageDataList
        // positions stay aligned.
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                ActivityInfo imageData = new ActivityInfo();
                imageData.setImage(images[i]);
                imageDataList.add(imageData);
                entities.add(new BannerEntity(BannerConfig.TYPE_IMAGE, images[i], "imageView"));
            }
        }
        mHandler = new Handler();

        adv_pager.setEntities(entities);
        adv_pager.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onClick(int i) {
                // The video check is done at click time, so it also sees a video that arrived
                // after the images. With a video present, banner 0 only shows a toast. The viewer
                // then gets the images alone, shifted by one: with a video and three images,
                // tapping banner 2 opens image_index 1, the second image.
                if (imageDataList.get(0).videoUrl != null && imageDataList.get(0).videoUrl.length() > 0) {
                    if (i == 0) {
                        ToastUtils.showLong("点击了视频");
                        System.out.println("停止轮播");
                    } else {
                        ArrayList<String> urls = new ArrayList<String>();
                        for (int j = 1; j < imageDataList.size(); j++) {
                            urls.add(AppConfig.IMAGEHOSTURL + imageDataList.get(j).getImage());
                        }
                        Intent intent = new Intent(ProductDetailActivity.this, ImagePagerActivity.class);
                        intent.putExtra("image_urls", urls);
                        intent.putExtra("image_index", i - 1);
                        startActivity(intent);
                    }
                } else {
                    ArrayList<String> urls = new ArrayList<String>();
                    // Without a video every entry is an image, and the banner index is passed
                    // unchanged.
                    for (int j = 0; j < imageDataList.size(); j++) {
                        urls.add(AppConfig.IMAGEHOSTURL + imageDataList.get(j).getImage());
                    }
                    Intent intent = new Intent(ProductDetailActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", i);
                    startActivity(intent);

                }
            }

        });
        // An item click stores the URL in the field first, because downloadNeed reads it from
        // there once the permission check passes.
        adv_pager.setInterface(new BannerView.AdapterInterface() {
            @Override
            public void onItemClick(int position, String url) {
                downloadUrl = url;
                ProductDetailActivityPermissionsDispatcher.downloadNeedWithCheck(ProductDetailActivity.this);
            }


        });
    }

    /**
     * Written by the banner item callback and read by downloadNeed; it is a field because the
     * permission flow calls downloadNeed with no arguments.
     */
    String downloadUrl;

    //开启线程下载
    public void getHttpBitmap(String url) {
        // The waiting dialog is not cancelable and stays up until the worker thread finishes.
        // Success and failure both dismiss it.
        downloadDialog = new MyDialog(this);
        downloadDialog.setTitle("提示");
        downloadDialog.setContent("正在下载中，请稍候");
        downloadDialog.setCancelable(false);
        downloadDialog.setEditEnable("", false);
        downloadDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {

                URL imageurl = null;
                // A failed download closes the waiting dialog and says so.
                Runnable failed = new Runnable() {
                    @Override
                    public void run() {
                        downloadDialog.dismiss();
                        ToastUtils.showLong("下载失败");
                    }
                };

                try {
                    imageurl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    runOnUiThread(failed);
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) imageurl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();

                    InputStream is = conn.getInputStream();//获得下载的数据流


                    // The stream is copied in 1 KB chunks until read returns -1.
                    byte[] bs = new byte[1024];
                    int len = -1;

                    // Files go under a fixed folder on external storage, created together with its
                    // parents on first use, which is why the WRITE_EXTERNAL_STORAGE permission is
                    // requested first.
                    File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "帘帘拍/帘帘拍下载视频");

                    if (!appDir.exists()) {

                        appDir.mkdirs();

                    }


                    // The current time in milliseconds is used as the file name, so repeated
                    // downloads do not overwrite each other; the file always gets an .mp4
                    // extension whatever was downloaded.
                    String fileName = System.currentTimeMillis() + ".mp4";

                    File file = new File(appDir, fileName);


                    OutputStream os = new FileOutputStream(file);
                    while ((len = is.read(bs)) != -1) {
                        os.write(bs, 0, len);
                    }
                    os.flush();
                    os.close();
                    is.close();

                    // The media scanner broadcast makes the new file visible to gallery apps
                    // without a rescan of the whole storage.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));

                    if (downloadDialog != null)
                        downloadDialog.dismiss();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ToastUtils.showLong("下载完成");
                        }
                    });



                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(failed);
                }
            }
        }).start();


    }

    /**
     * Only the generated downloadNeedWithCheck should call this, so that both storage permissions
     * are checked or requested before the download starts.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void downloadNeed() {
        // A null or empty URL from the banner callback does nothing.
        if (downloadUrl != null && downloadUrl.length() > 0) {
            getHttpBitmap(downloadUrl);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the results to the generated dispatcher lets it run downloadNeed when the
        // user grants the permissions from the system prompt.
        ProductDetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    private void loadProductDetail(String productId) {
        try {
            JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Only an HTTP 200 with success true is parsed. Otherwise the reason is only
                    // logged and the screen keeps its initial state.
                    if (statusCode == 200) {// 成功响应
                        try {
                            String msg = response.getString("msg");
                            if (response.getBoolean("success")) {// 成功
                                Log.i("获取商品详情", response.toString());
                                // The video callback may already have created productDetail and
                                // set its VideoUrl, so the object is reused rather than replaced.
                                if (productDetail == null) {
                                    productDetail = new ProductDetail();
                                }
                                JSONObject jObj = response.getJSONObject("data");
                                productInfo = JSONHelper.parseObject(jObj.getJSONObject("product"), ProductInfo.class);
                                productDetail.setProduct(productInfo);

                                JSONArray salesAttributesArray = jObj.getJSONArray("salesAttributes");
                                SalesAttribute[] salesAttributes = new SalesAttribute[salesAttributesArray.length()];
                                for (int i = 0; i < salesAttributesArray.length(); i++) {
                                    salesAttributes[i] = JSONHelper.parseObject(salesAttributesArray.getJSONObject(i), SalesAttribute.class);
                                }
                                productDetail.setSalesAttributes(salesAttributes);

                                MemberComment lastComment = null;
                                // lastComment is optional: a null or missing key leaves
                                // lastComment null, which setLastCommentView turns into a hidden
                                // panel. The other four keys are required, and a missing one
                                // throws JSONException, so fillData is not reached.
                                if (!jObj.isNull("lastComment")) {
                                    JSONObject lastCommentObj = jObj.getJSONObject("lastComment");
                                    if (lastCommentObj != null) {
                                        lastComment = JSONHelper.parseObject(lastCommentObj, MemberComment.class);
                                    }
                                }
                                productDetail.setLastComment(lastComment);

                                JSONArray propertiesArray = jObj.getJSONArray("properties");
                                ProductProperty[] properties = new ProductProperty[propertiesArray.length()];
                                for (int i = 0; i < propertiesArray.length(); i++) {
                                    properties[i] = JSONHelper.parseObject(propertiesArray.getJSONObject(i), ProductProperty.class);
                                }
                                productDetail.setProperties(properties);

                                JSONArray productSKUsArray = jObj.getJSONArray("productSKUs");
                                ProductSKU[] productSKUs = new ProductSKU[productSKUsArray.length()];
                                for (int i = 0; i < productSKUsArray.length(); i++) {
                                    productSKUs[i] = JSONHelper.parseObject(productSKUsArray.getJSONObject(i), ProductSKU.class);
                                    // The loop does not stop at a match, so if several SKUs are
                                    // flagged default the last one wins. With none flagged the
                                    // first SKU is used, and with an empty array selectedSKU stays
                                    // null.
                                    if (productSKUs[i].isDefault()) {
                                        selectedSKU = productSKUs[i];
                                    }
                                }
                                if (selectedSKU == null) {
                                    if (productSKUs.length > 0) {
                                        selectedSKU = productSKUs[0];
                                    }
                                }
                                productDetail.setProductSKUs(productSKUs);

                                // fillData runs only after every part of productDetail is set,
                                // because it reads the product, SKUs, comment and properties.
                                fillData();
                            } else {
                                Log.i("获取商品详情失败，原因：", msg);
                            }
                        } catch (JSONException e) {
                            MyLog.error(ProductDoubleActivity.class, "获取商品详情异常：" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i("loadProductDetail.Failed", String.valueOf(errorResponse));
                }
            };
            HttpHelper.loadProductDetail(productId, this, res);
        } catch (Exception e) {
            MyLog.error(LoginActivity.class, e.getMessage());
        }
    }


    /**
     * Kept apart from loadProductDetail so that the video lookup can be issued first.
     */
    private void loadProductVideo(String productId) {

        getvideo(productId);

    }
    public void getvideo(String pid) {
        getvideo(pid, new HttpUtils.OnHttpResultListener() {
            @Override
            public void onResult(Object result) {
                // 详情可能先到：保留它的商品和SKU
                if (productDetail == null) productDetail = new ProductDetail();
                Result videoResult = (Result) result;
                if (videoResult.data != null) {
                    // Gson turns an untyped JSON object into a LinkedTreeMap, so the play URL is
                    // read by key from data.
                    LinkedTreeMap data = (LinkedTreeMap) videoResult.data;
                    productDetail.VideoUrl = (String) data.get("playurl");
                    System.out.println("视屏：url:" + data.get("playurl"));

                    // initGalleryVideo puts the video at position 0 whether or not the images are
                    // already shown.
                    initGalleryVideo();
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                System.out.println("视屏:error:" + e);
            }
        });
    }

    public void getvideo(String pid, HttpUtils.OnHttpResultListener onLceHttpResultListener) {
        // A new Retrofit instance is built for each call, pointed at the video server base URL.
        HttpService videoService = buildService(HttpService.class);
        buildObserve(this, (Observable) videoService.getvideo(pid), onLceHttpResultListener);
    }


    /**
     * Builds a Retrofit client with an RxJava2 call adapter and a Gson converter, so interface
     * methods can return Observables of Gson-parsed bodies.
     */
    public <T> T buildService(Class<T> service) {


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.VIDEOSERVERURL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);

    }

    public void buildObserve(final Context context, Observable<Object> observable, final HttpUtils.OnHttpResultListener onLceHttpResultListener) {
        // The network call runs on the io scheduler and every listener callback runs on the main
        // thread, so listeners may touch views directly.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        // The toast appears only when the device has no connection; the error goes
                        // to the listener in both cases, wrapped in an Exception.
                        if (!CommonUtil.isNetworkConnected(context)) {
                            ToastUtils.showLong("网络异常");
                        }
                        onLceHttpResultListener.onError(new Exception(e));
                    }

                    @Override
                    public void onComplete() {
                        onLceHttpResultListener.onCompleted();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object model) {
                        onLceHttpResultListener.onResult(model);
                    }
                });
    }


    /**
     * The order matters: the size and colour buttons must exist before setProductInfoBySKU
     * highlights them, and productInfo must be set before the gallery, comment, favourite and
     * detail panels read it.
     */
    private void fillData() {
        if (productDetail != null) {
            // The server's product name replaces the one passed in the intent for the title.
            productName = productInfo.getName();
            setTitle(productName);

            initGalleryImages();

            setSizeAndColorBtns();

            if (selectedSKU != null) {
                setProductInfoBySKU(selectedSKU);
            }


            setLastCommentView();

            setFavoriteView();

            showDetail(0);

            updateShoppingCartTotalCount();
        }
    }

    private void setFavoriteView() {
        if (BaseApplication.getInstance().isLogined()) {
            MemberInfo member = BaseApplication.getInstance().loginMember;
            // The favourite id list is a comma-delimited string, and the id is matched with commas
            // on both sides. For example, ",12,35," matches id 35 but not id 5. Only the
            // favourited state is applied here; otherwise the layout's default look stays.
            if (member.getFavoriteProductIds() != null) {
                Log.i("收藏产品ID列表:", member.getFavoriteProductIds());
                if (member.getFavoriteProductIds().contains("," + productInfo.getId() + ",")) {
                    changeFavoriteViewState(true);
                }
            }
        }
    }

    private void setSizeAndColorBtns() {


        ProductSKU[] productSKUs = productDetail.getProductSKUs();
        // TreeMaps remove duplicate value ids across SKUs and order the buttons by ascending id.
        TreeMap<Long, String> allSizeObjs = new TreeMap<>();
        TreeMap<Long, String> allColorObjs = new TreeMap<>();
        for (ProductSKU sku : productSKUs) {
            String sizeLabel="";
            // Only the five size codes listed here get a size button, each under a new label; an
            // SKU with any other size code still adds its colour.
            if (sku.getSize().equals("S码")) {
                sizeLabel = "外帘";
                allSizeObjs.put(sku.getSizeValueId(), sizeLabel);
            } else if (sku.getSize().equals("M码")) {
                sizeLabel = "竖边";
                allSizeObjs.put(sku.getSizeValueId(), sizeLabel);
            } else if (sku.getSize().equals("L码")) {
                sizeLabel = "帘头";
                allSizeObjs.put(sku.getSizeValueId(), sizeLabel);
            } else if (sku.getSize().equals("XL码")) {
                sizeLabel = "内纱";
                allSizeObjs.put(sku.getSizeValueId(), sizeLabel);
            } else if (sku.getSize().equals("XXL码")) {
                sizeLabel = "罗马帘";
                allSizeObjs.put(sku.getSizeValueId(), sizeLabel);
            }

            // Every SKU adds its colour, so a colour button can exist for an SKU whose size has no
            // button.
            allColorObjs.put(sku.getColorValueId(), sku.getColor());
        }
        // Sizes are laid out before colours, and each call sets product_rel_type's visibility, so
        // the colour call decides the final state: it is hidden only when there are no colours.
        addSubBtn(ll_size_items, allSizeObjs, allSizeBtns);
        addSubBtn(ll_color_items, allColorObjs, allColorBtns);
    }

    private void addSubBtn(final LinearLayout parentView, TreeMap<Long, String> values, ArrayList<Button> btnContain) {
        if (values.size() == 0) {
            product_rel_type.setVisibility(View.GONE);
            return;
        }else
            product_rel_type.setVisibility(View.VISIBLE);


        // Clearing both the layout and the button list lets a second fillData rebuild the buttons
        // without duplicates, and keeps the list matching what is on screen.
        parentView.removeAllViews();
        btnContain.clear();


        LinearLayout.LayoutParams subParam = new LinearLayout.LayoutParams(CommonUtil.dip2px(this, 100), CommonUtil.dip2px(this, 32), 1);
        subParam.setMargins(0, 0, 10, 0);

        // 每行最多5个按钮
        int lineCount = values.size() / 5;
        if (values.size() % 5 > 0) {
            lineCount = lineCount + 1;
        }
        ViewGroup.LayoutParams parentParams = parentView.getLayoutParams();
        parentParams.height = CommonUtil.dip2px(this, 40) * lineCount;
        // Copying the TreeMap keys into an array lets the row loop reach the nth value id by
        // position.
        long[] keyArray = new long[values.size()];
        int keyIndex = 0;
        for (Map.Entry<Long, String> entry : values.entrySet()) {
            keyArray[keyIndex] = entry.getKey();
            keyIndex = keyIndex + 1;
        }
        for (int i = 0; i < lineCount; i++) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 5; j++) {
                int index = i * 5 + j;
                if (values.size() <= index) {
                    break;
                } else {
                    String value = values.get(keyArray[index]);

                    Button btn = new Button(this);
                    btn.setPadding(0, 0, 0, 0);
                    btn.setTextAppearance(this, R.style.product_detail_subbtn_style);
                    btn.setBackgroundResource(R.drawable.product_detail_subbtn_bg_selector);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each button sits in a row layout inside parentView, so its
                            // grandparent tells whether this is a size or a colour button.
                            LinearLayout pv = (LinearLayout) v.getParent().getParent();
                            if (pv == ll_size_items) {
                                setSizeBtnState(v);
                            } else if (pv == ll_color_items) {
                                setColorBtnState((Long) v.getTag());
                            }
                        }
                    });
                    layout.addView(btn, subParam);
                    btn.setText(value);
                    // The tag holds the Long value id, which the click handlers and
                    // setProductInfoBySKU compare against the selection fields.
                    btn.setTag(keyArray[index]);
                    btnContain.add(btn);
                }

            }
            parentView.addView(layout);
        }
    }

    /**
     * An SKU with the new size and the current colour is used when one exists. Otherwise the first
     * SKU of that size in server order is taken and the colour selection moves to its colour. For
     * example, with colour B selected and size 2 offered only as (2, C), the selection becomes (2,
     * C) and the C button lights up.
     */
    private void setSizeBtnState(View v) {
        long sizeValueId = (Long) v.getTag();
        selectedSizeValueId = sizeValueId;
        ProductSKU tmpSku = null;
        boolean existColor = false;
        for (ProductSKU sku : productDetail.getProductSKUs()) {
            if (sku.getSizeValueId() == selectedSizeValueId) {
                if (tmpSku == null) {
                    tmpSku = sku;
                }
                if (sku.getColorValueId() == selectedColorValueId) {
                    existColor = true;
                    selectedSKU = sku;
                    break;
                }
            }
        }
        if (!existColor) {
            selectedSKU = tmpSku;
            selectedColorValueId = tmpSku.getColorValueId();
            // At this point selectedSKU already has this colour, so setColorBtnState only
            // re-highlights the colour buttons and does not search again.
            setColorBtnState(selectedColorValueId);
        }
        for (Button btn : allSizeBtns) {
            if (((Long) btn.getTag()).longValue() == selectedSizeValueId) {
                btn.setSelected(true);
            } else {
                btn.setSelected(false);
            }
        }
        if (selectedSKU != null) {
            setProductInfoBySKU(selectedSKU);
        }
    }




    private void addMyFavorite() {
        if (!BaseApplication.getInstance().isLogined()) {
            new MyDialog(this).showSimpleDialog("用户未登录，请先登录后再操作");
        } else {
            try {
                JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (statusCode == 200) {// 成功响应
                            try {
                                Log.i("添加到收藏:", response.toString());
                                String msg = response.getString("msg");
                                if (response.getBoolean("success")) {// 成功
                                    MemberInfo member = BaseApplication.getInstance().loginMember;
                                    String favoriteProductIds = member.getFavoriteProductIds();
                                    // The stored id list is extended by appending the id and a
                                    // trailing comma, which keeps the comma-delimited form that
                                    // setFavoriteView searches.
                                    member.setFavoriteProductIds(favoriteProductIds + productInfo.getId() + ",");

                                    changeFavoriteViewState(true);
                                } else {
                                    new MyDialog(ProductDetailActivity.this).showSimpleDialog("收藏失败，原因：" + msg);
                                }
                            } catch (JSONException e) {
                                MyLog.error(ProductDoubleActivity.class, "获取活动商品列表异常：" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.i("loadProductDetail.Failed", String.valueOf(errorResponse));
                    }
                };
                // Both ids are sent as strings; the server response, not this call, decides
                // whether the view switches to favourited.
                HttpHelper.addProductToMyFavorite("" + BaseApplication.getInstance().loginMember.getId(), "" + productInfo.getId(), this, res);
            } catch (Exception e) {
                MyLog.error(LoginActivity.class, e.getMessage());
            }
        }
    }

    /**
     * Text, colour and icon switch together; true uses the red selected look, false the normal
     * black look.
     */
    private void changeFavoriteViewState(boolean favorited) {
        TextView favor_txt = (TextView) findViewById(R.id.favor_txt);
        ImageView favor_img = (ImageView) findViewById(R.id.favor_img);
        if (favorited) {
            ColorStateList colors = getResources().getColorStateList(R.color.llp_light_red_color);
            favor_txt.setTextColor(colors);
            favor_txt.setText(getString(R.string.favorite_btn_selected_text));
            favor_img.setImageResource(R.drawable.favor_icon_select);
        } else {
            ColorStateList colors = getResources().getColorStateList(R.color.llp_light_black_color);
            favor_txt.setTextColor(colors);
            favor_txt.setText(getString(R.string.favorite_btn_normal_text));
            favor_img.setImageResource(R.drawable.favor_icon_normal);
        }
    }

    private void setColorBtnState(long colorValueId) {
        selectedColorValueId = colorValueId;
        // A new SKU is searched only when the colour differs from the current SKU; otherwise the
        // current SKU stays and only the buttons are refreshed.
        if (selectedColorValueId != selectedSKU.getColorValueId()) {
            setSelectedSKUByColorValueId(colorValueId);
        }
        for (Button btn : allColorBtns) {
            if (((Long) btn.getTag()).longValue() == selectedColorValueId) {
                btn.setSelected(true);
            } else {
                btn.setSelected(false);
            }
        }
        if (selectedSKU != null) {
            setProductInfoBySKU(selectedSKU);
        }
    }

    /**
     * The SKU of the selected size with this color wins. Without one, the first SKU in server order
     * with this color is taken, and the size selection moves to its size.
     */
    private void setSelectedSKUByColorValueId(long colorValueId) {
        // The condition lets the first SKU with the colour replace selectedSKU. After that,
        // selectedSKU has this colour, so only an SKU that also matches the selected size can
        // replace it again. For example, with SKUs (1, B), (2, B) and size 2 selected, picking B
        // first takes (1, B) and then (2, B).
        for (ProductSKU sku : productDetail.getProductSKUs()) {
            if (sku.getColorValueId() == colorValueId
                    && (selectedSKU.getColorValueId() != colorValueId || sku.getSizeValueId() == selectedSizeValueId)) {
                selectedSKU = sku;
            }
        }
    }

    // 收到刷新购物车事件时更新购物车数量
    public void onEventMainThread(Events.RefreshShoppingCartEvent event) {
        // A null event is ignored; any refresh event recounts the badge from the shared cart.
        if (event != null) {
            updateShoppingCartTotalCount();
        }
    }


    /**
     * A pager adapter over allListView: each page is the stored view itself, added to the
     * container when instantiated and removed when destroyed, so isViewFromObject can compare by
     * identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return allListView.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = allListView.get(position);
            container.addView(view);
            return view;
        }

    }


    private void resetFakeFooterHeight() {

    }
}
