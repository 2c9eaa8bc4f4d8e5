package com.soltanor.lianlianpai.activity.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.HomeMainActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Base of BaseSecondActivity, BaseOrderActivity and BaseExceptionActivity; ConnectionActivity
 * supplies getActivity() and the task-cancel log.
 */
public class BaseActivity extends ConnectionActivity {

    /** Screens with onEventMainThread methods get their events; EventBus refuses a screen without any. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException noEventMethods) {
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Back to HomeMainActivity (CLEAR_TOP like BaseLeftSliding.goHomeView), then its my-centre tab
     * is clicked once the home page is resumed.
     */
    public void goHomeViewAndMyCenter() {
        final Application app = getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof HomeMainActivity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    activity.findViewById(R.id.float_mine_layout).performClick();
                }
            }
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {}
        });
        Intent intent = new Intent(this, HomeMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
