/*
 * Shows a refund-request screen with a list of five blank products and a button that opens a
 * return-reason dialog. The reason picked in the dialog is shown in a toast.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.adapter.ProductReturnAdapter;
import com.soltanor.lianlianpai.dialog.ChangeReturnReasonDialog;
import com.soltanor.lianlianpai.model.ProductInfo;
import com.soltanor.lianlianpai.view.XListViewAutoLoad;

import java.util.ArrayList;

public class ProductReturnActivity extends BaseSecondActivity {

    private XListViewAutoLoad list_view;
    private ImageView delete_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A setup error is logged under the screen's tag, and the setup steps after the failing
        // one are skipped.
        try {
            super.onCreate(savedInstanceState, R.layout.product_return_layout);
            initView();
            setTitle("申请退款");
            initDemoData();
        } catch(Exception ex) {
            Log.e("申请退款页面创建异常:", ex.getMessage());
        }
    }

    private void initView() {
        list_view = (XListViewAutoLoad) findViewById(R.id.listView);
        findViewById(R.id.header_help_btn).setVisibility(View.VISIBLE);
        // The activity itself handles this click, in onClick below.
        findViewById(R.id.return_reason_btn).setOnClickListener(this);
    }

    private void initDemoData() {
        // Five ProductInfo objects with no fields set fill the list. The capacity of 20 only
        // presizes it.
        ArrayList<ProductInfo> productList = new ArrayList<>(20);
        for(int i = 0; i < 5; i++) {
            ProductInfo product = new ProductInfo();
            productList.add(product);
        }
        list_view.setAdapter(new ProductReturnAdapter(list_view.getContext(), productList));
    }

    public Object onConnection(int taskId, Object[] params) throws Exception {
        return null;
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // The base class's onClick runs first, and only the reason button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_reason_btn:
                // A new dialog is built and shown on each click.
                ChangeReturnReasonDialog mChangeReasonDialog = new ChangeReturnReasonDialog(this);
                mChangeReasonDialog.show();
                // The listener is set after show(). Each picked reason is shown in a toast for
                // Toast.LENGTH_LONG.
                mChangeReasonDialog.onWheelClickListener(new ChangeReturnReasonDialog.OnWheelClickListener() {
                    @Override
                    public void onClick(String reason) {
                        Toast.makeText(ProductReturnActivity.this, reason, Toast.LENGTH_LONG).show();
                    }
                });
                break;
        }
    }
}
