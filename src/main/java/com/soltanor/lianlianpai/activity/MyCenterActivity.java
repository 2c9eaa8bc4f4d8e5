/*
 * Hosts a MyCenterFragment created with newInstance(true) under the title 个人中心. When an
 * UpdateMemberInfoEvent arrives, it rewrites the fragment's name and photo from the application's
 * logged-in member.
 */
package com.soltanor.lianlianpai.activity;

import android.net.Uri;
import android.os.Bundle;

import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.fragment.MyCenterFragment;
import com.soltanor.lianlianpai.model.MemberInfo;
import com.soltanor.lianlianpai.util.CommonUtil;

public class MyCenterActivity extends BaseSecondActivity
{
    private MyCenterFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // The fragment is kept in a field so the event handler can reach its name and photo
            // views.
            fragment = MyCenterFragment.newInstance(true);

            setFragment(fragment, null, "个人中心");
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    /**
     * 接受Event，刷新个人信息
     *
     * @param event
     */
    public void onEventMainThread(Events.UpdateMemberInfoEvent event) {
        if (event != null) {
            MemberInfo loginInfo = BaseApplication.getInstance().loginMember;

            // Nothing changes when no member is logged in.
            if (loginInfo != null) {
                fragment.getMy_name().setText(loginInfo.getName());

                // The photo is replaced only when CommonUtil.jsonStrIsNull says the icon is not
                // null; the URL is IMAGEHOSTURL followed by the icon path.
                if (!CommonUtil.jsonStrIsNull(loginInfo.getIcon()))
                    fragment.getMy_photo().setImageURI(Uri.parse(AppConfig.IMAGEHOSTURL + loginInfo.getIcon()));
            }
        }

    }
}
