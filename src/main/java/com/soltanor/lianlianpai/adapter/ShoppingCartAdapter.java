/*
 * Shows the lines of the shopping cart, each with a selection checkbox and a minus/plus quantity
 * counter. Rows are recycled through HolderView, and the adapter is the one click and
 * checked-change listener for all rows, reaching each line's CartProduct through view tags set in
 * getView. Every quantity change and every checkbox change updates the CartProduct, saves the
 * application-wide shopping cart and posts a RefreshShoppingCartEvent, so subscribers can redraw.
 * Quantities stay between 0 and the sku's inventory amount; trying to go above it shows a dialog
 * instead.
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
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.dialog.MyDialog;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.CartProduct;
import com.soltanor.lianlianpai.model.ProductInfo;
import com.soltanor.lianlianpai.util.CommonUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 购物车列表页
 */
public class ShoppingCartAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Held by reference and must be non-null. Every entry needs a product and a sku, because
     * getView reads both.
     */
    private List<CartProduct> cartProductList;
    private Context context;

    public ShoppingCartAdapter(Context context, List<CartProduct> cartProductList) {
        this.cartProductList = cartProductList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cartProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return  null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;

        // Views and listeners are built once for each new row; reused rows only get new text,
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
        CartProduct cartProduct= cartProductList.get(position);

        ProductInfo product= cartProduct.getProduct();

        holderView.product_image.setImageURI(Uri.parse(AppConfig.IMAGEHOSTURL + product.getImage()));
        holderView.product_name.setText(product.getName());
        holderView.size_text.setText(cartProduct.getSku().getSize());
        holderView.color_text.setText(cartProduct.getSku().getColor());

        // The price shown is the line's getAmount, which updateCartProductData rewrites after each
        // quantity change.
        holderView.price_text.setText(CommonUtil.formatPrice(cartProduct.getAmount(), true));
        holderView.text_nums.setText(cartProduct.getQuantity()+"");
        holderView.text_nums.setTag(cartProduct);

        // The buttons carry the holder, so onClick can update this row's counter and price and
        // find its line through the counter's tag.
        holderView.btn_minus.setTag(holderView);
        holderView.btn_plus.setTag(holderView);
        // The tag is set before the checked state, so when setChecked reaches onCheckedChanged on a
        // reused row it sets this row's own line (to the state it already has) and posts a refresh.
        holderView.select_item_image.setTag(cartProduct);
        holderView.select_item_image.setChecked(cartProduct.isSelected());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_minus:

                HolderView hv = (HolderView) v.getTag();
                // The current count is read from the counter text. For example, with 2 shown,
                // minus gives 1; at 0, minus does nothing, so a line can reach 0 but never go
                // below it.
                int curNums = Integer.parseInt(hv.text_nums.getText().toString());
                if (curNums > 0) {
                    curNums--;

                    CartProduct cartProduct = (CartProduct) hv.text_nums.getTag();
                    updateCartProductData(hv, curNums,cartProduct);
                }
                break;
            case R.id.btn_plus:
                HolderView hv2 = (HolderView) v.getTag();
                int curNums2 = Integer.parseInt(hv2.text_nums.getText().toString());

                CartProduct cartProduct2 = (CartProduct) hv2.text_nums.getTag();
                // Plus is capped by the sku's inventory. With 5 in stock and 5 shown, nothing
                // changes and the dialog reports that the quantity exceeds stock.
                if (curNums2 < cartProduct2.getSku().getInventoryAmount()) {
                    curNums2++;
                    updateCartProductData(hv2, curNums2,cartProduct2);
                }else{

                    new MyDialog(context).showSimpleDialog("对不起，数量已超过库存数");
                }
                break;
        }
    }

    /**
     * changeQuantity runs first so the getAmount read below sees the new count. The cart is saved
     * and the event lets subscribers refresh it.
     */
    private void updateCartProductData(HolderView hv, int curNum,CartProduct cartProduct) {
        cartProduct.changeQuantity(curNum);
        hv.text_nums.setText(curNum + "");
        hv.price_text.setText(CommonUtil.formatPrice(cartProduct.getAmount(), true));
        BaseApplication.getInstance().shoppingCart.save();
        EventBus.getDefault().post(new Events.RefreshShoppingCartEvent());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.select_item_image) {
            CartProduct cartProduct = (CartProduct) buttonView.getTag();
            // getView sets the tag before setChecked, so this is the line the row shows.
            if (cartProduct != null) {
                // Saving and posting here means a checkbox change reaches the stored cart and its
                // subscribers immediately, just as a quantity change does.
                cartProduct.setIsSelected(isChecked);
                BaseApplication.getInstance().shoppingCart.save();
                EventBus.getDefault().post(new Events.RefreshShoppingCartEvent());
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
