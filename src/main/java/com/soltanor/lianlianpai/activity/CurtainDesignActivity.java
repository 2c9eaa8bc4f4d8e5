/*
 * Builds a curtain mock-up by layering design images as stickers over a background bitmap, then
 * saves it or opens the product page. onCreate wires the views, subscribes to a sticky background
 * Bitmap on EventBus and reads the "product" extra. initData fills the design list from that
 * product or requests it over HTTP, and both routes end in fillData. Tapping a list item decodes
 * the image from Fresco's disk cache and adds it to the StickerLayout, clearing earlier stickers
 * unless the overlay switch is on. A double tap toggles full screen, and the header buttons save
 * the composition or open the product.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.ScannerUtils;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.adapter.CurtainDesignAdapter;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.Toastor;
import com.soltanor.lianlianpai.dialog.MyDialog;
import com.soltanor.lianlianpai.handle.image.StickerLayout;
import com.soltanor.lianlianpai.model.ProductDesignImage;
import com.soltanor.lianlianpai.model.ProductInfo;
import com.soltanor.lianlianpai.util.MyLog;
import com.soltanor.lianlianpai.vr.SlideSwitch;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CurtainDesignActivity extends BaseSecondActivity implements SlideSwitch.SlideListener {
    private HorizontalListView design_image_list_view;

    private CurtainDesignAdapter mAdapter;

    private ProductInfo productInfo = null;

    private ProductDesignImage[] designImages = null;

    private View header_save_btn;

    private View header_buy_btn;

    //屏幕双击手势
    private GestureDetector detector;

    private StickerLayout stickerLayout;

    //整个屏幕是否处于沉浸模式
    private boolean isFullScreen = false;

    private ProductDesignImage selectProductDesignImage = null;

    protected Bitmap backgroundBmp = null;

    private View topHeader;

    /**
     * Static, so the overlay setting is shared by every instance and outlives this screen; open()
     * and close() set it, and the item click reads it to decide whether stickers accumulate.
     */
    public static boolean isAdd = false;//是否可叠加

    private SlideSwitch slideswitch;

    private Bitmap bgBitmap;

    private TextView text_is_idd;

    // 图片路径
    private String imagepath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including a missing extras bundle, is only printed, leaving
        // the screen partly initialised.
        try {
            super.onCreate(savedInstanceState, R.layout.curtain_design_layout);
            // initViews must run before the EventBus registration below, because the sticky
            // background event can be delivered during register and its handler writes into
            // stickerLayout.
            this.initViews();
            this.setTitle("一键成图");

            //注册通信总线，接收背景图
            EventBus.getDefault().register(this);

            //初始化 产品下的 设计图片
            productInfo = (ProductInfo) getIntent().getExtras().getSerializable("product");
            this.initData();

        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the bus from holding this finished activity and calling into
        // its views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /********************* Event Subscribe **********************************/
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBackgroundBitmap(Bitmap bitmap) {
        // 获取显示的背景图
        if (bitmap != null) {

            // Because the subscription is sticky, the last posted Bitmap arrives even if it was
            // posted before this screen opened; it is kept so non-overlay taps can restore it
            // after clearing stickers.
            bgBitmap = bitmap;
            stickerLayout.setBackgroundImageBitmap(bgBitmap);

        }
    }

    /********
     * 初始化数据
     */
    private void initData() {
        if (productInfo != null) {
            // The array is sized from one call and filled from a second, so both must return the
            // same count; i tracks the slot, e.g. three names fill slots 0, 1 and 2, each tagged
            // with this product's id.
            designImages = new ProductDesignImage[productInfo.getAllDesignImages().length];
            System.out.println("获取服务器上对应的设计图");

            //初始化设计图片
            int i = 0;
            for (String tmpImageName : productInfo.getAllDesignImages()) {
                ProductDesignImage productDesignImage = new ProductDesignImage();
                productDesignImage.setProductId(productInfo.getId());
                productDesignImage.setImage(tmpImageName);
                designImages[i] = productDesignImage;
                i++;
            }
            fillData();

        } else {
            System.out.println("获取本地设计图");
            // With no product passed in, the list comes from the server and fillData runs later
            // from the HTTP callback instead of here.
            getProductsDesignImages();
        }
    }

    //为下面的图片列表填充数据
    private void fillData() {

        // Called from initData or from the HTTP success callback, each time replacing the adapter
        // and listener with ones built on the current designImages.
        mAdapter = new CurtainDesignAdapter(this, designImages);

        design_image_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    CurtainDesignAdapter adapter = (CurtainDesignAdapter) parent.getAdapter();
                    selectProductDesignImage = adapter.getItem(position);
                    // The cache key is the image host prefix plus the stored name, so the lookup
                    // only finds a file that Fresco cached under this exact URL.
                    String uri = AppConfig.IMAGEHOSTURL + selectProductDesignImage.getImage();

                    FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(
                            new SimpleCacheKey(uri));
                    Bitmap frontBmp = BitmapFactory.decodeStream(resource.openStream());
                    // Without overlay, every tap clears earlier stickers and puts back the saved
                    // background, so only the tapped design shows; with overlay on, designs stack.
                    if (!isAdd) {
                        stickerLayout.removeAllSticker();
                        stickerLayout.setBackgroundImageBitmap(bgBitmap);
                    }
                    stickerLayout.addSticker(frontBmp);

                } catch (Exception e) {
                    // Any failure here, such as the image not yet being in Fresco's disk cache,
                    // ends in a dialog asking the user to wait until the curtain images finish
                    // loading.
                    e.printStackTrace();
                    //弹出提示窗
                    MyDialog dialog = new MyDialog(CurtainDesignActivity.this);
                    dialog.showSimpleDialog("请在窗帘图片加载完毕后操作");
                }
            }
        });

        design_image_list_view.setAdapter(mAdapter);
    }

    private void getProductsDesignImages() {

        try {

            JsonHttpResponseHandler res = new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    // Only a 200 response is processed; other success codes are dropped silently.
                    if (statusCode == 200) {
                        try {
                            // getString throws when msg is absent, so such a reply is logged as a
                            // JSON error even if success is true; a false success leaves the list
                            // unfilled with no message.
                            Log.i("产品设计图信息返回", response.toString());

                            //读取错误提示信息
                            String message = response.getString("msg");

                            //设置成功
                            if (response.getBoolean("success")) {
                                //取到记录数
                                designImages = ProductDesignImage.getArrayByJsonArray(response.getJSONArray("dataList"));
                                fillData();

                            }

                        } catch (JSONException e) {
                            MyLog.error(CurtainDesignActivity.class, "产品设计图信息处理异常：" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    // String.valueOf keeps a null errorResponse from throwing, showing the word
                    // null instead.
                    new Toastor(CurtainDesignActivity.this).showLongToast("产品设计图信息失败：" + String.valueOf(errorResponse));
                    Log.i("产品设计图信息onFailure", String.valueOf(errorResponse));
                }
            };

            HttpHelper.getProductsDesignImages(CurtainDesignActivity.this,

                    res);

        } catch (Exception e) {
            // Exceptions while building or sending the request are only logged, and the list stays
            // unfilled.
            MyLog.error(LoginActivity.class, e.getMessage());
        }

    }

    private void initViews() {
        text_is_idd = (TextView) super.findViewById(R.id.text_is_idd);
        header_buy_btn = super.findViewById(R.id.header_buy_btn);
        header_save_btn = super.findViewById(R.id.header_save_btn);
        //如果是浏览直接成图
        if (productInfo == null) {
            // The buy button is made visible only when productInfo is null at this point; the save
            // button is always shown.
            header_buy_btn.setVisibility(View.VISIBLE);
        }
        header_save_btn.setVisibility(View.VISIBLE);


        topHeader = super.findViewById(R.id.top_header);
        stickerLayout = (StickerLayout) super.findViewById(R.id.sticker_layout);
        stickerLayout.setRemoveRes(R.drawable.ic_remove);
        stickerLayout.setDragRes(R.drawable.ic_mirror);

        design_image_list_view = (HorizontalListView) super.findViewById(R.id.design_image_list_view);

        slideswitch = (SlideSwitch) super.findViewById(R.id.slideswitch);
        // This activity is the switch listener, so toggling it calls open() or close().
        slideswitch.setSlideListener(this);


        // Both header buttons route to onClick below, which runs the base handler first.
        header_buy_btn.setOnClickListener(this);
        header_save_btn.setOnClickListener(this);


        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (e != null) {


                    // Each double tap flips the mode; full screen hides the switch, its label, the
                    // header and the list and calls getPreview on the layout, and the next double
                    // tap shows them again.
                    isFullScreen = !isFullScreen;
                    if (isFullScreen) {    //全屏
                        slideswitch.setVisibility(View.GONE);
                        text_is_idd.setVisibility(View.GONE);
                        topHeader.setVisibility(View.GONE);
                        design_image_list_view.setVisibility(View.GONE);
                        stickerLayout.getPreview();
                    } else {       //非全屏
                        slideswitch.setVisibility(View.VISIBLE);
                        text_is_idd.setVisibility(View.VISIBLE);
                        topHeader.setVisibility(View.VISIBLE);
                        design_image_list_view.setVisibility(View.VISIBLE);

                    }
                }

                // Returning true consumes every double tap, even one with a null event.
                return true;
            }
        };

        detector = new GestureDetector(gestureListener);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches not consumed by child views reach here, and the detector's result is
        // returned as the handled flag.
        return detector.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            //商品购买
            case R.id.header_buy_btn:
                // Nothing happens until an item has been tapped; the product id comes from that
                // image, turned into a string by concatenation, and the name extra is empty.
                if (selectProductDesignImage != null) {
                    //打开详细界面
                    Intent intent = new Intent(this, ProductDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("productId", selectProductDesignImage.getProductId() + "");
                    bundle.putString("productName", "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            //保存
            case R.id.header_save_btn:
                if (stickerLayout != null) {
                    // The layout's combined bitmap is written to the gallery and the returned path
                    // is handed to PreviewActivity under "path", with the success toast shown
                    // right after.
                    imagepath = ScannerUtils.saveImageToGallery(this, stickerLayout.generateCombinedBitmap(), ScannerUtils.ScannerType.MEDIA);
                    Intent intent = new Intent(this, PreviewActivity.class);
                    intent.putExtra("path", imagepath);
                    startActivity(intent);
                    Toast.makeText(CurtainDesignActivity.this, "图片保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CurtainDesignActivity.this, "没有可保存的图片", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    public Context getContext() {
        return this;
    }


    /**
     * Returns null for every task id and parameter list.
     */
    public Object onConnection(int taskId, Object[] params) throws Exception {
        return null;
    }

    @Override
    public void open() {
        // Switching overlay on or off clears every sticker, so the next tap starts from an empty
        // layout, and the label text follows the mode.
        isAdd = true;

        text_is_idd.setText("可叠加");
        stickerLayout.removeAllSticker();

    }

    @Override
    public void close() {
        isAdd = false;

        text_is_idd.setText("不可叠加");
        stickerLayout.removeAllSticker();

    }


    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // A message with what 1 does nothing; any other code shows a toast that image
                // compression failed.
                case 1:
                    break;
                default:
                    Toast.makeText(getApplicationContext(), "压缩图片失败", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    });
}
