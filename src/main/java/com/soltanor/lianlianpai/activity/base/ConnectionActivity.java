/*
 * Abstract base activity that stores a reference to itself in onCreate, returns it from
 * getActivity, and logs a debug line when destroyed.
 */
package com.soltanor.lianlianpai.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.soltanor.lianlianpai.util.MyLog;

public abstract class ConnectionActivity extends FragmentActivity {



    private ConnectionActivity mActivity;


    /**
     * Returns null until onCreate has run.
     */
    protected ConnectionActivity getActivity() {
        return mActivity;
    }






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }
    


    @Override
    protected void onDestroy() {
        MyLog.debug(getClass(), "------------------cancelTask-------------------");
        super.onDestroy();
    }

    // 同步方法
    @Deprecated
    protected void sync(int taskId, Object[] params) {

    }



}
