/*
 * Builds its view in code, with no layout file: an ImageView inside a ScrollView, showing the
 * asset chosen by the constructor's index. The image is loaded by
 * CommonUtil.resizeAssetImageToView.
 */
package com.soltanor.lianlianpai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.soltanor.lianlianpai.util.CommonUtil;

/**
 * 只显示一张 assets 图片的页面：0 关于，1 七天无理由退换说明。
 */
public class OnlyImageFragment extends Fragment {

    private static final String[] IMAGES = {"about.png", "seven_days_return.png"};
    private int type;

    /**
     * type indexes IMAGES, so only 0 and 1 are valid.
     */
    public OnlyImageFragment(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        // Lets the view shrink or grow to keep the image's aspect ratio when it is resized.
        imageView.setAdjustViewBounds(true);
        // A type outside 0..1 throws ArrayIndexOutOfBoundsException here.
        CommonUtil.resizeAssetImageToView(getActivity(), imageView, IMAGES[type]);
        // The ScrollView lets an image taller than the screen be scrolled vertically.
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(imageView);
        return scrollView;
    }
}
