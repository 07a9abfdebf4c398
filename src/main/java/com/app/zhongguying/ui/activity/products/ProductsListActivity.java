/*
 * Shows a two-column, paged product grid in one of two modes chosen from the intent extras. If
 * GROUP_TYPE_JSON or GROUP_TYPE is missing, SORT_TYPE selects a home-page list that
 * getHotProductList fetches. Otherwise the JSON builds one radio button per sub-category, and
 * getProductList fetches the products for the group and the checked sub-category. Both modes share
 * mList, mCurrentPage and mAdapter. Page 1 replaces the list through setRlAdapter, and later pages
 * append to it. Scrolling to the bottom of the XRecyclerView increments mCurrentPage before the
 * fetch, and the page is rolled back when the server returns an error status or the request fails.
 */
package com.app.zhongguying.ui.activity.products;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.app.zhongguying.R;
import com.app.zhongguying.adapter.ProductsListAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.Product;
import com.app.zhongguying.bean.ProductGroup;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ProductsListActivity extends BaseActivity {

    /**
     * JSON array of sub-categories, parsed into ProductGroup.ChildListBean; group mode needs both
     * this and GROUP_TYPE.
     */
    public final static String GROUP_TYPE_JSON = "GROUP_TYPE_JSON";
    /**
     * Group id as an int; -1 means it is absent, and the value 2 marks points goods (isIntegral).
     */
    public final static String GROUP_TYPE = "GROUP_TYPE";
    public final static String TYPE_NAME = "TYPE_NAME";
    /**
     * The value 1 shows prices. Any other value, including a missing extra, hides prices and sets
     * isUnderLine.
     */
    public final static String PAY_WAY = "PAY_WAY";
    /**
     * Read only when the group extras are missing; -1 means it is absent too.
     */
    public final static String SORT_TYPE = "SORT_TYPE";
    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.radiagroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.XRecyclerView)
    XRecyclerView mRecyclerView;
    ProductsListAdapter mAdapter;
    /**
     * Sub-categories in button order: the radio button with id i stands for element i.
     */
    List<ProductGroup.ChildListBean> mGroupTypeList;
    int mGroupTypeId;
    /**
     * typeId of the checked sub-category, sent with each getProductList call; it stays 0 until
     * setGroupTypeDataToView sets it.
     */
    int mGroupChildType;
    /**
     * 1-based page number of the last page requested.
     */
    int mCurrentPage;
    /**
     * Size of the last non-null parsed page. When a page-1 response has null data, this decides
     * whether loading more stays enabled.
     */
    int mCurrentPageListSize;
    /**
     * Created once in initView and passed to the adapter's constructor. After that it is changed
     * only in place with clear and addAll, followed by a notify on the adapter.
     */
    ArrayList<Product> mList;
    /**
     * 是否展示价格
     */
    boolean isShowPrice;
    /**
     * 积分商品
     */
    boolean isIntegral;
    /**
     * 是否以积分支付
     */
    boolean isUnderLine;

    LoadingDialog mLoadingDialog;
    /**
     * Titles are set only for 1, 2 and 3. Any other non-negative value keeps the layout's default
     * title but still loads the list.
     */
    int mSortType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_pro_ducts_list);
        initView();
    }


    @OnClick({R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

        }

    }

    private void initView() {
        isUnderLine = false;
        // If either group extra is missing, the screen falls back to the sort-type mode.
        if (getIntent().getStringExtra(GROUP_TYPE_JSON) == null || getIntent().getIntExtra(GROUP_TYPE, -1) == -1) {
            mSortType = getIntent().getIntExtra(SORT_TYPE, -1);
            if (mSortType != -1) {
                // This mode has no sub-categories, so the radio group is hidden and prices are
                // always shown.
                mRadioGroup.setVisibility(View.GONE);
                isShowPrice = true;
                if (mSortType == 1)
                    mTvTitle.setText("热卖商品");
                else if (mSortType == 2)
                    mTvTitle.setText("新品推荐");
                else if (mSortType == 3)
                    mTvTitle.setText("行业推荐");
                mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                // With pull-to-refresh off, onRefresh never fires, so paging is driven only by
                // onLoadMore.
                mRecyclerView.setPullRefreshEnabled(false);
                mRecyclerView.setLoadingMoreProgressStyle(7);
                mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                    @Override
                    public void onRefresh() {

                    }

                    @Override
                    public void onLoadMore() {
                        // The page is advanced before the request is sent; the failure paths of
                        // the callback decrement it again so a retry asks for the same page.
                        mCurrentPage++;
                        getHotProductList(mSortType, mCurrentPage);
                    }
                });
                mList = new ArrayList<>();
                mCurrentPage = 1;
                getHotProductList(mSortType, mCurrentPage);
            } else {
                // With neither group nor sort extras, a data error is shown, but the screen is not
                // finished and stays empty.
                ToastDataException(this);
            }
        } else {


            mGroupTypeList = com.alibaba.fastjson.JSONArray.parseArray(getIntent().getStringExtra(GROUP_TYPE_JSON), ProductGroup.ChildListBean.class);
            mGroupTypeId = getIntent().getIntExtra(GROUP_TYPE, -1);
            mTvTitle.setText(stringIsNull(getIntent().getStringExtra(TYPE_NAME)));
            // isIntegral is passed to the adapter and, on a tap, to the detail screen.
            if (getIntent().getIntExtra(GROUP_TYPE, -1) == 2) {
                isIntegral = true;
            } else {
                isIntegral = false;
            }

            if (getIntent().getIntExtra(PAY_WAY, -1) == 1) {
                isUnderLine = false;
                isShowPrice = true;
            } else {
                isUnderLine = true;
                isShowPrice = false;
            }
            // Must run before the first getProductList call, so that mGroupChildType already holds
            // the first sub-category's typeId.
            setGroupTypeDataToView();
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            mRecyclerView.setPullRefreshEnabled(false);
            mRecyclerView.setLoadingMoreProgressStyle(7);
            mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadMore() {
                    mCurrentPage++;
                    getProductList(mGroupTypeId, mGroupChildType, mCurrentPage);
                }
            });
            mList = new ArrayList<>();
            mCurrentPage = 1;
            getProductList(mGroupTypeId, mGroupChildType, mCurrentPage);
        }
    }

    public void setGroupTypeDataToView() {
        // Removes earlier buttons so that a second call neither duplicates them nor breaks the
        // rule that a button's id equals its index.
        if (mRadioGroup.getChildCount() != 0) {
            mRadioGroup.removeAllViews();
        }
        for (int i = 0; i < mGroupTypeList.size(); i++) {
            RadioButton rbtn = new RadioButton(this);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(40, 40, 40, 40);
            rbtn.setLayoutParams(layoutParams);
            rbtn.setText(mGroupTypeList.get(i).getTypeName());
            ColorStateList colorStateList = getResources().getColorStateList(R.color.rdbtn_civili_text_selector);
            rbtn.setTextColor(colorStateList);
            rbtn.setTextSize(17);
            rbtn.setGravity(Gravity.CENTER);// 设置文字居中
            //在使用默认样式时，设置了RadioButton的drawable属性一定要将其设为空,部分手机不这么做是没效果的
            rbtn.setButtonDrawable(new BitmapDrawable((String) null));
            // The id equals the list index. check(0) selects the first button, and the listener
            // uses checkedId directly as an index: the third button has id 2 and maps to
            // mGroupTypeList.get(2).
            rbtn.setId(i);
            mRadioGroup.addView(rbtn, i);
        }


        // Checking before the listener is attached keeps this first selection from firing a
        // request; initView loads the first page itself.
        mRadioGroup.check(0);

        // With an empty list, mGroupChildType keeps its earlier value, which is 0 at first.
        if (mGroupTypeList != null && mGroupTypeList.size() > 0)
            mGroupChildType = mGroupTypeList.get(0).getTypeId();


        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching sub-category restarts at page 1 and empties the grid at once, so old
                // products are not shown while the new page loads.
                mGroupChildType = mGroupTypeList.get(checkedId).getTypeId();//最好是组里的按钮给个tag或id之类的，不然，顺序一乱，就对不上位置
                mCurrentPage = 1;
                mList.clear();
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
                getProductList(mGroupTypeId, mGroupChildType, mCurrentPage);
            }
        });

    }

    /**
     * 获取分类商品列表
     */
    public void getProductList(int goodsType, int childType, final int page) {
        // Each call creates and shows a new dialog in the shared field; onFinished dismisses
        // whichever dialog the field holds at that moment.
        mLoadingDialog = new LoadingDialog(this, "加载中...");
        mLoadingDialog.show();

        if (mList == null)
            mList = new ArrayList<>();
        RequestUtils.getInstance().getProductGroupList(goodsType, childType, page, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "getProductGroupList===========" + s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int statusCode = jsonObject.getInt("statusCode");
                    String statusHint = jsonObject.getString("statusHint");
                    if (statusCode == 1) {
                        if (!jsonObject.isNull("data")) {
                            org.json.JSONArray array = jsonObject.getJSONArray("data");
                            List<Product> list = com.alibaba.fastjson.JSONArray.parseArray(array.toString(), Product.class);
                            if (list != null)
                                mCurrentPageListSize = list.size();
                            // Page 1 clears the no-more flag and turns load-more back on, since an
                            // earlier empty first page may have turned it off. It then replaces
                            // the list contents.
                            if (page == 1) {
                                mRecyclerView.setNoMore(false);
                                mRecyclerView.setLoadingMoreEnabled(true);
                                mList.clear();
                                mList.addAll(list);
                                setRlAdapter();
                            } else {
                                // A page with fewer than 10 items is taken as the last. Page 3
                                // with 4 items sets no-more, while a full page of 10 leaves
                                // loading on for the next request.
                                if (list.size() < 10) {
                                    mRecyclerView.setNoMore(true);
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                }
                                mList.addAll(list);
                                // Adapter calls here assume page 1 already built the adapter in
                                // setRlAdapter.
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // mCurrentPageListSize still holds the size from the previous
                            // response. If that size was 10, the load only completes; if it was 0,
                            // load-more is switched off.
                            if (page == 1) {
                                if (mCurrentPageListSize > 0)
                                    mRecyclerView.loadMoreComplete();
                                else
                                    mRecyclerView.setLoadingMoreEnabled(false);

                            } else {
                                mRecyclerView.setNoMore(true);
                            }
                        }
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                        // On an error status for a later page, the page number is restored and the
                        // footer's loading state is ended.
                        if (page > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
                    }
                } catch (JSONException e) {
                    // A JSON parse error is only printed; it shows no toast and does not roll back
                    // the page.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d(TAG, "getProductGroupList-onError===========" + throwable.toString());
                handleException(throwable);
                // Same rollback as for an error status, so the next scroll retries the failed
                // page.
                if (page > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
            }

            @Override
            public void onCancelled(CancelledException e) {
                Log.d(TAG, "getProductGroupList-onCancelled===========" + e.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getProductGroupList-onFinished===========");
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * 首页热门商品列表
     */
    public void getHotProductList(int type, final int page) {
        // Same paging flow as getProductList, but it sends the logged-in user's id and the sort
        // type.
        mLoadingDialog = new LoadingDialog(this, "加载中...");
        mLoadingDialog.show();

        if (mList == null)
            mList = new ArrayList<>();
        RequestUtils.getInstance().getHotProductList(getLoginUserId(), type, page, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "getHotProductList===========" + s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int statusCode = jsonObject.getInt("statusCode");
                    String statusHint = jsonObject.getString("statusHint");
                    if (statusCode == 1) {
                        if (!jsonObject.isNull("data")) {
                            org.json.JSONArray array = jsonObject.getJSONArray("data");
                            List<Product> list = com.alibaba.fastjson.JSONArray.parseArray(array.toString(), Product.class);
                            if (list != null)
                                mCurrentPageListSize = list.size();
                            if (page == 1) {
                                // Unlike getProductList, page 1 does not turn load-more back on
                                // here.
                                mRecyclerView.setNoMore(false);
                                mList.clear();
                                mList.addAll(list);
                                setRlAdapter();
                            } else {
                                // The same 10-item rule marks the last page.
                                if (list.size() < 10) {
                                    mRecyclerView.setNoMore(true);
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                }
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // The same null-data handling as in getProductList, based on the size
                            // of the previous page.
                            if (page == 1) {
                                if (mCurrentPageListSize > 0)
                                    mRecyclerView.loadMoreComplete();
                                else
                                    mRecyclerView.setLoadingMoreEnabled(false);

                            } else {
                                mRecyclerView.setNoMore(true);
                            }
                        }
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                        if (page > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d(TAG, "getHotProductList-onError===========" + throwable.toString());
                handleException(throwable);
                // Restores the page number when a later page fails to load.
                if (page > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
            }

            @Override
            public void onCancelled(CancelledException e) {
                Log.d(TAG, "getHotProductList-onCancelled===========" + e.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getHotProductList-onFinished===========");
                // Dismisses the dialog that the shared field holds when the request ends.
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Builds the adapter once; later page-1 loads only notify it. isShowPrice and isIntegral are
     * read only at this first build, and initView sets both before any request is sent.
     */
    private void setRlAdapter() {
        if (mAdapter == null) {
            mAdapter = new ProductsListAdapter(mList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setShowPrice(isShowPrice);
            mAdapter.setIntegral(isIntegral);
            mAdapter.setOnItemClickListener(new ProductsListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Product product, int pos) {
                    Intent intent = new Intent(ProductsListActivity.this, ProductDetailActivity.class);
                    // The IS_INTEGRAL extra is added only for points goods, so the detail screen
                    // sees it as absent for all other products.
                    intent.putExtra("GOODS_ID", product.getGoodsId());
                    if (isIntegral)
                        intent.putExtra("IS_INTEGRAL", isIntegral);
                    startActivity(intent);
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Ends the load-more state after page 1, whether the adapter was just built or only
        // notified.
        mRecyclerView.loadMoreComplete();
    }
}
