/*
 * Shows the user's product orders in a paged, pull-to-refresh list filtered by a status tab, and
 * runs the actions on them: cancelling an unpaid order, paying one or several orders by WeChat or
 * Alipay, confirming receipt and opening the appraisal screen. Each list request goes through
 * getProductOrder, whose callback replaces the list on page 1 or appends later pages, and on page
 * 1 calls setRlAdapter, which builds the adapter the first time. The adapter's click callbacks and
 * the pay button write the shared shopIds field. Payment then waits for a PayProductEvent on the
 * main thread, which hands shopIds to wechatPayProducts or aliPayProducts according to the
 * currentPayWay chosen in showListDialog. Alipay's result returns from a worker thread through
 * mHandler, and a reported success finishes the activity.
 */
package com.app.zhongguying.ui.activity.products;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.app.zhongguying.R;
import com.app.zhongguying.adapter.ProductOrderAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.PayResult;
import com.app.zhongguying.bean.ProductOrder;
import com.app.zhongguying.bean.PublicKey;
import com.app.zhongguying.bean.eventBus.PayProductEvent;
import com.app.zhongguying.dialog.HintDailog;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;
import com.app.zhongguying.utils.UserMsgUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ProductOrderListActivity extends BaseActivity {
    @BindView(R.id.XRecyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.radiagroup)
    RadioGroup mRadiagroup;
    @BindView(R.id.rl_bottom)
    RelativeLayout mRlBottom;
    @BindView(R.id.rbtn_all_order)
    RadioButton mRbtnAll;
    @BindView(R.id.rbtn_wait_pay)
    RadioButton mRbtnWaitPay;
    @BindView(R.id.rbtn_wait_send)
    RadioButton mRbtnWaitSend;
    @BindView(R.id.rbtn_wait_delivery)
    RadioButton mRbtnWaitDelivery;
    @BindView(R.id.rbtn_wait_suggestion)
    RadioButton mRbtnWaitSuggestion;
    /**
     * Created and registered anew on every WeChat payment, so it is null until the first one.
     */
    IWXAPI mWxApi;
    /**
     * Replaced by a new dialog on every list request. The pay methods dismiss whichever dialog
     * this field holds at that moment, if it is still showing.
     */
    LoadingDialog mLoadingDialog;

    /**
     * Built once, when the first page-1 result arrives. Later page-1 results only update its
     * status and notify it.
     */
    ProductOrderAdapter mAdapter;
    /**
     * Status sent with each list request and read by the right-hand button handler: 0 all, 2
     * waiting for payment, 3 waiting to ship, 4 waiting for receipt, 5 waiting for appraisal.
     */
    private int mCurrentStatus;
    /**
     * One-based page number. It is reset to 1 by refreshList and initView, raised before each
     * load-more request, and lowered again when that request fails.
     */
    private int mCurrentPage;
    /**
     * Once created, this list is only cleared and refilled, never replaced. The list handed to the
     * adapter's constructor therefore stays the one every callback here changes.
     */
    private List<ProductOrder> mList;
    /**
     * Comma-joined shop ids of the goods being paid or confirmed. The pay event handler and the
     * confirm dialog read it, and an empty string makes the pay handler show a data error instead
     * of paying.
     */
    String shopIds = "";
    /**
     * Kept in a field so the Alipay worker thread can read the order string that the server's
     * reply produced.
     */
    String orderInfo;
    /**
     * Ticked orders keyed by order id, so ticking the same order twice cannot add it twice. It is
     * cleared on every refresh, and its size decides whether the bottom pay bar shows.
     */
    HashMap<Integer, ProductOrder> mMap;

    // 记录当前页的数据条数
    int mCurrentPageListSize;
    @BindView(R.id.btn_all_pay)
    Button mBtnAllPay;

    // 记录支付方式
    int currentPayWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_product_order);
        initView();
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        // Needed for onPayProductEventEvent to receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // Defaults to 0, the all-orders tab. A value the switch does not list checks no button,
        // but it is still sent as the status of the first request.
        mCurrentStatus = getIntent().getIntExtra("ORDER_STATUS", 0);
        switch (mCurrentStatus) {
            case 0:
                mRbtnAll.setChecked(true);
                break;
            case 2:
                mRbtnWaitPay.setChecked(true);
                break;
            case 3:
                mRbtnWaitSend.setChecked(true);
                break;
            case 4:
                mRbtnWaitDelivery.setChecked(true);
                break;
            case 5:
                mRbtnWaitSuggestion.setChecked(true);
                break;
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        // Refresh always restarts at page 1. Load more bumps the page before asking, so a failed
        // load must step it back, which the request callback does.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoadMore() {
                mCurrentPage++;
                getProductOrder(mCurrentStatus, mCurrentPage);
            }
        });
        // Starts the ticked-order map empty before the first page loads.
        if (mMap == null) {
            mMap = new HashMap<>();
        } else {
            mMap.clear();
        }
        mList = new ArrayList<>();
        mCurrentPage = 1;
        // First request, for page 1 of the status taken from the intent.
        getProductOrder(mCurrentStatus, mCurrentPage);
    }

    /**
     * Each tab sets the status, reloads from page 1 and hides the pay bar. The reload empties the
     * ticked-order map, so the bar has nothing to pay for.
     */
    @OnClick({R.id.back, R.id.rbtn_all_order, R.id.rbtn_wait_pay, R.id.rbtn_wait_send, R.id.rbtn_wait_suggestion, R.id.rbtn_wait_delivery, R.id.btn_all_pay})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // 全部订单
            case R.id.rbtn_all_order:
                mCurrentStatus = 0;
                refreshList();
                mRlBottom.setVisibility(View.GONE);
                break;
            case R.id.rbtn_wait_pay:
                // 待付款
                mCurrentStatus = 2;
                mRlBottom.setVisibility(View.GONE);
                refreshList();
                break;
            // 待发货
            case R.id.rbtn_wait_send:
                mCurrentStatus = 3;
                refreshList();
                mRlBottom.setVisibility(View.GONE);
                break;
            case R.id.rbtn_wait_delivery:
                // 待收货
                mCurrentStatus = 4;
                refreshList();
                mRlBottom.setVisibility(View.GONE);
                break;
            case R.id.rbtn_wait_suggestion:
                // 待评价
                mCurrentStatus = 5;
                refreshList();
                mRlBottom.setVisibility(View.GONE);
                break;
            case R.id.btn_all_pay:
                // 集合付款: the ids of the ticked orders alone, each order once
                shopIds = "";
                // Joins the shop id of every goods entry of every ticked order, in the map's
                // iteration order. For example, one order with shops 4 and 9 and another with shop
                // 4 give "4,9,4" or "4,4,9".
                if (mMap != null && mMap.size() > 0) {
                    for (Map.Entry<Integer, ProductOrder> entry : mMap.entrySet()) {
                        List<ProductOrder.GoodsListBean> list = entry.getValue().getGoodsList();
                        for (ProductOrder.GoodsListBean goodsListBean : list) {
                            if ("".equals(shopIds)) {
                                shopIds = "" + goodsListBean.getShopId();
                            } else {
                                shopIds = shopIds + "," + goodsListBean.getShopId();
                            }
                        }
                    }
                }
                // The dialog opens even with nothing ticked. In that case shopIds stays empty and
                // the pay event handler shows a data error instead of paying.
                showListDialog();
                break;
        }
    }

    /**
     * 刷新请求数据
     */
    private void refreshList() {
        // Empties the shown list at once and notifies the adapter, so old rows vanish while page 1
        // loads. It also drops every tick, because the reloaded orders are new objects.
        mCurrentPage = 1;
        if (mList != null) {
            mList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        if (mMap == null) {
            mMap = new HashMap<>();
        } else {
            mMap.clear();
        }
        getProductOrder(mCurrentStatus, mCurrentPage);
    }

    /**
     * 获取商品订单
     *
     * @param order_status 订单状态
     * @param page         页码
     */
    public void getProductOrder(final int order_status, final int page) {
        // Every request, refresh or load more, shows its own loading dialog, and onFinished
        // dismisses it.
        mLoadingDialog = new LoadingDialog(this, "加载中...");
        mLoadingDialog.show();
        if (mList == null) {
            mList = new ArrayList<>();
        }
        RequestUtils.getInstance().getProductOrder(UserMsgUtil.getUserId(this), order_status, page, 0,
                new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        Log.d(TAG, "getProductOrder===========" + result.toString());
                        try {
                            JSONObject object = new JSONObject(result);
                            int statusCode = object.getInt("statusCode");
                            String statusHint = object.getString("statusHint");
                            // Only statusCode 1 counts as success. Any other code shows the
                            // server's statusHint.
                            if (statusCode == 1) {
                                if (!object.isNull("data")) {
                                    JSONArray array = object.getJSONArray("data");
                                    // fastjson maps each element of data onto a ProductOrder.
                                    // mCurrentPageListSize is updated only when that gives a list.
                                    List<ProductOrder> list = com.alibaba.fastjson.JSONArray.parseArray(array.toString(), ProductOrder.class);
                                    if (list != null) {
                                        mCurrentPageListSize = list.size();
                                    }
                                    // Page 1 resets the no-more state and load-more flag, replaces
                                    // the whole list, and then builds or refreshes the adapter.
                                    if (page == 1) {
                                        mRecyclerView.setNoMore(false);
                                        mRecyclerView.setLoadingMoreEnabled(true);
                                        mRecyclerView.refreshComplete();
                                        mList.clear();
                                        mList.addAll(list);
                                        setRlAdapter();
                                    } else {
                                        // A later page shorter than 10 is treated as the last one.
                                        // For example, 7 orders on page 3 set no-more, while 10
                                        // orders leave load more open.
                                        if (list.size() < 10) {
                                            mRecyclerView.setNoMore(true);
                                        } else {
                                            mRecyclerView.loadMoreComplete();
                                        }
                                        mList.addAll(list);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // A null data field comes with a successful status. On page 1,
                                    // mCurrentPageListSize still holds the size of the last page
                                    // that did return data, possibly from an earlier tab or
                                    // refresh, and it decides whether loading more stays enabled.
                                    if (page == 1) {
                                        if (mCurrentPageListSize > 0) {
                                            mRecyclerView.loadMoreComplete();
                                        } else {
                                            mRecyclerView.setLoadingMoreEnabled(false);
                                        }
                                    } else {
                                        mRecyclerView.setNoMore(true);
                                        mRecyclerView.setLoadingMoreEnabled(false);
                                    }
                                }
                            } else {
                                ToastUtil.toShortToast(getBaseContext(), statusHint);
                                // Undoes the page bump made by onLoadMore. For example, a failed
                                // request for page 3 puts mCurrentPage back to 2, so the next load
                                // asks for page 3 again.
                                if (page > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.d(TAG, "getProductOrder-onError===========" + ex.toString());
                        handleException(ex);
                        if (page > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        Log.d(TAG, "getProductOrder-onCancelled===========" + cex.toString());
                    }

                    @Override
                    public void onFinished() {
                        Log.d(TAG, "getProductOrder-onFinished===========");
                        // Runs after success or error, so the loading dialog and refresh spinner
                        // end either way.
                        mLoadingDialog.dismiss();
                        mRecyclerView.refreshComplete();
                    }
                });
    }

    /**
     * 设置适配器
     */
    private void setRlAdapter() {
        // The listener is set only when the adapter is first built. Later calls just pass the
        // current tab's status, so rows follow a tab change.
        if (mAdapter == null) {
            mAdapter = new ProductOrderAdapter(mList);
            mAdapter.setStatus(mCurrentStatus);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnChildItemClickListener(new ProductOrderAdapter.OnChildItemClickListener() {
                @Override
                public void onLeftClick(int pos, ProductOrder data) {
                    // Decides by the order's own status, not the tab, so an unpaid order can be
                    // cancelled from the all-orders tab too. The local shopIds hides the field, so
                    // cancelling never changes what the pay handler would pay.
                    if (data.getOrderStatus() == 2) {
                        // 取消订单
                        String shopIds = "";
                        List<ProductOrder.GoodsListBean> list = data.getGoodsList();
                        for (ProductOrder.GoodsListBean goodsListBean : list) {
                            if ("".equals(shopIds)) {
                                shopIds = "" + goodsListBean.getShopId();
                            } else {
                                shopIds = shopIds + "," + goodsListBean.getShopId();
                            }
                        }
                        cancelWaitPayOrder(shopIds, pos);
                    }
                }

                @Override
                public void onRightClick(int pos, ProductOrder data) {
                    int shopId = -1;
                    // This writes the shopIds field rather than a local, because
                    // showConfirmOrderDialog later passes the field to confirmationOrder, and the
                    // pay event handler pays it. The ids are joined with commas in goods
                    // order, and a shop that appears twice is listed twice. For example, goods
                    // from shops 12, 12 and 30 give "12,12,30". shopId keeps only the first goods
                    // entry's shop.
                    shopIds = "";
                    List<ProductOrder.GoodsListBean> list = data.getGoodsList();
                    for (ProductOrder.GoodsListBean goodsListBean : list) {
                        if ("".equals(shopIds)) {
                            shopIds = "" + goodsListBean.getShopId();
                            shopId = goodsListBean.getShopId();
                        } else {
                            shopIds = shopIds + "," + goodsListBean.getShopId();
                        }
                    }
                    // Decides by the current tab rather than the order's status. On tab 0 or 3 the
                    // right button therefore does nothing, and on tab 5 shopId is -1 if the order
                    // has no goods.
                    if (mCurrentStatus == 2) {
                        // 显示选择框
                        showListDialog();
                    } else if (mCurrentStatus == 4) {
                        // 确认收货
                        showConfirmOrderDialog(pos);
                    } else if (mCurrentStatus == 5) {
                        // 评价
                        Intent intent = new Intent(ProductOrderListActivity.this, CreateAppraiseActivity.class);
                        intent.putExtra("ORDER_ID", data.getOrderId());
                        intent.putExtra("SHOP_ID", shopId);
                        startActivity(intent);
                    }
                }

                @Override
                public void onChooseClick(int pos, ProductOrder data) {
                    // Flips the order's own tick flag and mirrors it in mMap. The pay bar is shown
                    // while at least one order is ticked.
                    data.setChoose(!data.isChoose());
                    if (data.isChoose()) {
                        mMap.put(data.getOrderId(), data);
                    } else {
                        mMap.remove(data.getOrderId());
                    }
                    mAdapter.notifyDataSetChanged();
                    if (mMap.size() > 0) {
                        mRlBottom.setVisibility(View.VISIBLE);
                    } else {
                        mRlBottom.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onItemClick(ProductOrder.GoodsListBean data) {
                    Intent intent = new Intent(ProductOrderListActivity.this, ProductOrderDetailActivity.class);
                    intent.putExtra("SHOP_ID", data.getShopId());
                    startActivity(intent);
                }
            });
        } else {
            // Passes the status first, so rows drawn by the following notify use the tab just
            // chosen.
            mAdapter.setStatus(mCurrentStatus);
            mAdapter.notifyDataSetChanged();
        }
        // Ends any load-more spinner once page 1 has been applied.
        mRecyclerView.loadMoreComplete();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayProductEventEvent(PayProductEvent event) {
        // Pays whatever shopIds holds when the event arrives: the ticked orders from the pay
        // button, or the one order from a row's right button. currentPayWay 1 means WeChat, and
        // any other value, including the initial 0, goes to Alipay.
        if (shopIds.length() > 0) {
            if (currentPayWay == 1) {
                // 微信支付
                wechatPayProducts(shopIds, event.publicKey);
            } else {
                // 阿里支付
                aliPayProducts(shopIds, event.publicKey);
            }
        } else {
            ToastDataException(getBaseContext());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from page 1 whenever the user comes back to this screen, for example after
        // paying or appraising, and forgets the ids of any payment or confirmation in progress.
        refreshList();
        shopIds = "";
    }

    /**
     * 选择微信支付或者支付宝支付
     */
    private void showListDialog() {
        final String[] listItems = {"微信支付", "支付宝支付"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("请选择付款方式");
        listDialog.setItems(listItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is WeChat and sets 1, item 1 is Alipay and sets 2. The event handler
                // reads this value.
                if (which == 0) {
                    currentPayWay = 1;
                } else if (which == 1) {
                    currentPayWay = 2;
                }
                // The payment goes on only when a PayProductEvent reaches onPayProductEventEvent
                // on the main thread.
                getPublicKey(getBaseContext(),new PayProductEvent());
            }
        });
        listDialog.create().show();
    }

    /**
     * 显示确认收货对话框
     *
     * @param pos
     */
    private void showConfirmOrderDialog(final int pos) {
        // Shown only for the waiting-for-receipt tab. Choosing the yes button both closes the
        // dialog and sends the confirmation.
        final HintDailog dialog = new HintDailog(this);
        dialog.setContent("请确保已收到物品，再确认收货。");
        dialog.setNeedOutAnim(false);
        dialog.setOnNoBtnClickListener("我再想想", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnYesBtnClickListener("确认收货", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Uses the shopIds field that onRightClick filled for this row just before the
                // dialog opened.
                confirmationOrder(shopIds, pos);
            }
        });
        dialog.show();
    }

    // 微信支付入口
    public void wechatPayProducts(String shopIds, PublicKey publicKey) {
        // Closes a loading dialog left over from the list request before the payment request
        // starts.
        if (mLoadingDialog != null) {
            if (!mLoadingDialog.isDismiss()) {
                mLoadingDialog.dismiss();
            }
        }
        mWxApi = WXAPIFactory.createWXAPI(this, null);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Pay way 1 asks the server for WeChat parameters for the given shop ids.
        RequestUtils.getInstance().payProductsFromWaitPay(getLoginUserId(), shopIds, 1, publicKey, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "payProductsFromWaitPay_result====" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    final int statusCode = obj.getInt("statusCode");
                    final int statusKeyId = obj.getInt("keyId");
                    final String statusHint = obj.getString("statusHint");
                    if (statusCode == 1) {
                        // With keyId 1, the server sends parameters for the client to pay. Any
                        // other keyId with a successful status is taken as an order already paid,
                        // so the screen shows success and closes.
                        if (statusKeyId == 1) {
                            if (!obj.isNull("data")) {
                                JSONArray array = obj.getJSONArray("data");
                                // Only the first element of data is used. Its fields map as pack
                                // to packageValue and noncestr to nonceStr.
                                JSONObject obj_pay = array.getJSONObject(0);
                                PayReq req = new PayReq();
                                req.appId = "YOUR_WECHAT_APP_ID";
                                req.partnerId = obj_pay.getString("partnerId");
                                req.prepayId = obj_pay.getString("prepayId");
                                req.packageValue = obj_pay.getString("pack");
                                req.nonceStr = obj_pay.getString("noncestr");
                                req.timeStamp = obj_pay.getString("timestamp");
                                req.sign = obj_pay.getString("sign");
                                mWxApi.sendReq(req);
                            } else {
                                ToastDataException(getBaseContext());
                            }
                        } else {
                            ToastUtil.toShortToast(getBaseContext(), "支付成功。");
                            finish();
                        }
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handleException(ex);
                Log.d(TAG, "payProductsFromWaitPay_error========" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "payProductsFromWaitPay_finished========");
                if (mLoadingDialog != null) {
                    if (!mLoadingDialog.isDismiss()) {
                        mLoadingDialog.dismiss();
                    }
                }
            }
        });
    }

    // 阿里支付入口
    public void aliPayProducts(String siteIds, PublicKey publicKey) {
        // Same clean-up as the WeChat path: any loading dialog still showing is closed first.
        if (mLoadingDialog != null) {
            if (!mLoadingDialog.isDismiss()) {
                mLoadingDialog.dismiss();
            }
        }
        // Pay way 2 asks the server for an Alipay order string.
        RequestUtils.getInstance().payProductsFromWaitPay(getLoginUserId(), siteIds, 2, publicKey, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "aliPayProducts_result====" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    final int statusCode = obj.getInt("statusCode");
                    final int statusKeyId = obj.getInt("keyId");
                    final String statusHint = obj.getString("statusHint");
                    if (statusCode == 1) {
                        if (statusKeyId == 1) {
                            if (!obj.isNull("data")) {
                                JSONArray array = obj.getJSONArray("data");
                                JSONObject obj_pay = array.getJSONObject(0);
                                // A reply without orderInfo pays nothing, rather than an earlier
                                // order or none.
                                if (obj_pay.isNull("orderInfo")) {
                                    ToastDataException(getBaseContext());
                                    return;
                                }
                                orderInfo = obj_pay.getString("orderInfo");
                                // payV2 blocks until the user leaves the Alipay screen, so it runs
                                // on a new thread, and its result map is posted back to mHandler.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(ProductOrderListActivity.this);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                ToastDataException(getBaseContext());
                            }
                        } else {
                            // Same rule as WeChat: a successful status whose keyId is not 1 means
                            // nothing is left to pay.
                            ToastUtil.toShortToast(getBaseContext(), "支付成功。");
                            finish();
                        }
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handleException(ex);
                Log.d(TAG, "aliPayProducts_error========" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (mLoadingDialog != null) {
                    if (!mLoadingDialog.isDismiss()) {
                        mLoadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 支付-异步接受消息-子线程不能做UI操作
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs on the thread that created this handler, the main thread that builds the activity,
        // so toasting and finishing here are allowed. Only what 1, posted by the Alipay thread, is
        // handled.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // The Alipay thread stores the result map of payV2 in obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.d("AAAAAAAAAA", payResult.toString());
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.toShortToast(getBaseContext(), "支付成功");
                        // Closing the screen after success takes the user back. If they return
                        // later, the list there is reloaded by that screen's own logic.
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.toShortToast(getBaseContext(), "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the destroyed activity stops receiving pay
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 取消待支付的订单
     *
     * @param shopIds 商品Id
     * @param pos     取消操作的子项位置
     */
    public void cancelWaitPayOrder(String shopIds, final int pos) {
        Log.d(TAG, "cancelWaitPayOrder_shopIds====" + shopIds);
        // The order is captured before the request, so the callback removes that object and not
        // whatever sits at pos by then, for example after a refresh or another removal.
        final ProductOrder order = mList.get(pos);
        RequestUtils.getInstance().cancelWaitPayOrder(shopIds, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "cancelWaitPayOrder_result====" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    final int statusCode = obj.getInt("statusCode");
                    final String statusHint = obj.getString("statusHint");
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                    if (statusCode == 1) {
                        // The order of the row tapped is removed (if the list still holds it) only
                        // when statusCode is 1, while the server's hint is toasted either way.
                        mList.remove(order);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handleException(ex);
                Log.d(TAG, "cancelWaitPayOrder_error========" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "cancelWaitPayOrder_finished========");
            }
        });
    }

    /**
     * 确认收货
     *
     * @param shopIds
     * @param pos     确认收货的子项位置
     */
    public void confirmationOrder(String shopIds, final int pos) {
        Log.d(TAG, "confirmationOrder_shopIds====" + shopIds);
        // Captured before the request for the same reason as in cancelWaitPayOrder: a list that
        // changes meanwhile cannot make the wrong row disappear.
        final ProductOrder order = mList.get(pos);
        RequestUtils.getInstance().confirmationOrder(getLoginUserId(), shopIds, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "confirmationOrder_result====" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    final int statusCode = obj.getInt("statusCode");
                    final String statusHint = obj.getString("statusHint");
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                    if (statusCode == 1) {
                        // This has the same rule as cancelling: the order of the row tapped is
                        // dropped only on statusCode 1.
                        mList.remove(order);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handleException(ex);
                Log.d(TAG, "confirmationOrder_error========" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "confirmationOrder_finished========");
            }
        });
    }
}
