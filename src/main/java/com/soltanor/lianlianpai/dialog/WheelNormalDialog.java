/*
 * Shows a titled wheel picker over a caller-supplied list of strings and reports the entry chosen.
 * The constructor stores the title and list, and onCreate binds the list to a WheelView through
 * the inner adapter, starting at the first row. The change listener records selectedItem and
 * resizes the row text, and the scroll-finished listener resizes again. The sure button passes
 * selectedItem to the listener set through onWheelClickListener, falling back to the first entry
 * when no change was recorded.
 */
package com.soltanor.lianlianpai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.wheel.widget.views.OnWheelChangedListener;
import com.wheel.widget.views.OnWheelScrollListener;
import com.wheel.widget.views.WheelView;

import java.util.List;

public class WheelNormalDialog extends Dialog implements android.view.View.OnClickListener {
    private Context context;
    private WheelView wv_content;
    private TextView btn_sure;
    private TextView btn_cancel;

    private WheelTextAdapter wheelAdapter;
    /**
     * Read by the adapter and by onClick's fallback; it must be non-null by onCreate, because the
     * adapter's getItemsCount calls size() on it.
     */
    private List<String> itemList = null;
    private int maxSize = 24;
    private int minSize = 16;

    /**
     * Stays null until the wheel reports a change, because setCurrentItem(0) runs before the
     * listeners are attached.
     */
    private String selectedItem;// 当前选择数据
    private OnWheelClickListener onWheelClickListener;
    private String title;

    public interface OnWheelClickListener {
        void onClick(String value);
    }

    public WheelNormalDialog(Context context, String title, List<String> itemList) {
        super(context, R.style.ShareDialog);
        this.context = context;
        this.itemList = itemList;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wheel_normal_dialog);


        wv_content = (WheelView) findViewById(R.id.wv_content);
        btn_sure = (TextView) findViewById(R.id.btn_sure);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        TextView tvWheelTitle= (TextView) findViewById(R.id.tv_wheel_title);
        tvWheelTitle.setText(title);
        wheelAdapter = new WheelTextAdapter(context, itemList, 0, maxSize, minSize);
        wv_content.setVisibleItems(5);
        wv_content.setViewAdapter(wheelAdapter);
        wv_content.setCurrentItem(0);
        wv_content.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Appending "" yields a String from the CharSequence without a cast.
                selectedItem = wheelAdapter.getItemText(wheel.getCurrentItem()) + "";
                setTextviewSize(selectedItem, wheelAdapter);
            }
        });
        wv_content.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

                // Resizes once scrolling ends, leaving selectedItem as the change listener last
                // set it.
                String currentText = (String) wheelAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, wheelAdapter);
            }
        });
    }

    /**
     * Replaces only this field; once onCreate has run, the adapter keeps the list it was built
     * with, while onClick's fallback reads the new one.
     */
    public void setItemList(List<String> itemList) {
        this.itemList = itemList;
    }

    public List<String> getItemList() {
        return itemList;
    }

    private class WheelTextAdapter extends AbstractWheelTextAdapter {
        List<String> list;

        protected WheelTextAdapter(Context context, List<String> list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.change_return_reason_item, NO_RESOURCE, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenating "" turns a null entry into the text "null".
            return list.get(index) + "";
        }
    }

    /**
     * A row whose text equals currentItemText gets maxSize (24) and every other row gets minSize
     * (16), in sp; rows with the same text are sized together.
     */
    public void setTextviewSize(String currentItemText, WheelTextAdapter adapter) {
        List<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) arrayList.get(i);
            String itemText = textView.getText().toString();
            if (currentItemText.equals(itemText)) {
                textView.setTextSize(maxSize);
            } else {
                textView.setTextSize(minSize);
            }
        }
    }

    public void onWheelClickListener(OnWheelClickListener onListener) {
        this.onWheelClickListener = onListener;
    }

    @Override
    public void onClick(View v) {
        if (v == btn_sure) {
            if (onWheelClickListener != null) {
                // If the user never scrolled, selectedItem is still null here, so, as
                // CommonUtil.isNull judges it, the first entry of itemList is sent.
                if (CommonUtil.isNull(selectedItem)){
                    //如果用户没有进行滚动，默认选择第一项
                    selectedItem = itemList.get(0);
                }
                onWheelClickListener.onClick(selectedItem);
            }
        } else if (v != btn_cancel) {
            this.dismiss();
        }
        // Every path ends in dismiss, whichever view was clicked.
        this.dismiss();
    }
}
