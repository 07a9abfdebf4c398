/*
 * Lets the user enter a delivery address, either as a new one or by editing one passed in as JSON
 * in the ADDRESS_JSON extra, and saves it with RequestUtils.createOrUpdateMyAddress. The region
 * comes from BottomDialog as one comma-joined string, kept whole in addressResult and split into
 * addressArray. On save, the fields are checked in a fixed order. The saved address is built from
 * the form and sent on the create or update path, depending on whether an address was loaded.
 * After a successful create, the activity either hands the saved address back to its caller (when
 * IS_BACK_DATA is true) or sets MyAddressListActivity.isRefresh so the list reloads. A successful
 * update always sets that flag.
 */
package com.app.zhongguying.ui.activity.my_address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.R;
import com.app.zhongguying.area.BottomDialog;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.MyAddress;
import com.app.zhongguying.utils.CheckCellPhoneNumUtil;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import org.json.JSONException;
import org.xutils.common.Callback;

public class CreateMyAddressActivity extends BaseActivity {
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_phone_num)
    EditText et_phone_num;
    @BindView(R.id.tv_province)
    TextView tv_province;
    @BindView(R.id.et_detail_address)
    EditText et_detail_address;
    @BindView(R.id.sw_default_address)
    Switch sw_default_address;
    @BindView(R.id.title)
    TextView tv_title;
    @BindView(R.id.et_zipCode)
    EditText et_zipCode;
    /**
     * Comma-joined province, city and town. It stays null until an address is loaded or a region
     * is picked, and the save checks only that it is not null.
     */
    String addressResult;
    /**
     * Read from IS_BACK_DATA. After a successful create it chooses between returning the address
     * as a result and setting the list's refresh flag.
     */
    boolean isBackData;
    // 1 为默认地址，0 为非默认
    int isDefaultAddress = 0;
    /**
     * Province, city and town at indexes 0, 1 and 2. The save reads these three indexes directly.
     */
    String[] addressArray = new String[3];
    /**
     * The address being edited, or null when creating. Being non-null sends the save down the
     * update path, which also takes this address's siteId.
     */
    private MyAddress mMyAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_create_my_address);
        initView();
    }

    private void initView() {
        isBackData = getIntent().getBooleanExtra("IS_BACK_DATA", false);
        mMyAddress = JSONObject.parseObject(getIntent().getStringExtra("ADDRESS_JSON"), MyAddress.class);
        // With a loaded address the form is prefilled and the title shows the edit wording.
        // Otherwise every field starts empty and isDefaultAddress stays 0.
        if (mMyAddress != null) {
            tv_title.setText("编辑收货地址");
            et_name.setText(stringIsNull(mMyAddress.getContactName()));
            // Puts the cursor after the prefilled name. The null and length check keeps length()
            // off a missing name.
            if (mMyAddress.getContactName() != null && mMyAddress.getContactName().length() > 0) {
                et_name.setSelection(mMyAddress.getContactName().length());
            }
            et_phone_num.setText(stringIsNull(mMyAddress.getContactMobile()));
            addressArray[0] = mMyAddress.getProvince();
            addressArray[1] = mMyAddress.getCity();
            addressArray[2] = mMyAddress.getTown();
            // Setting addressResult here lets the save pass its region check without reopening the
            // dialog. It uses the same comma joining that the dialog result is split on.
            addressResult = mMyAddress.getProvince() + "," + mMyAddress.getCity() + "," + mMyAddress.getTown();
            tv_province.setText(stringIsNull(mMyAddress.getProvince() + "," + mMyAddress.getCity() + "," + mMyAddress.getTown()));
            et_zipCode.setText(stringIsNull(mMyAddress.getZipCode()));
            et_detail_address.setText(stringIsNull(mMyAddress.getAddress()));
            // Copying the stored flag means a save without touching the switch keeps the old
            // default setting.
            isDefaultAddress = mMyAddress.getIsDefault();
            if (isDefaultAddress == 1) {
                sw_default_address.setChecked(true);
            } else {
                sw_default_address.setChecked(false);
            }
        }
        // The listener is attached only after the prefill, so the setChecked calls above do not go
        // through it. After this point every toggle writes 1 or 0 into isDefaultAddress.
        sw_default_address.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isDefaultAddress = 1;
                } else {
                    isDefaultAddress = 0;
                }
            }
        });
    }

    @OnClick({R.id.back, R.id.tv_province, R.id.btn_push})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_province:
                // A new dialog is made on each tap. Its result replaces both addressResult and
                // addressArray; for example, "P,C,T" splits into ["P", "C", "T"].
                final BottomDialog dialog = new BottomDialog(this);
                dialog.setResultCallBack(new BottomDialog.OnSelectedResultCallBack() {
                    @Override
                    public void onResult(String values) {
                        addressResult = values;
                        addressArray = values.split(",");
                        tv_province.setText(addressResult);
                    }
                });
                dialog.show();
                break;
            case R.id.btn_push:
                // Only the first failing check shows its toast, and nothing is sent. The name,
                // detail address and zip code must be non-blank after trimming, the phone must
                // pass CheckCellPhoneNumUtil, and a region must have been set.
                if (et_name.getText().toString().trim().length() == 0) {
                    ToastUtil.toShortToast(this, "收货人姓名不能为空");
                } else if (!CheckCellPhoneNumUtil.checkPhoneNum(et_phone_num.getText().toString().trim())) {
                    ToastUtil.toShortToast(this, "联系电话有误");
                } else if (addressResult == null) {
                    ToastUtil.toShortToast(this, "所在地区不能为空");
                } else if (et_detail_address.getText().toString().trim().length() == 0) {
                    ToastUtil.toShortToast(this, "详细地址不能为空");
                } else if (et_zipCode.getText().toString().trim().length() == 0) {
                    ToastUtil.toShortToast(this, "邮编不能为空");
                } else {
                    // A fresh MyAddress is filled from the form rather than changing mMyAddress.
                    // Both branches set the same fields. The phone is stored as typed, without the
                    // trim used when it was checked.
                    MyAddress myAddress = new MyAddress();
                    if (mMyAddress == null) {
                        myAddress.setContactName(et_name.getText().toString().trim());
                        myAddress.setContactMobile(et_phone_num.getText().toString());
                        myAddress.setProvince(addressArray[0]);
                        myAddress.setCity(addressArray[1]);
                        myAddress.setTown(addressArray[2]);
                        myAddress.setAddress(et_detail_address.getText().toString().trim());
                        myAddress.setIsDefault(isDefaultAddress);
                        myAddress.setZipCode(et_zipCode.getText().toString().trim());
                        createMyAddress(myAddress);
                    } else {
                        // The update branch differs from the create branch only in carrying the
                        // loaded record's siteId.
                        myAddress.setSiteId(mMyAddress.getSiteId());
                        myAddress.setContactName(et_name.getText().toString().trim());
                        myAddress.setContactMobile(et_phone_num.getText().toString());
                        myAddress.setProvince(addressArray[0]);
                        myAddress.setCity(addressArray[1]);
                        myAddress.setTown(addressArray[2]);
                        myAddress.setAddress(et_detail_address.getText().toString().trim());
                        myAddress.setIsDefault(isDefaultAddress);
                        myAddress.setZipCode(et_zipCode.getText().toString().trim());
                        updateMyAddress(myAddress);
                    }
                }
                break;
        }
    }

    /**
     * 新建收货地址
     */
    public void createMyAddress(MyAddress myAddress) {
        // Passes false as the third argument here, where updateMyAddress passes true. That flag is
        // the only difference between the two requests.
        RequestUtils.getInstance().createOrUpdateMyAddress(getLoginUserId(), myAddress, false, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "createOrUpdateMyAddress===========" + s.toString());
                try {
                    // The reply must be a JSON object with an int statusCode and a string
                    // statusHint. The hint is toasted for any status, and again when the status is
                    // not 1.
                    org.json.JSONObject jsonObject = new org.json.JSONObject(s);
                    int statusCode = jsonObject.getInt("statusCode");
                    String statusHint = jsonObject.getString("statusHint");
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                    if (statusCode == 1) {//成功
                        if (isBackData) {
                            MyAddress address = null;
                            // When data is present, its first element is taken as the saved
                            // address. optJSONObject(0) gives null for an empty array, so address
                            // stays null in that case.
                            if (!jsonObject.isNull("data")) {
                                org.json.JSONArray dataArr = jsonObject.getJSONArray("data");
                                org.json.JSONObject jobj = dataArr.optJSONObject(0);
                                address = jobj == null ? null : JSONObject.parseObject(jobj.toString(), MyAddress.class);
                            }
                            Intent intent = new Intent();
                            // With no address in the reply an empty ADDRESS_JSON goes back, which the
                            // callers read as "no address".
                            intent.putExtra("ADDRESS_JSON", address == null ? "" : JSONObject.toJSON(address).toString());
                            setResult(Activity.RESULT_OK, intent);
                        } else {
                            // The list screen reads this static flag in onRestart to decide
                            // whether to reload.
                            MyAddressListActivity.isRefresh = true;
                        }
                        // Finishes after either branch, so the caller gets control back whether or
                        // not a result was set.
                        finish();
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d(TAG, "getNotifyList-onError===========" + throwable.toString());
                // Request failures go to BaseActivity's handler, and the form stays open with its
                // input kept.
                handleException(throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends the edited address with the update flag. On success it sets the list's refresh flag
     * and finishes without setting a result, whatever IS_BACK_DATA holds.
     */
    public void updateMyAddress(final MyAddress myAddress) {
        Log.d(TAG, "updateMyAddress——mMyAddress===========" + myAddress.toString());
        RequestUtils.getInstance().createOrUpdateMyAddress(getLoginUserId(), myAddress, true, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "updateMyAddress===========" + s.toString());
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(s);
                    int statusCode = jsonObject.getInt("statusCode");
                    String statusHint = jsonObject.getString("statusHint");
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                    // Status 1 marks success, as in createMyAddress. Any other status leaves the
                    // form open after its hint is shown.
                    if (statusCode == 1) {//成功
                        MyAddressListActivity.isRefresh = true;
                        finish();
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d(TAG, "updateMyAddress-onError===========" + throwable.toString());
                handleException(throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
