/*
 * Shows the about screen by handing an OnlyImageFragment built with argument 0 to the base class's
 * setFragment, with null as the second argument and a fixed title.
 */
package com.soltanor.lianlianpai.activity;

import android.os.Bundle;

import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.fragment.OnlyImageFragment;

public class AboutActivity extends BaseSecondActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragment(new OnlyImageFragment(0), null, "关于帘帘拍");
    }
}
