/*
 * Shows the sizes of one product in a paged, pull-to-refresh list and lets some users add a chosen
 * spec to the shopping cart. initView reads the product id from the intent and requests page 1.
 * After that, the list listener's refresh resets mCurrentPage to 1 and load more raises it, and
 * both call getProductsAllSize. Each response goes into mList, which setRlAdapter hands to one
 * adapter that is built once and afterwards only notified. A row click opens ChooseCountDialog,
 * whose count and text go to addProductToShopCar, and a successful add posts ShoppingCarEvent.
 */
package com.app.zhongguying.ui.activity.products;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.adapter.ProductAllSizeAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.ProductAllSize;
import com.app.zhongguying.bean.eventBus.ShoppingCarEvent;
import com.app.zhongguying.dialog.ChooseCountDialog;
import com.app.zhongguying.listener.ViewItemClickListener;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;
import com.app.zhongguying.utils.UserMsgUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProductAllSizeActivity extends BaseActivity {
    /**
     * Page number of the latest request: refresh sets it to 1, load more adds 1, and a failed
     * later page takes it back by 1.
     */
    int mCurrentPage = 1;

    @BindView(R.id.XRecyclerView)
    XRecyclerView mRecyclerView;

    /**
     * Row count of the current response. It is reset to 0 at the start of each request and set
     * only when data is parsed.
     */
    private int mCurrentPageListSize;
    ArrayList<ProductAllSize> mList;
    ProductAllSizeAdapter mAdapter;
    int goodId;

    ChooseCountDialog mChooseCountDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_get_product_all_size);
        initView();
    }

    private void initView() {
        // This is -1 when the intent has no GOODS_ID, and the value is passed on to the request
        // unchanged.
        goodId = getIntent().getIntExtra("GOODS_ID",-1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                getProductsAllSize(goodId,mCurrentPage);
            }

            @Override
            public void onLoadMore() {
                mCurrentPage++;
                getProductsAllSize(goodId,mCurrentPage);
            }
        });
        // mList must exist before the first request, because onSuccess clears it and fills it.
        mList = new ArrayList<>();
        mCurrentPage = 1;
        getProductsAllSize(goodId,mCurrentPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces landscape on each resume, and the check avoids asking again when landscape is
        // already set.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @OnClick({R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 商品详情中获取所有型号
     */
    public void getProductsAllSize(int goodId, int page) {
        // Load more is turned back on at every request, because a page 1 with null data may have
        // turned it off.
        mRecyclerView.setLoadingMoreEnabled(true);
        mCurrentPageListSize = 0;
        RequestUtils.getInstance().getProductsAllSize(goodId, page, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getProductsAllSize===========" + result.toString());
                try {
                    JSONObject obj = new JSONObject(result);
                    int statusCode = obj.getInt("statusCode");
                    String statusHint = obj.getString("statusHint");
                    if (statusCode == 1) {
                        if (!obj.isNull("data")) {
                            JSONArray array = obj.getJSONArray("data");
                            List<ProductAllSize> list = com.alibaba.fastjson.JSONArray.parseArray(array.toString(), ProductAllSize.class);
                            if (list != null) {
                                mCurrentPageListSize = list.size();
                            }
                            // Page 1 replaces the list and clears the no-more flag so a refreshed
                            // list can page again. Later pages append to it.
                            if (page == 1) {
                                mRecyclerView.setNoMore(false);
                                mList.clear();
                                mList.addAll(list);
                                setRlAdapter();
                            } else {
                                // Pages hold 10 rows. A page of 7 marks the end, while a page of
                                // 10 completes the load so the next scroll asks for another page.
                                if (list.size() < 10) {
                                    mRecyclerView.setNoMore(true);
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                }
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // mCurrentPageListSize was reset to 0 at the start of the request and
                            // nothing sets it when data is null, so page 1 here turns load more
                            // off.
                            if (page == 1) {
                                if(mCurrentPageListSize>0){
                                    mRecyclerView.loadMoreComplete();
                                }else {
                                    mRecyclerView.setLoadingMoreEnabled(false);
                                }
                            } else {
                                mRecyclerView.setNoMore(true);
                            }
                        }
                    } else {
                        // Any status other than 1 shows the server hint and leaves the list as it
                        // was; a failed later page is asked for again on the next load more.
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                        if (page > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (page > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "getProductsAllSize"+"-onError===========" + ex.toString());
                handleException(ex);
                // Stops the load-more footer spinning after a failed page, which the next load
                // more asks for again.
                mRecyclerView.loadMoreComplete();
                if (page > 1) mCurrentPage--;
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Log.d(TAG, "getProductsAllSize" + "-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getProductsAllSize" + "-onFinished===========");
                // onFinished runs after success, error or cancel, so the pull-to-refresh header
                // stops in each case.
                mRecyclerView.refreshComplete();
            }
        });
    }

    /**
     * Builds the adapter once around mList itself, so later calls only notify it. Assigning a new
     * list to mList would leave the adapter showing the old one.
     */
    public void setRlAdapter() {
        if (mAdapter == null) {
            mAdapter = new ProductAllSizeAdapter(mList);
            // Only role ids 5 and 6 get the row click listener and setShowShopCar(true). For other
            // role ids the rows get neither.
            if(UserMsgUtil.getRoleId(this)==5||UserMsgUtil.getRoleId(this)==6){
                mAdapter.setViewItemClickListener(new ViewItemClickListener() {
                    @Override
                    public void click(int pos, Object data) {
                        final ProductAllSize bean = (ProductAllSize) data;
                        mChooseCountDialog = new ChooseCountDialog(GetProductAllSizeActivity.this,GetProductAllSizeActivity.this.getWindowManager());
                        mChooseCountDialog.setDialogCallback(new ChooseCountDialog.DialogCallback() {
                            @Override
                            public void onCallback(int orderCount,String content) {
                                // goodId is this screen's product, while the spec id comes from
                                // the clicked row.
                                addProductToShopCar(goodId, bean.getSpecsId(), orderCount,content);
                            }
                        });
                        mChooseCountDialog.show();
                    }
                });
                mAdapter.setShowShopCar(true);
            }
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mRecyclerView.loadMoreComplete();
    }

    //添加产品至购物车
    public void addProductToShopCar(int goodsId, int specId, int orderCount,String content) {
        // The hint is shown whatever the status. Only status 1 posts ShoppingCarEvent on the
        // default EventBus, for any subscriber elsewhere in the app.
        RequestUtils.getInstance().addProductToShoppingCar(getLoginUserId(), goodsId, specId, orderCount,content, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "addProductToShoppingCar" + "===========" + result.toString());
                try {
                    JSONObject obj = new JSONObject(result);
                    int statusCode = obj.getInt("statusCode");
                    String statusHint = obj.getString("statusHint");
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                    if (statusCode == 1) {
                        EventBus.getDefault().post(new ShoppingCarEvent());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "addProductToShoppingCar" + "-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Log.d(TAG, "addProductToShoppingCar" + "-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "addProductToShoppingCar" + "-onFinished===========");
            }
        });
    }

}
