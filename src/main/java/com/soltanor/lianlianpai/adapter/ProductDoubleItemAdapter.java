/*
 * Adapts a flat product list to a list view that shows two products per row, and opens a product
 * detail screen when either half of a row is tapped. The list view reads filterList, a shallow
 * clone of the list given to the constructor, through getCount and getView. getView inflates a new
 * row on every call, and setItemData fills its left half from index position * 2 and its right
 * half from the next index. The overridden notifyDataSetChanged and notifyDataSetInvalidated
 * rebuild filterList from productList before the list redraws, so an emptied filterList from
 * cleanList lasts only until the next notify.
 */
package com.soltanor.lianlianpai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.ProductDetailActivity;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.model.BrandInfo;
import com.soltanor.lianlianpai.model.ProductInfo;
import com.soltanor.lianlianpai.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ProductDoubleItemAdapter extends LLPBaseAdapter implements AbsListView.OnScrollListener {
    protected Context mContext;
    protected ListView mListView;
    protected LayoutInflater mInflater;
    /**
     * The list the rows are drawn from. The constructors and notify methods replace it with a
     * fresh clone of productList, so clearing it never touches productList.
     */
    protected ArrayList<ProductInfo> filterList = new ArrayList<ProductInfo>();
    /**
     * Source list, kept by reference. It stays null when the constructor gets null, or an empty
     * list in the four-argument form, and then the notify methods leave filterList empty.
     */
    private ArrayList<ProductInfo> productList;
    /**
     * Scratch value that setItemData reuses for each image address; it carries nothing between
     * rows.
     */
    private Uri uri;
    protected String mBrandName;
    protected String mBrandMsg;
    protected String mStartDate;
    protected String mEndDate;
    protected BrandInfo mBrandInfo;
    protected View mStoryListHeader;

    /**
     * Views of one row: each plain field belongs to the left product and its Ex twin to the right
     * product.
     */
    class ViewCache {
        public RelativeLayout product_content;
        public RelativeLayout product_contentEx;
        public TextView nameTextView;
        public TextView nameTextViewEx;
        public SimpleDraweeView myImageView;
        public SimpleDraweeView myImageViewEx;
        public TextView costpriceTextView;
        public TextView costpriceTextViewEx;
        public TextView saleTextView;
        public TextView saleTextViewEx;

        public TextView titleTextView;
        public TextView discountTextView;
        public TextView discountTextViewEx;
        public TextView activityTipsTextView;
        public TextView activityTipsTextViewEx;
        public LinearLayout titleLayout;
    }


    /**
     * The list is cast to ArrayList, so callers must pass an ArrayList or the cast throws
     * ClassCastException. A null list leaves filterList as its initial empty list.
     */
    public ProductDoubleItemAdapter(Context context, List<ProductInfo> productList) {
        mContext = context;
        if (productList != null) {
            this.productList = (ArrayList<ProductInfo>) productList;
            filterList = (ArrayList<ProductInfo>) this.productList.clone();
        }
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * brandResult and listView must be non-null, because the brand fields are copied out of
     * brandResult and the adapter registers itself as the list's scroll listener. An empty product
     * list is treated like null and keeps the empty filterList.
     */
    public ProductDoubleItemAdapter(Context context, List<ProductInfo> productList, ListView listView, BrandInfo brandResult) {
        mContext = context;
        mListView = listView;
        mBrandName = brandResult.getBrand_name();
        mBrandMsg = brandResult.getPms_activetips();
        mStartDate = brandResult.getSell_time_from();
        mEndDate = brandResult.getSell_time_to();
        mBrandInfo = brandResult;
        mListView.setOnScrollListener(this);
        if (productList != null && !productList.isEmpty()) {
            this.productList = (ArrayList<ProductInfo>) productList;
            filterList = (ArrayList<ProductInfo>) this.productList.clone();
        }
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void clickProductItem(int position) {
    }

    protected void goTryFragment(int position) {
    }

    public void close() {
    }

    /**
     * Empties only the working copy; the next notifyDataSetChanged or notifyDataSetInvalidated
     * restores it from productList.
     */
    public void cleanList() {
        if (filterList != null) {
            filterList.clear();
        }

    }

    public void initViewData(View convertView, ViewGroup parent,
                             final ProductInfo itemData, int position, final int section) {
    }

    /**
     * Rows are half the product count rounded up, plus one trailing row. For 4 products, 4 / 2 = 2
     * and adding 1 gives 3 rows; for 5, 5 / 2 + 1 = 3 and adding 1 gives 4. The trailing row maps
     * past the end of the list, and setItemData hides both its halves. An empty or null list gives
     * 0.
     */
    public int getCount() {
        int length = filterList != null && filterList.size() > 0 ? filterList
                .size() : 0;
        if (length > 0) {
            if (length % 2 == 0) {
                length = length / 2;
            } else {
                length = length / 2 + 1;
            }

            length += 1;
        }

        return length;
    }

    public ProductInfo getItem(int position) {
        return filterList != null && filterList.size() > 0 && position - 2 < filterList.size() ? filterList.get(position - 1) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reports whether there is at least one product to show; it does not return the list itself.
     */
    public boolean getList() {
        return filterList != null && filterList.size() > 0 ? true : false;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call, so visibility set on one
        // row never carries over to another position.
        View v = mInflater.inflate(R.layout.product_double_item, parent, false);
        final ProductDoubleItemAdapter.ViewCache holder = new ViewCache();
        holder.product_content = (RelativeLayout) v.findViewById(R.id.product_content);
        holder.product_contentEx = (RelativeLayout) v.findViewById(R.id.product_contentex);
        holder.nameTextView = (TextView) v.findViewById(R.id.product_name);
        holder.nameTextViewEx = (TextView) v.findViewById(R.id.product_nameex);
        holder.myImageView = (SimpleDraweeView) v.findViewById(R.id.product_image);
        holder.myImageViewEx = (SimpleDraweeView) v.findViewById(R.id.product_imageex);
        holder.costpriceTextView = (TextView) v.findViewById(R.id.product_costprice_text);
        holder.costpriceTextViewEx = (TextView) v.findViewById(R.id.product_costprice_textex);
        holder.saleTextView = (TextView) v.findViewById(R.id.product_sale_text);
        holder.saleTextViewEx = (TextView) v.findViewById(R.id.product_sale_textex);

        v.setTag(holder);
        // One listener serves both halves. It takes the product from the tapped half's tag, which
        // setItemData sets, and sends the product's id as a string and its name to
        // ProductDetailActivity.
        View.OnClickListener viewClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ProductInfo product = (ProductInfo) v.getTag();
                    Intent intent = new Intent(mContext, ProductDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("productId", product.getId() + "");
                    bundle.putString("productName", product.getName());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Log.e("启动商品详情页面异常", e.getMessage());
                }

            }
        };

        holder.product_content.setOnClickListener(viewClick);
        holder.product_contentEx.setOnClickListener(viewClick);

        setItemData(holder, position);

        return v;

    }

    /**
     * A row position maps to the left product at index position * 2 and the right product at the
     * next index: row 0 to index 0, row 1 to index 2, row 2 to index 4.
     */
    private void setItemData(ViewCache holder,int position ){
        // each row shows two products side by side
        position =  position>0?position * 2 : 0;

        // A missing left product marks the trailing row from getCount. With 4 products, row 2
        // starts at index 4, and because size 4 < 5 both halves are set to GONE.
        if (filterList.size() < position + 1) {
            holder.product_content.setVisibility(View.GONE);
            holder.product_contentEx.setVisibility(View.GONE);
        } else {
            ProductInfo product = filterList.get(position);
            // A null entry leaves the left half's views as inflated and untagged, and shows a
            // short toast.
            if (product != null) {
                holder.nameTextView.setText(product.getName());
                uri = Uri.parse(AppConfig.IMAGEHOSTURL + product.getImage());
                System.out.println("图片地址"+product.getImage());
                holder.myImageView.setAspectRatio ( 1.0f );
                holder.myImageView.setImageURI(uri);
                holder.costpriceTextView.setText(CommonUtil.formatPrice(product.getDiscountPrice(), true));
                holder.saleTextView.setText("已经卖出" + product.getInventoryAmount() + "件");
                holder.product_content.setTag(product);
            } else {
                Toast.makeText(mContext, "数据出错", Toast.LENGTH_SHORT).show();
            }

            // The right half needs one more product. With 5 products, row 2 shows index 4 on the
            // left, and since 5 is not greater than 5 the right half becomes INVISIBLE, which
            // keeps its space in the layout.
            if (filterList.size() > position + 1){

                ProductInfo rightProduct = filterList.get(position+1);
                holder.nameTextViewEx.setText(rightProduct.getName());
                uri = Uri.parse(AppConfig.IMAGEHOSTURL+rightProduct.getImage());
                holder.myImageViewEx.setAspectRatio ( 1.0f );
                holder.myImageViewEx.setImageURI(uri);
                holder.costpriceTextViewEx.setText(CommonUtil.formatPrice(rightProduct.getDiscountPrice() , true));
                holder.saleTextViewEx.setText("已经卖出"+rightProduct.getInventoryAmount()+"件");
                holder.product_contentEx.setTag(rightProduct);
            }else{
               holder.product_contentEx.setVisibility(View.INVISIBLE);
            }
        }


    }

    /**
     * nextInt(max) gives 0 to max - 1, the remainder by max - min + 1 folds that into range, and
     * min is added. With min 1 and max 10, 0 to 9 stays 0 to 9 and becomes 1 to 10. max must be
     * positive, or nextInt throws IllegalArgumentException.
     */
    public static String getRandom(int min, int max) {
        Random random = new Random();
        return String.valueOf(random.nextInt(max) % (max - min + 1) + min);
    }


    @Override
    public void notifyDataSetChanged() {
        // Clearing affects only the clone; the new clone then takes productList's current
        // contents, and if productList is null filterList stays empty.
        if (filterList != null) {
            filterList.clear();
            if (productList != null) {
                filterList = (ArrayList<ProductInfo>) productList.clone();
            }
        }

        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        // Performs the same rebuild as notifyDataSetChanged before the list view drops its rows.
        if (filterList != null) {
            filterList.clear();
            if (productList != null) {
                filterList = (ArrayList<ProductInfo>) productList.clone();
            }
        }

        super.notifyDataSetInvalidated();

    }


    /**
     * 显示活动提示语
     *
     * @param advContent
     */
    public void visibleAdvContent(String advContent) {

        // A blank message is ignored. Otherwise the new tip is stored, and notifyDataSetChanged
        // also rebuilds filterList from productList.
        if (!CommonUtil.isNull(advContent)) {
            mBrandMsg = advContent;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

}
