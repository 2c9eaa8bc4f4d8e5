/*
 * Shows an array of ProductDesignImage entries as a list of images, one SimpleDraweeView per row
 * from curtain_design_item. Each image URI is AppConfig.IMAGEHOSTURL followed by the entry's image
 * path. Row views are reused through a Holder kept in the view's tag.
 */
package com.soltanor.lianlianpai.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.model.ProductDesignImage;

/**
 * 窗帘大图设计
 *
 *
 */
public class CurtainDesignAdapter extends ArrayAdapter<ProductDesignImage> {

    private LayoutInflater mInflater;

    public CurtainDesignAdapter(Context context, ProductDesignImage[] values) {
        super(context, R.layout.curtain_design_item, values);
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.curtain_design_item, parent, false);
            holder = new Holder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_image);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The URL is plain concatenation with no separator added, so a host prefix ending in / and
        // a path img/a.jpg give prefix + img/a.jpg.
        String imageUrl = AppConfig.IMAGEHOSTURL+getItem(position).getImage();
        holder.image.setImageURI(Uri.parse(imageUrl));
        Log.i("从服务器加载图片:",imageUrl);
        // The background is reset on every bind, so reused rows get it too.
        convertView.setBackgroundColor(this.getContext().getResources().getColor(R.color.transparent));
        return convertView;
    }

    private static class Holder {
        SimpleDraweeView image;
    }
}
