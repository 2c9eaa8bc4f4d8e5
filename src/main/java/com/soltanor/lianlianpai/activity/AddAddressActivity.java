/*
 * Lets the logged-in member create a delivery address, or edit or delete an existing one. onCreate
 * picks the mode from the intent extras and sets memberAddress. initView then binds the form and
 * its click handlers, and initData fills the picker arrays and, when editing, the stored values.
 * Clicks go through onClick either to wheel or region dialogs that write the choice back into the
 * form, or to save and delete. Save and delete each send a request through HttpHelper; a reply
 * whose success flag is true posts MemberAddressChangedEvent on the default EventBus and closes
 * the screen.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.Toastor;
import com.soltanor.lianlianpai.dialog.ChangeRegionDialog;
import com.soltanor.lianlianpai.dialog.MyDialog;
import com.soltanor.lianlianpai.dialog.WheelNormalDialog;
import com.soltanor.lianlianpai.event.Events;
import com.soltanor.lianlianpai.model.MemberAddress;
import com.soltanor.lianlianpai.model.RegionInfo;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.MyLog;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseSecondActivity {
    private TextView address_type_value;
    private String[] address_types;
    private View btn_delete;
    private View btn_save;
    private TextView delivery_time_value;
    private String[] delivery_times;
    /**
     * Address being edited. Null means add mode: the delete button is hidden and save sends id
     * "0".
     */
    private MemberAddress memberAddress;
    private EditText mobile_value;
    private EditText recipient_value;
    private TextView region_value;
    private EditText street_value;
    /**
     * Region chosen in the region dialog. It stays null until the dialog reports a change, and
     * save falls back to memberAddress's stored region code while it is null.
     */
    private RegionInfo selectedRegionInfo = null;

    public Context getContext() {
        return this;
    }

    public Object onConnection(int what, Object[] args) throws Exception {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An exception anywhere in setup is printed and swallowed, so the activity stays open with
        // whatever had been bound before it.
        try {
            super.onCreate(savedInstanceState, R.layout.add_address_layout);
            Bundle bundle = getIntent().getExtras();
            // Add mode applies when there are no extras at all, or when isAdd is present and true.
            // Any other extras, including isAdd false, mean edit mode. If the memberAddress extra
            // is then absent, getSerializableExtra yields null and the form behaves as in add mode
            // under the edit title.
            if (bundle == null || (bundle.containsKey("isAdd") && bundle.getBoolean("isAdd", false))) {
                setTitle("添加新地址");
                this.memberAddress = null;
            } else {
                setTitle("修改地址");
                this.memberAddress = (MemberAddress) getIntent().getSerializableExtra("memberAddress");
            }
            // initView reads memberAddress to set up the delete button, so the mode must be
            // settled first. initData then writes into the views that initView bound.
            initView();
            initData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initData() {
        // Both arrays come from resources. delivery_times needs at least one entry, because
        // element 0 becomes the default delivery time shown.
        this.delivery_times = getResources().getStringArray(R.array.delivery_times);
        this.address_types = getResources().getStringArray(R.array.address_types);
        this.delivery_time_value.setText(this.delivery_times[0]);
        // When editing, the stored values replace the defaults, including the delivery time just
        // set from element 0.
        if (this.memberAddress != null) {
            this.recipient_value.setText(this.memberAddress.getRecipient());
            this.mobile_value.setText(this.memberAddress.getPhone());
            this.delivery_time_value.setText(this.memberAddress.getDeliveryTerm());
            this.address_type_value.setText(this.memberAddress.getAddressTypeName());
            this.region_value.setText(this.memberAddress.getFullRegionName());
            this.street_value.setText(this.memberAddress.getStreetAddress());
        }
    }

    private void initView() {
        this.recipient_value = (EditText) findViewById(R.id.recipient_value);
        this.mobile_value = (EditText) findViewById(R.id.mobile_value);
        this.delivery_time_value = (TextView) findViewById(R.id.delivery_time_value);
        this.address_type_value = (TextView) findViewById(R.id.address_type_value);
        this.region_value = (TextView) findViewById(R.id.region_value);
        // The street field is bound to the layout's town_value view.
        this.street_value = (EditText) findViewById(R.id.town_value);
        this.btn_save = findViewById(R.id.header_save_btn);
        this.btn_save.setVisibility(View.VISIBLE);
        this.btn_delete = findViewById(R.id.btn_delete);
        // Delete is offered and wired only for an existing address. In add mode the button is gone
        // and never receives a listener.
        if (this.memberAddress == null) {
            this.btn_delete.setVisibility(View.GONE);
        } else {
            this.btn_delete.setVisibility(View.VISIBLE);
            this.btn_delete.setOnClickListener(this);
        }
        this.delivery_time_value.setOnClickListener(this);
        this.address_type_value.setOnClickListener(this);
        this.region_value.setOnClickListener(this);
        this.btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. The view id then selects the action, and ids not
        // listed are ignored here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.address_type_value:
                ShowAddressTypeSelector();
                return;
            case R.id.btn_delete:
                delete();
                return;
            case R.id.delivery_time_value:
                ShowDeliveryTimesSelector();
                return;
            case R.id.header_save_btn:
                save();
                return;
            case R.id.region_value:
                ShowRegionSelector();
                return;
            default:
                return;
        }
    }

    /**
     * Asks for confirmation in a dialog that cannot be cancelled. Only the positive button sends
     * the request, and both buttons dismiss the dialog.
     */
    private void delete() {
        String title = "提示";
        String des = "确定需要删除该收货地址吗？";
        String okDes = "确定";
        String cancelDes = "取消";
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle(title);
        myDialog.setContent(des);
        myDialog.setEditEnable("", false);
        myDialog.setPositiveButton(okDes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAddressActivity.this.sendDeleteRequest();
                myDialog.dismiss();
            }
        });
        myDialog.setNegativeButton(cancelDes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.setCancelable(false);
        myDialog.show();
    }

    /**
     * Reached only from the delete button, which is wired only when memberAddress is non-null, so
     * memberAddress.getId() has an object to read here.
     */
    private void sendDeleteRequest() {
        JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only HTTP 200 is acted on. When success is true, subscribers are notified and
                // the screen closes; otherwise the server's msg is shown in a dialog.
                if (statusCode == 200) {
                    try {
                        String msg = response.getString("msg");
                        MyDialog dialog = new MyDialog(AddAddressActivity.this);
                        if (response.getBoolean("success")) {
                            EventBus.getDefault().post(new Events.MemberAddressChangedEvent());
                            AddAddressActivity.this.finish();
                        } else {
                            dialog.showSimpleDialog("删除地址失败，原因：" + msg);
                        }
                    } catch (JSONException e) {
                        // A reply lacking msg or success throws here and is only logged; the
                        // screen stays open.
                        MyLog.error(HomeMainActivity.class, "删除地址异常：" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Network or HTTP failures are only logged, and the user sees no message.
                Log.i("Delete.Failed", String.valueOf(errorResponse));
            }
        };
        HttpHelper.deleteMemberAddress(BaseApplication.getInstance().loginMember.getId() + "", this.memberAddress.getId() + "", this, res);
    }

    /**
     * Validates in a fixed order and toasts only the first problem found. The request goes out
     * only when every field is non-blank and the phone passes CommonUtil.isMobile.
     */
    private void save() {
        try {
            String recipient = this.recipient_value.getText().toString();
            String phone = this.mobile_value.getText().toString();
            String streetAddress = this.street_value.getText().toString();
            String deliveryTerm = this.delivery_time_value.getText().toString();
            String addressTypeName = this.address_type_value.getText().toString();
            // Because of trim(), whitespace-only input such as "  " counts as empty, but the
            // untrimmed text is what gets sent.
            if (recipient.trim().length() == 0) {
                new Toastor(this).showCustomToast("请填写收货人");
            } else if (phone.trim().length() == 0) {
                new Toastor(this).showCustomToast("请填写手机号码");
            } else if (!CommonUtil.isMobile(phone)) {
                new Toastor(this).showCustomToast("请填写正确的手机号码");
            } else if (deliveryTerm.trim().length() == 0) {
                new Toastor(this).showCustomToast("请选择收货时间");
            } else if (addressTypeName.trim().length() == 0) {
                new Toastor(this).showCustomToast("请选择地址类型");
            } else if (this.region_value.getText().toString().trim().length() == 0) {
                new Toastor(this).showCustomToast("请选择所在地区");
            } else if (streetAddress.trim().length() == 0) {
                new Toastor(this).showCustomToast("请填写详细地址");
            } else {
                String memberId = BaseApplication.getInstance().loginMember.getId() + "";
                // Stays "0" in add mode; in edit mode it carries the existing address id.
                String newId = "0";
                String newRegionCode;
                if (this.memberAddress != null) {
                    newId = this.memberAddress.getId() + "";
                }
                // A region picked in the dialog takes precedence over the stored one
                if (this.selectedRegionInfo != null) {
                    newRegionCode = this.selectedRegionInfo.getRegionCode() + "";
                } else {
                    // This branch relies on memberAddress being set. In the code here, the region
                    // text is filled only by initData from memberAddress, or by the dialog, which
                    // also sets selectedRegionInfo.
                    newRegionCode = this.memberAddress.getRegionCode();
                }
                JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Same reply handling as delete: 200 plus success true notifies
                        // subscribers and closes the screen, and any other success value shows
                        // msg.
                        if (statusCode == 200) {
                            try {
                                String msg = response.getString("msg");
                                MyDialog dialog = new MyDialog(AddAddressActivity.this);
                                if (response.getBoolean("success")) {
                                    EventBus.getDefault().post(new Events.MemberAddressChangedEvent());
                                    AddAddressActivity.this.finish();
                                } else {
                                    dialog.showSimpleDialog("保存地址失败，原因：" + msg);
                                }
                            } catch (JSONException e) {
                                MyLog.error(HomeMainActivity.class, "保存地址异常：" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.i("Save.Failed", String.valueOf(errorResponse));
                    }
                };
                // Delivery time and address type are sent as the displayed text, not as array
                // indexes.
                HttpHelper.saveMemberAddress(memberId, recipient, phone, streetAddress, deliveryTerm, addressTypeName, newRegionCode, newId, this, res);
            }
        } catch (Exception e) {
            MyLog.error(LoginActivity.class, e.getMessage());
        }
    }

    /**
     * The picker starts from the stored full code when editing, or from an empty code when adding.
     */
    private void ShowRegionSelector() {
        ChangeRegionDialog regionDialog;
        if (this.memberAddress == null) {
            regionDialog = new ChangeRegionDialog(this, "");
        } else {
            regionDialog = new ChangeRegionDialog(this, this.memberAddress.getFullCode());
        }
        regionDialog.show();
        // The listener is attached after show(). Each change replaces selectedRegionInfo and the
        // displayed full name, so the last pick wins at save time.
        regionDialog.setOnItemChangedListener(new ChangeRegionDialog.OnItemChangedListener() {
            @Override
            public void onChanged(RegionInfo regionInfo) {
                AddAddressActivity.this.selectedRegionInfo = regionInfo;
                AddAddressActivity.this.region_value.setText(AddAddressActivity.this.selectedRegionInfo.getFullName());
            }
        });
    }

    /**
     * Wheel picker over the resource delivery times. The chosen string goes straight into the
     * field that save later reads and sends.
     */
    private void ShowDeliveryTimesSelector() {
        List<String> itemList = Arrays.asList(this.delivery_times);
        WheelNormalDialog wheelNormalDialog = new WheelNormalDialog(this, "选择送货时间", itemList);
        wheelNormalDialog.onWheelClickListener(new WheelNormalDialog.OnWheelClickListener() {
            @Override
            public void onClick(String str) {
                AddAddressActivity.this.delivery_time_value.setText(str);
            }
        });
        wheelNormalDialog.show();
    }

    /**
     * Same wheel picker pattern for address types; the selected text becomes addressTypeName in
     * save.
     */
    private void ShowAddressTypeSelector() {
        List<String> itemList = Arrays.asList(this.address_types);
        WheelNormalDialog wheelNormalDialog = new WheelNormalDialog(this, "选择地址类型", itemList);
        wheelNormalDialog.onWheelClickListener(new WheelNormalDialog.OnWheelClickListener() {
            @Override
            public void onClick(String str) {
                AddAddressActivity.this.address_type_value.setText(str);
            }
        });
        wheelNormalDialog.show();
    }
}
