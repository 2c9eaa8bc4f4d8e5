/*
 * Shows the application-wide shopping cart and lets the member delete selected items, go back
 * home, or move on to checkout. Each onStart binds views from the host activity, attaches an
 * adapter over the cart's products and shows the selected total. It also switches between the list
 * and the empty-cart layout based on the total count. Confirmed deletion removes the selected
 * items, rebinds the list and posts RefreshShoppingCartEvent, which this fragment also receives to
 * refresh the total. It is registered on the default EventBus from onCreate to onDestroy.
 */
package com.soltanor.lianlianpai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.StatementActivity;
import com.soltanor.lianlianpai.adapter.ShoppingCartAdapter;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.dialog.MyDialog;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.CartProduct;
import com.soltanor.lianlianpai.model.ShoppingCart;
import com.soltanor.lianlianpai.view.XListViewAutoLoad;

import de.greenrobot.event.EventBus;

public class ShoppingCartFragment extends Fragment implements View.OnClickListener {

    private XListViewAutoLoad shopping_cart_list_view;

    private ImageView delete_btn;

    private LinearLayout no_goods_layout;

    private ShoppingCart shoppingCart;

    private TextView total_amount;

    private Button btn_go_home;

    /**
     * Static, so it is shared by every instance; onStart reads this field, so the value from the
     * latest newInstance call applies to all of them.
     */
    private static boolean showTopBar = false;

    private Button cart_btn;

    public static ShoppingCartFragment newInstance(boolean isShowTopBar) {
        showTopBar = isShowTopBar;
        Bundle bundle = new Bundle();
        bundle.putBoolean("showTopBar", showTopBar);
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ShoppingCartFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The onEventMainThread handler below makes this fragment an acceptable EventBus
            // subscriber; errors are only printed.
            EventBus.getDefault().register(this);
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getArguments();
        return inflater.inflate(R.layout.shopping_cart_layout, container,
                false);
    }

    @Override
    public void onStart() {
        super.onStart();

        initViews();
        initData();
        // Example: with 0 items the checkout bar button is hidden and the empty layout shown, and
        // the go-home button is also hidden when showTopBar is true; with any items the button is
        // shown and the empty layout hidden.
        if (shoppingCart.getTotalCount() == 0) {
            getActivity().findViewById(R.id.shopping_cart_btn)
                    .setVisibility(View.GONE);
            no_goods_layout.setVisibility(View.VISIBLE);
            if (showTopBar) btn_go_home.setVisibility(View.GONE);


        } else {
            getActivity().findViewById(R.id.shopping_cart_btn)
                    .setVisibility(View.VISIBLE);
            no_goods_layout.setVisibility(View.GONE);
        }
    }

    private void initViews() {

        shopping_cart_list_view = (XListViewAutoLoad) getActivity().findViewById(R.id.shopping_cart_list_view);
        no_goods_layout = (LinearLayout) getActivity().findViewById(R.id.no_goods_layout);
        btn_go_home = (Button) getActivity().findViewById(R.id.btn_go_home);
        btn_go_home.setOnClickListener(this);

        shopping_cart_list_view.setShowHeadView(false);
        shopping_cart_list_view.setPullLoadEnable(false);
        shopping_cart_list_view.setPullRefreshEnable(false);
        total_amount = (TextView) getActivity().findViewById(R.id.total_amount);
        cart_btn = (Button) getActivity().findViewById(R.id.cart_btn);
        cart_btn.setOnClickListener(this);
        delete_btn = (ImageView) getActivity().findViewById(R.id.delete_btn);
        delete_btn.setOnClickListener(this);



    }

    private void initData() {
        // The cart object belongs to BaseApplication and is shared with other screens. A new
        // adapter is built on each call, so calling initData again after a change redraws the
        // list.
        shoppingCart = BaseApplication.getInstance().shoppingCart;
        shopping_cart_list_view.setAdapter(new ShoppingCartAdapter(shopping_cart_list_view.getContext(),
                shoppingCart.getCartProducts()));
        updateTotalAmount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_btn:
                showDeleteDialog();
                break;

            case R.id.btn_go_home:
                // Posts Events.FragmentTOChance on the bus; what happens next depends on its
                // subscribers.
                EventBus.getDefault().post(new Events.FragmentTOChance());
                break;

            case R.id.cart_btn:
                // Checkout is refused for an empty cart, so StatementActivity is only started with
                // at least one item.
                if (shoppingCart.getTotalCount() == 0) {
                    new MyDialog(getActivity()).showSimpleDialog("您没有购买任何商品，无需结算");
                    return;
                }
                Intent intent = new Intent(getActivity(), StatementActivity.class);
                getActivity().startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void showDeleteDialog() {

        int selectedCount = 0;
        String title = "提示";
        String des = "请先选中商品再点删除按钮";
        String cancelDes = null;
        String okDes = "确定";


        // Counts distinct selected products, not their quantities.
        for (CartProduct cp : shoppingCart.getCartProducts()) {
            if (cp.isSelected()) selectedCount++;
        }

        if (selectedCount == 0) {
            new MyDialog(getActivity()).showSimpleDialog(title, des,
                    okDes);
        } else {
            // Example: with 2 selected products the %d becomes 2 in the confirmation text.
            des = String.format("您确认要删除购物车中选中的%d种商品吗？", selectedCount);
            cancelDes = "取消";

            final MyDialog myDialog = new MyDialog(getActivity());
            myDialog.setTitle(title);
            myDialog.setContent(des);
            myDialog.setEditEnable("", false);
            myDialog.setPositiveButton(okDes, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Order matters: the cart is changed first, then initData rebinds the list and
                    // total to it. The event then lets other screens refresh and also reaches this
                    // fragment's handler below.
                    shoppingCart.removeSelectedCartProducts();
                    initData();
                    EventBus.getDefault().post(new Events.RefreshShoppingCartEvent());
                    myDialog.dismiss();
                }
            });
            myDialog.setNegativeButton(cancelDes, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    myDialog.dismiss();
                }
            });
            // Not cancelable, so only the two buttons can close the dialog.
            myDialog.setCancelable(false);
            myDialog.show();
        }
    }

    private void updateTotalAmount() {
        // Reads the cart straight from BaseApplication and shows the formatted selected total; the
        // two 0.0 arguments are passed as they stand.
        total_amount.setText(BaseApplication.getInstance().shoppingCart.getTotalSelAmountString(0.0, 0.0));
    }

    /**
     * EventBus calls this on the main thread for every RefreshShoppingCartEvent, including the one
     * posted after deletion; it only refreshes the total, not the list or the empty-cart layout.
     */
    public void onEventMainThread(Events.RefreshShoppingCartEvent event) {
        if (event != null) {
            updateTotalAmount();
        }
    }

}
