/*
 * Shows an order screen for goods bought without a payment step. The goods arrive as JSON in the
 * launching Intent, and each row can be edited through a count dialog that writes the new count
 * and order note back into mList. The first address from the user's address list preselects
 * delivery. The pay button is blocked while mCurrentSiteId is -1; otherwise it passes a fresh
 * PushProductMsgEvent to getPublicKey. The order is built and sent in onPushProductMsgEvent when a
 * PushProductMsgEvent carrying a key reaches this activity on the main thread, and a status-1
 * reply posts ShoppingCarEvent and closes the screen.
 */
package com.app.zhongguying.ui.activity.products;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.app.zhongguying.R;
import com.app.zhongguying.adapter.OrderForGoodsAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.MyAddress;
import com.app.zhongguying.bean.ProductPay;
import com.app.zhongguying.bean.PublicKey;
import com.app.zhongguying.bean.ShopCarBean;
import com.app.zhongguying.bean.WeChatPay;
import com.app.zhongguying.bean.eventBus.PushProductMsgEvent;
import com.app.zhongguying.bean.eventBus.ShoppingCarEvent;
import com.app.zhongguying.dialog.ChooseCountDialog;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.listener.ViewItemClickListener;
import com.app.zhongguying.ui.activity.my_address.CreateMyAddressActivity;
import com.app.zhongguying.ui.activity.my_address.MyAddressListActivity;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;

public class CreateOrderForNoPayActivity extends BaseActivity {

    @BindView(R.id.recyclerView_choose)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_phone_num)
    TextView tv_phone_num;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_create_address)
    TextView tv_create_address;

    @BindView(R.id.rl_address)
    RelativeLayout rl_address;

    /**
     * Chosen delivery address id, -1 when none is chosen. It is sent as the order's site id.
     */
    int mCurrentSiteId;
    /**
     * Goods rows that the count dialog edits by position and that onPushProductMsgEvent reads to
     * build the order, so the submitted counts and notes are the edited ones.
     */
    List<ShopCarBean.GoodsListBean> mList;

    /**
     * Holds the dialog of the latest address request, which that request's onFinished dismisses.
     */
    LoadingDialog mLoadingDialog;
    /**
     * Recreated on each row click, using that row's current count and note.
     */
    ChooseCountDialog mChooseCountDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_create_order_for_no_pay);

        // Registered before initView, so the subscriber is in place before any order can be
        // placed. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mCurrentSiteId = -1;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (getIntent().getStringExtra("GOODS_DATA_JSON") != null) {
            mList = JSONArray.parseArray(getIntent().getStringExtra("GOODS_DATA_JSON"), ShopCarBean.GoodsListBean.class);
            if (mList != null && mList.size() > 0) {
                OrderForGoodsAdapter adapter = new OrderForGoodsAdapter();
                adapter.setShowOrderDesc(true);
                adapter.setDatas(mList);
                adapter.setIntegral(true);
                mRecyclerView.setAdapter(adapter);

                // A row click passes the row position and its GoodsListBean. The dialog callback
                // writes back into mList through that position.
                adapter.setViewItemClickListener(new ViewItemClickListener() {
                    @Override
                    public void click(int pos, Object data) {
                        ShopCarBean.GoodsListBean item = (ShopCarBean.GoodsListBean) data;
                        mChooseCountDialog = new ChooseCountDialog(CreateOrderForNoPayActivity.this, getWindowManager(),item.getShopCount(),item.getOrderDesc());
                        mChooseCountDialog.setDialogCallback(new ChooseCountDialog.DialogCallback() {
                            @Override
                            public void onCallback(int count,String orderDesc) {
                                // Updates mList at the clicked position, which the order builder
                                // reads later; notifyDataSetChanged then redraws the list.
                                mList.get(pos).setShopCount(count);
                                mList.get(pos).setOrderDesc(orderDesc);

                                adapter.notifyDataSetChanged();
                            }
                        });
                        mChooseCountDialog.show();
                    }
                });

            }

            // The address request runs only when goods were parsed. A null or empty list shows a
            // goods-data error toast instead.
            if (mList != null && mList.size() > 0)
                getMyAddressList();
            else
                ToastUtil.toShortToast(CreateOrderForNoPayActivity.this,"商品数据异常");

        } else
            ToastDataException(CreateOrderForNoPayActivity.this);
    }

    @OnClick({R.id.back, R.id.tv_pay, R.id.rl_address, R.id.tv_create_address})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_pay:
                // Stays blocked until an address is chosen. mCurrentSiteId is -1 after initView
                // and again after setAddressToView clears the card.
                if (mCurrentSiteId == -1) {
                    ToastUtil.toShortToast(CreateOrderForNoPayActivity.this,"请选择收货地址");
                    return;
                }

                // Submission continues in onPushProductMsgEvent, which takes the public key from
                // the event it receives.
                getPublicKey(CreateOrderForNoPayActivity.this,new PushProductMsgEvent());
                break;
            case R.id.rl_address:
                Intent intent1 = new Intent(CreateOrderForNoPayActivity.this, MyAddressListActivity.class);
                intent1.putExtra("IS_ORDER_FOR_GOOD", true);
                // Code 2 opens the address list for picking and code 3 below opens address
                // creation. Both results land in setAddressToView.
                startActivityForResult(intent1, 2);
                break;
            case R.id.tv_create_address:
                Intent intent2 = new Intent(CreateOrderForNoPayActivity.this, CreateMyAddressActivity.class);
                intent2.putExtra("IS_BACK_DATA", true);
                startActivityForResult(intent2, 3);
                break;
        }
    }

    /**
     * 获取我的地址列表
     */
    public void getMyAddressList() {

        // 加载中提示框
        mLoadingDialog = new LoadingDialog(CreateOrderForNoPayActivity.this, "加载中...");
        // Dismissed in onFinished once the address request ends, whether it succeeded, failed or
        // was cancelled.
        mLoadingDialog.show();

        // 请求地址
        RequestUtils.getInstance().getMyAddressList(getLoginUserId(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getMyAddressList===========" + result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int statusCode = jsonObject.getInt("statusCode");// 获取状态码
                    String statusHint = jsonObject.getString("statusHint");// 获取状态提示

                    // Status 1 with non-null data updates the address views. Other statuses show
                    // the server hint, and a null data field changes nothing.
                    if (statusCode == 1) {
                        if (!jsonObject.isNull("data")) {
                            org.json.JSONArray dataArr = jsonObject.getJSONArray("data");
                            // JSONObject微数组对象，默认取第一个
                            List<MyAddress> addressList = JSONArray.parseArray(dataArr.toString(),MyAddress.class);
                            // Only the first address is preselected. An empty list swaps in the
                            // create-address button and leaves mCurrentSiteId unchanged.
                            MyAddress myAddress = addressList != null && addressList.size() > 0 ? addressList.get(0) : null;
                            if (myAddress != null) {
                                tv_name.setText("收货人："+myAddress.getContactName());
                                tv_phone_num.setText(myAddress.getContactMobile());
                                tv_address.setText(myAddress.getProvince()+myAddress.getCity()+myAddress.getTown()+myAddress.getAddress());
                                // Sets the site id that onPushProductMsgEvent later copies into
                                // WeChatPay.
                                mCurrentSiteId = myAddress.getSiteId();
                                tv_create_address.setVisibility(View.GONE);
                                rl_address.setVisibility(View.VISIBLE);
                            }else {
                                tv_create_address.setVisibility(View.VISIBLE);
                                rl_address.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, and the dialog still closes in onFinished.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "getMyAddressList-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d(TAG, "getMyAddressList-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getMyAddressList-onFinished===========");
                mLoadingDialog.dismiss();
            }
        });
    }


    /**
     * Applies an ADDRESS_JSON result from the list screen or the create screen. Its extras are
     * read without a null check on data.
     */
    public void setAddressToView(Intent data){
        // Non-empty JSON replaces the shown address and the site id. Missing or empty JSON falls
        // through to the clearing branch.
        if (data.getStringExtra("ADDRESS_JSON") != null && data.getStringExtra("ADDRESS_JSON").length()>0) {
            MyAddress address = com.alibaba.fastjson.JSONObject.parseObject(data.getStringExtra("ADDRESS_JSON"), MyAddress.class);

            tv_name.setText("收货人："+address.getContactName());
            tv_phone_num.setText(address.getContactMobile());
            tv_address.setText(address.getProvince()+address.getCity()+address.getTown()+address.getAddress());
            mCurrentSiteId = address.getSiteId();

            if (rl_address.getVisibility() == View.GONE){
                tv_create_address.setVisibility(View.GONE);
                rl_address.setVisibility(View.VISIBLE);
            }

        }else {
            // Clears only while the card is visible, dropping a previously chosen address back to
            // -1. A hidden card leaves everything unchanged.
            if (rl_address.getVisibility() == View.VISIBLE){
                tv_create_address.setVisibility(View.VISIBLE);
                rl_address.setVisibility(View.GONE);
                mCurrentSiteId = -1;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so the current selection stays.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2: // 点击地址列表
                    setAddressToView(data);
                    break;
                case 3: // 添加新地址
                    setAddressToView(data);
                    break;
            }
        }
    }

    /**
     * Runs on the main thread for each PushProductMsgEvent posted while this activity is
     * registered. It builds the order from the current mList and mCurrentSiteId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushProductMsgEvent(PushProductMsgEvent event){
        WeChatPay pay = new WeChatPay();
        pay.setUserId(getLoginUserId());
        pay.setSiteId(mCurrentSiteId);
        pay.setPayWay(3);
        List<ProductPay> plist = new ArrayList<>();

        // Creates one ProductPay per row, carrying the goods id, spec id, the possibly edited
        // count and the order note. For example, two rows with counts 1 and 3 give a two-element
        // array.
        for (ShopCarBean.GoodsListBean bean:mList){
            ProductPay productPay = new ProductPay();
            productPay.setGoodsId(bean.getGoodsId());
            productPay.setShopCount(bean.getShopCount());
            productPay.setSpecsId(bean.getSpecsId());
            productPay.setOrderDesc(bean.getOrderDesc());
            plist.add(productPay);
        }

        // The product list is sent as a JSON array string in jsonStr, not as a structured field.
        pay.setJsonStr(JSONArray.toJSON(plist).toString());

        Log.d(TAG,"pay========================="+pay.toString());
        // The key comes from the event, so the request depends on whoever posted the event having
        // filled it in.
        pushProductMsg(pay,event.getPublicKey());
    }

    /**
     * 推送产品信息
     */
    public void pushProductMsg(WeChatPay pay, PublicKey publicKey) {
        Log.d(TAG,"pushProductsMsg===="+pay.toString());

        // Sends the order together with the public key, and onSuccess below handles the reply.
        RequestUtils.getInstance().pushNoPayProductsMsg(pay, publicKey, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG,"pushProductsMsg_result===="+result);

                try {
                    JSONObject obj = new JSONObject(result);
                    int statusCode = obj.getInt("statusCode");// 获取状态码
                    String statusHint = obj.getString("statusHint");// 获取状态提示

                    // The hint is shown for every reply that parses, whether the order succeeded
                    // or not.
                    ToastUtil.toShortToast(getBaseContext(),statusHint);

                    if (statusCode == 1) {
                        // Tells other subscribers that the cart changed before this screen closes.
                        // On any other status the screen stays open so the user can try again.
                        EventBus.getDefault().post(new ShoppingCarEvent());
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors go to the shared handler, and the screen stays open.
                handleException(ex);
                Log.d(TAG,"pushProductsMsg_error========"+ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

}
