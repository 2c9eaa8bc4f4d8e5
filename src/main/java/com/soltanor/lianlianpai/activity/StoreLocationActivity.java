/*
 * Lists stores in a two-line ListView. onCreate asks the generated dispatcher for location and
 * phone-state permissions. Once they are granted it calls getLocation, which requests the
 * addresses and refills stores from the response's "dataList". The adapter holds that same list,
 * so the list is changed in place and followed by notifyDataSetChanged.
 */
package com.soltanor.lianlianpai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.util.MyLog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * 体验店地址：取得定位权限后加载门店，列出名称和地址（地图不在此显示）。
 */
@RuntimePermissions
public class StoreLocationActivity extends Activity {

    /**
     * Order matters: name goes to text1 and address to text2, and the same keys are copied out of
     * each JSON store.
     */
    private static final String[] KEYS = {"name", "address"};
    /**
     * The adapter uses this list as well. Replacing it instead of clearing and refilling would
     * leave the adapter showing the old object.
     */
    private final List<Map<String, String>> stores = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new SimpleAdapter(this, stores, android.R.layout.simple_list_item_2, KEYS,
                new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        setContentView(listView);
        StoreLocationActivityPermissionsDispatcher.getLocationWithCheck(this);
    }

    /**
     * Package-private so the generated dispatcher in this package can call it. Calling it directly
     * skips the permission check.
     */
    @NeedsPermission({android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE})
    void getLocation() {
        HttpHelper.loadStoreAddresses(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONArray ja = response.getJSONArray("dataList");
                    // The list is cleared only after dataList is found, so a response without it
                    // leaves the previous rows. A reload replaces the rows rather than appending
                    // to them.
                    stores.clear();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject store = ja.getJSONObject(i);
                        Map<String, String> row = new HashMap<String, String>();
                        for (String key : KEYS) {
                            // optString yields an empty string for a missing key, so every row has
                            // both keys.
                            row.put(key, store.optString(key));
                        }
                        stores.add(row);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    MyLog.error(StoreLocationActivity.class, "加载门店地址异常：" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A failure is only logged; the list keeps whatever it showed.
                Log.i("loadStoreAddresses.onFailure", String.valueOf(errorResponse));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher needs these results to call getLocation after a grant.
        StoreLocationActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
