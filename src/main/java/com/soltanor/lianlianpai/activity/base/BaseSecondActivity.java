/*
 * Base activity for secondary screens that sets a layout with a back button and a title header,
 * and can host one fragment in fl_content. The layout is set in onCreate before initView looks up
 * the views. setFragment takes effect only on its first call, and the back button closes the
 * activity. It repeats the layout handling of BaseOrderActivity without the order logic.
 */
package com.soltanor.lianlianpai.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;

public class BaseSecondActivity extends BaseActivity implements View.OnClickListener {

    protected TextView titleTextView;
    protected Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_second_layout);
        initView();
    }

    public void onCreate(Bundle savedInstanceState, int layoutResID) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);
        initView();
    }
    private void initView(){
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.header_title);
    }
    /**
     * Ignored once currentFragment is set, so only the first fragment and title are shown.
     */
    public void  setFragment(Fragment frg, Bundle pars, String title){
        if (currentFragment == null){
            FragmentManager fm = getSupportFragmentManager();
            if (pars != null ){
                frg.setArguments(pars);
            }
            fm.beginTransaction().replace(R.id.fl_content, frg).commit();

            currentFragment = frg;
            titleTextView.setText(title);
        }
    }
    public void  setTitle( String title ){
        if ( titleTextView != null ){
            titleTextView.setText(title);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;

        }
    }
}
