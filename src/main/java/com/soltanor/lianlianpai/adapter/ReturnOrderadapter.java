/*
 * Lists the products of an order, each row with a checkbox and a minus/plus counter, for choosing
 * which items and how many to return. Rows are recycled through HolderView. The adapter itself is
 * the one click and checked-change listener for every row, and it finds the product through view
 * tags that getView refreshes on each bind. The counter stays between 0 and the product's ordered
 * quantity, and each change is written straight into the OrderProduct through setQuantitySelected
 * or setIsSelected. Nothing is saved or posted here, so the caller reads the choices back from the
 * list it passed in.
 */
package com.soltanor.lianlianpai.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.model.OrderProduct;
import com.soltanor.lianlianpai.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ReturnOrderadapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Held by reference, so choices made in the rows land in the caller's list. It must be
     * non-null for getCount and getView.
     */
    private List<OrderProduct> orderProductList;
    private Context context;

    public ReturnOrderadapter(Context context, ArrayList<OrderProduct> orderProductList) {
        this.orderProductList = orderProductList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return orderProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // Views and listeners are set up once for each new row; later binds only refresh the text,
        // image and tags.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.shopping_cart_list_item, null);

            holderView.select_item_image = (CheckBox) convertView.findViewById(R.id.select_item_image);
            holderView.select_item_image.setOnCheckedChangeListener(this);

            holderView.product_name = (TextView) convertView.findViewById(R.id.product_name);
            holderView.color_text = (TextView) convertView.findViewById(R.id.color_text);
            holderView.size_text = (TextView) convertView.findViewById(R.id.size_text);

            holderView.product_image = (SimpleDraweeView) convertView.findViewById(R.id.product_image);
            holderView.price_text = (TextView) convertView.findViewById(R.id.price_text);

            holderView.btn_minus = (ImageView) convertView.findViewById(R.id.btn_minus);
            holderView.text_nums = (TextView) convertView.findViewById(R.id.text_nums);
            holderView.btn_plus = (ImageView) convertView.findViewById(R.id.btn_plus);

            holderView.btn_minus.setOnClickListener(this);
            holderView.btn_plus.setOnClickListener(this);
            convertView.setTag(holderView);

        } else {
            holderView = (HolderView) convertView.getTag();
        }
        OrderProduct orderProduct = orderProductList.get(position);

        holderView.product_image.setImageURI(Uri.parse(AppConfig.IMAGEHOSTURL + orderProduct.getImage()));
        holderView.product_name.setText(orderProduct.getName());
        holderView.size_text.setText(orderProduct.getSize());
        holderView.color_text.setText(orderProduct.getColor());

        holderView.price_text.setText(CommonUtil.formatPrice(orderProduct.getPrice(), true));
        // The counter shows the chosen count, which starts at the ordered quantity.
        holderView.text_nums.setText(orderProduct.getQuantitySelected() + "");
        holderView.text_nums.setTag(orderProduct);

        // The buttons carry the whole holder, so onClick can reach the counter text and, through
        // the counter's tag, the product.
        holderView.btn_minus.setTag(holderView);
        holderView.btn_plus.setTag(holderView);
        // The tag is set before the checked state, so when setChecked reaches onCheckedChanged on a
        // reused row it sets this row's own product, to the state it already has.
        holderView.select_item_image.setTag(orderProduct);
        holderView.select_item_image.setChecked(orderProduct.isSelected());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_minus:
                HolderView hv = (HolderView) v.getTag();
                // The count comes from the counter text, which getView and showSelectedCount keep
                // equal to getQuantitySelected. For example, with 2 shown, minus stores 1; at 0,
                // minus does nothing.
                int curNums = Integer.parseInt(hv.text_nums.getText().toString());
                if (curNums > 0) {
                    curNums--;
                    OrderProduct orderProduct = (OrderProduct) hv.text_nums.getTag();
                    orderProduct.setQuantitySelected(curNums);
                    showSelectedCount(hv, curNums);
                }
                break;
            case R.id.btn_plus:
                HolderView hv2 = (HolderView) v.getTag();
                int curNums2 = Integer.parseInt(hv2.text_nums.getText().toString());
                OrderProduct orderProduct2 = (OrderProduct) hv2.text_nums.getTag();
                // Plus stops at the ordered quantity: with getQuantity 3 and 3 shown, nothing
                // changes.
                if (curNums2 < orderProduct2.getQuantity()) {
                    curNums2++;
                    orderProduct2.setQuantitySelected(curNums2);
                    showSelectedCount(hv2, curNums2);
                }
                break;
        }
    }

    /**
     * Only the text changes here. The caller has already updated the model, so the row needs no
     * notifyDataSetChanged.
     */
    private void showSelectedCount(HolderView hv, int curNum) {
        hv.text_nums.setText(curNum + "");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.select_item_image) {
            OrderProduct orderProduct = (OrderProduct) buttonView.getTag();
            // getView sets the tag before setChecked, so this is the product the row shows.
            if (orderProduct != null) {
                orderProduct.setIsSelected(isChecked);
            }
        }
    }

    private class HolderView {
        private TextView product_name, color_text, size_text;

        private TextView price_text;
        private SimpleDraweeView product_image;
        private ImageView btn_minus, btn_plus;
        private TextView text_nums;
        private CheckBox select_item_image;
    }


}
