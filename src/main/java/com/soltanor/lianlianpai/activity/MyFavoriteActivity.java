/*
 * Hosts MyFavoriteFragment, created with newInstance(true), inside the base second-level screen
 * under the favorites title.
 */
package com.soltanor.lianlianpai.activity;

import android.os.Bundle;

import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.fragment.MyFavoriteFragment;

public class MyFavoriteActivity extends BaseSecondActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragment(MyFavoriteFragment.newInstance(true), null, "收藏夹");
    }
}
