/*
 * Shows the product groups as a vertical list fetched from the server when the view is created,
 * and opens the product list for a group when one is tapped. onCreateView binds the views and
 * starts the request; the callback parses the JSON answer into mList and hands it to
 * setDataToView, which creates or refreshes the adapter. A loading dialog is shown for the request
 * and closed in onFinished. The tap handler passes the group's child-list JSON, type id, name and
 * pay way as extras.
 */
package com.app.zhongguying.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.zhongguying.R;
import com.app.zhongguying.adapter.BaseRecyclerAdapter;
import com.app.zhongguying.adapter.ProductGroupTypedapter;
import com.app.zhongguying.base.BaseFragment;
import com.app.zhongguying.bean.ProductGroup;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.ui.activity.products.ProductsListActivity;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ProductGroupFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Created anew by each getAllProductGroupType call and dismissed in that call's onFinished.
     */
    LoadingDialog mLoadingDialog;

    ProductGroupTypedapter mAdapter;

    ArrayList<ProductGroup> mList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_group, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        getAllProductGroupType();
    }

    /**
     * 获取所有商品分组类型
     */
    public void getAllProductGroupType() {
        mLoadingDialog = new LoadingDialog(getContext(), "加载中...");
        mLoadingDialog.show();
        // mList is created once; each answer replaces what an earlier call stored.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        RequestUtils.getInstance().getAllProductGroupType(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("BaseFragment", "getAllProductGroupType===========" + result.toString());

                try {

                    JSONObject jsonObject = new JSONObject(result);

                    // statusCode 1 is the only value that fills the list; any other code shows
                    // statusHint as a short toast and leaves the list as it was. getString throws
                    // if statusHint is missing, which the catch below only logs.
                    int code = jsonObject.getInt("statusCode");
                    String msg = jsonObject.getString("statusHint");
                    if (code == 1) {
                        // A null or missing data field leaves mList and the view unchanged.
                        if (!jsonObject.isNull("data")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            mList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                ProductGroup productMsg = com.alibaba.fastjson.JSONObject.parseObject(array.getJSONObject(i).toString(), ProductGroup.class);
                                // childList is kept as raw JSON text on the bean so it can be
                                // passed on as an Intent extra when the group is tapped; an
                                // element without childList throws, ending the loop after mList
                                // was already cleared, so setDataToView is not reached.
                                productMsg.setJsonChildBean(array.getJSONObject(i).getJSONArray("childList").toString());
                                mList.add(productMsg);
                            }
                            setDataToView(mList);
                        }
                    } else {
                        ToastUtil.toShortToast(getContext(), msg);
                    }

                } catch (JSONException e) {
                    // Malformed JSON only prints a stack trace; the user sees no message, and the
                    // dialog still closes in onFinished.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("BaseFragment", "getAllProductGroupType-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d("BaseFragment", "getAllProductGroupType-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d("BaseFragment", "getAllProductGroupType-onFinished===========");
                // Dismissing here rather than in onSuccess closes the dialog after errors and
                // cancels as well.
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * 将数据填充到view中
     */
    private void setDataToView(ArrayList<ProductGroup> list) {
        // The first load, and the first after the view is made again, creates the adapter and the
        // click listener and sets them on the list. Later loads reuse them and only refresh the data.
        if (mAdapter == null || mRecyclerView.getAdapter() != mAdapter) {
            mAdapter = new ProductGroupTypedapter();
            mAdapter.setDatas(list);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object data) {
                    // data is the item of the tapped row, cast back to ProductGroup so its fields
                    // can be copied into the Intent.
                    ProductGroup productMsg = (ProductGroup) data;
                    Intent intent = new Intent(getActivity(), ProductsListActivity.class);
                    intent.putExtra("GROUP_TYPE_JSON", productMsg.getJsonChildBean());
                    intent.putExtra("GROUP_TYPE", productMsg.getTypeId());
                    intent.putExtra("TYPE_NAME", productMsg.getTypeName());
                    intent.putExtra("PAY_WAY", productMsg.getPayWay());

                    startActivity(intent);
                }
            });
        } else {
            mAdapter.setDatas(list);
            mAdapter.notifyDataSetChanged();
        }

    }
}
