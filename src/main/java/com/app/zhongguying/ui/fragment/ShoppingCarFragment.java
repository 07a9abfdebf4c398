/*
 * Shows the user's shopping cart as groups of goods in a paged pull-to-refresh list, where the
 * user can choose goods one at a time, by group or all at once, change counts, delete goods, add
 * them to favourites and go to checkout. Loads go through getShoppingCarList, which fills mList,
 * and setRlAdapter renders that list and routes the adapter's click callbacks back into this
 * fragment. The chosen goods live in mCurrentGoodsMap, keyed by cart id and group position, and
 * the handlers that change the choice also update mCurrentAllPrice, the count on the pay button
 * and the select-all icon. productType decides which cart list the server returns and which order
 * screen checkout opens. A ShoppingCarEvent on the event bus clears the choice and reloads page
 * one.
 */
package com.app.zhongguying.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.app.zhongguying.R;
import com.app.zhongguying.adapter.ShopCarAdapter;
import com.app.zhongguying.adapter.ShopCarChildAdapter;
import com.app.zhongguying.base.BaseFragment;
import com.app.zhongguying.bean.ShopCarBean;
import com.app.zhongguying.bean.eventBus.ShoppingCarEvent;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.ui.activity.products.CreateOrderForGoodsActivity;
import com.app.zhongguying.ui.activity.products.CreateOrderForNoPayActivity;
import com.app.zhongguying.ui.activity.products.ProductDetailActivity;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;
import com.app.zhongguying.utils.UserMsgUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ShoppingCarFragment extends BaseFragment {
    /**
     * Views bound by ButterKnife in onCreateView; they are used only after that bind, including
     * inside the network callbacks.
     */
    @BindView(R.id.XRecyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.back)
    RelativeLayout rl_back;
    @BindView(R.id.tv_edit)
    TextView tv_edit;
    @BindView(R.id.tv_all_price)
    TextView tv_all_price;
    @BindView(R.id.tv_delete_all)
    TextView tv_delete_all;
    @BindView(R.id.tv_pay)
    TextView tv_pay;
    @BindView(R.id.iv_choose_item)
    ImageView iv_choose_item;
    @BindView(R.id.radiagroup)
    RadioGroup  radiagroup;
    @BindView(R.id.ll_pay)
    LinearLayout ll_pay;

    /**
     * Groups of goods shown by the adapter; the adapter is built on this same list object, so it
     * is cleared and refilled in place rather than replaced.
     */
    ArrayList<ShopCarBean> mList;
    /**
     * Page number sent with the next load; onRefresh, onEvent and the cart-type buttons reset it
     * to 1, and onLoadMore increments it before loading.
     */
    int mCurrentPage;
    /**
     * Size of the last page that came back with data; an empty response for page one uses it to
     * choose between finishing load-more and disabling it.
     */
    int mCurrentPageListSize;
    /**
     * Replaced by a new dialog on every list load; the delete and count-change callbacks dismiss
     * whichever dialog was stored here last, since they show none of their own.
     */
    LoadingDialog mLoadingDialog;
    boolean isShowBackBtn = false;
    /**
     * Built once per view in setRlAdapter and reused afterwards, so it must not be replaced
     * without attaching new listeners.
     */
    ShopCarAdapter mAdapter;
    /**
     * Tracks the select-all icon; setChooseAllView flips it, and the selection handlers set it by
     * comparing mCurrentGoodsMap's size with mListChildSize.
     */
    boolean isSelectAll = false;

    private static final int TYPE_NO_PAY_PRODUCT = 1; //免费产品
    private static final int TYPE_OTHER_PRODUCT = 2;  //其它产品

    /**
     * Also sent to the server with every list load, and at checkout it picks
     * CreateOrderForNoPayActivity for type 1 and CreateOrderForGoodsActivity otherwise.
     */
    int productType ; //如果当前登录者 是注册会员，  默认选中免费购物车  则显示。   否之其它购物车
    /**
     * 当前选中的要计算价钱的商品
     */
    HashMap<String, ShopCarBean.GoodsListBean> mCurrentGoodsMap;
    /**获取 当前选中商品总价*/
    private double mCurrentAllPrice = 0;
    /**获取 当前数据总的子类个数*/
    private int mListChildSize = 0;

    /**
     * Leaves isShowBackBtn false, so initView hides the back button.
     */
    public ShoppingCarFragment() {

    }

    /**
     * The flag is read by initView to show or hide the back button, so it must be set before the
     * view is created.
     */
    @SuppressLint("ValidFragment")
    public ShoppingCarFragment(boolean isShowBackBtn) {
        this.isShowBackBtn = isShowBackBtn;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_shopping_car, container, false);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, once for each view, so the reload
        // event can arrive while the view exists.
        EventBus.getDefault().register(this);
        // initView uses the views bound just above and starts the first load, so it has to run
        // after ButterKnife.bind.
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches views directly; it resets the price, pay label,
     * icon and selection before reloading, so nothing chosen from the old data remains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShoppingCarEvent event){
        // Page one on success replaces the whole list, so the reload starts from the top.
        mCurrentPage = 1;
        if(mList != null){
            mList.clear();
            if(mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }

        iv_choose_item.setImageResource(R.mipmap.ic_circle_normal);
        tv_pay.setText("结算（0)");
        mCurrentAllPrice = 0;
        tv_all_price.setText("¥ " + mCurrentAllPrice);
        mCurrentGoodsMap.clear();
        getShoppingCarList(mCurrentPage, productType);//重新加载购物车数据
    }

    /**
     * Sets the cart type from the user's role, configures the list and its refresh and load-more
     * callbacks, then starts the first load for page one.
     */
    private void initView(){
        mCurrentPage = 1;
        radiagroup.setVisibility(View.VISIBLE);
        // This default is overwritten by the role check just below in both of its branches.
        productType = TYPE_NO_PAY_PRODUCT;//默认选中免费购物车

        // Role id 5 or 6 keeps the type buttons visible and the type 1 cart; any other role hides
        // them and loads the type 2 cart.
        if (UserMsgUtil.getRoleId(getContext()) == 5|| UserMsgUtil.getRoleId(getContext()) == 6) {
            //判断，如果当前登录者是普通注册会员，则默认选中 免费购  且显示好它们。
            radiagroup.setVisibility(View.VISIBLE);
            productType = TYPE_NO_PAY_PRODUCT;
        }else{
            radiagroup.setVisibility(View.GONE);
            productType = TYPE_OTHER_PRODUCT;
        }
        if(isShowBackBtn)
            rl_back.setVisibility(View.VISIBLE);
        else
            rl_back.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setPullRefreshEnabled(true);
        // Only changes the look of the load-more indicator; the number is passed to XRecyclerView
        // unchanged.
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh empties the list at once and asks for page one again; the
                // selection map is not touched here.
                mCurrentPage = 1;
                if(mList != null){
                    mList.clear();
                    if(mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                }
                getShoppingCarList(mCurrentPage, productType);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request, so the next load asks for page 2, 3 and
                // so on; page 1 is treated as a replacement elsewhere.
                mCurrentPage++;
                getShoppingCarList(mCurrentPage, productType);
            }
        });
        // Creates the list that getShoppingCarList fills; getShoppingCarList also creates one if
        // it is still null.
        mList = new ArrayList<>();
        mCurrentPage = 1;
        getShoppingCarList(mCurrentPage, productType);
        // The selection map used by every choose, delete, pay and count-change handler, and
        // cleared by onEvent and the cart-type buttons.
        mCurrentGoodsMap = new HashMap<>();
    }

    @OnClick({R.id.back, R.id.tv_edit, R.id.iv_choose_item, R.id.tv_delete_all, R.id.tv_pay, R.id.rbtn_no_pay_product,R.id.rbtn_other_product})
    public void onClick(View v){
        // One handler for all bound clicks, dispatched by view id.
        switch (v.getId()){
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.tv_edit:
                // Toggles edit mode by the button's current text: in edit mode the pay bar is
                // hidden and the delete button shown, and the second click swaps them back.
                if("管理".equals(tv_edit.getText())){
                    tv_edit.setText("完成");
                    ll_pay.setVisibility(View.GONE);
                    tv_delete_all.setVisibility(View.VISIBLE);
                }else{
                    tv_edit.setText("管理");
                    tv_delete_all.setVisibility(View.GONE);
                    ll_pay.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_choose_item :
                setChooseAllView();
                break;
            case R.id.tv_delete_all:  //删除
                if(mCurrentGoodsMap.size() > 0){
                    // Builds a comma-joined id list from the first part of each key, so keys
                    // "12,0" and "15,1" give "12,15"; the order follows the HashMap's iteration.
                    Iterator iter = mCurrentGoodsMap.entrySet().iterator();
                    String ids = "";
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        Object key = entry.getKey();
                        String[] keys = ("" + key).split(",");
                        if("".equals(ids))
                            ids += keys[0];
                        else
                            ids += "," + keys[0];
                    }
                    // Passes -1 for both positions and false, which sends the response into the
                    // batch branch of deleteProductInShopCar.
                    deleteProductInShopCar(ids, -1, -1, false);
                }else{
                    ToastUtil.toShortToast(getContext(), "您还没选择商品。");
                }
                break;
            case R.id.tv_pay: //付款
                // Role id 7 or 8 cannot check out and only gets a toast; every other role goes on
                // to the selection check.
                if((UserMsgUtil.getRoleId(getContext()) == 7) || (UserMsgUtil.getRoleId(getContext()) == 8)) {
                    ToastUtil.toShortToast(getContext(), "您暂时没有权限提交。");
                }else {
                    if (mCurrentGoodsMap.size() > 0) {
                        // The chosen goods are copied out of the map and sent to the order screen
                        // as one JSON array string under GOODS_DATA_JSON.
                        List<ShopCarBean.GoodsListBean> listBeans = new ArrayList<>();
                        Iterator iter = mCurrentGoodsMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            ShopCarBean.GoodsListBean bean = (ShopCarBean.GoodsListBean) entry.getValue();
                            listBeans.add(bean);
                        }
                        // The type 1 order screen gets only the goods, while the other one also
                        // gets the total worked out here, so the total must be current before this
                        // click.
                        if (productType == TYPE_NO_PAY_PRODUCT) {
                            Intent intent = new Intent(getActivity(), CreateOrderForNoPayActivity.class);
                            intent.putExtra("GOODS_DATA_JSON", JSONArray.toJSON(listBeans).toString());
                            intent.putExtra("IS_FROM_SHOP_CAR", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), CreateOrderForGoodsActivity.class);
                            intent.putExtra("GOODS_DATA_JSON", JSONArray.toJSON(listBeans).toString());
                            intent.putExtra("GOODS_TOTAL_PRICE", mCurrentAllPrice);
                            intent.putExtra("IS_FROM_SHOP_CAR", true);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtil.toShortToast(getContext(), "您还没选择商品。");
                    }
                }

                break;

            // Switching to the type 1 cart drops the selection and list, reloads page one, and
            // hides the price, since that cart's pay label shows no count or total.
            case R.id.rbtn_no_pay_product: // 免费商品
                productType = TYPE_NO_PAY_PRODUCT;
                mCurrentGoodsMap.clear();
                mList.clear();
                if(mAdapter != null)
                    mAdapter.notifyDataSetChanged();
                mCurrentPage = 1;
                getShoppingCarList(mCurrentPage, productType);
                tv_pay.setText("结算");
                tv_all_price.setVisibility(View.GONE);
                break;

            // Switching to the type 2 cart resets the icon, count, total and selection before
            // reloading, and shows the price line again.
            case R.id.rbtn_other_product:// 其它商品
                productType = TYPE_OTHER_PRODUCT;
                iv_choose_item.setImageResource(R.mipmap.ic_circle_normal);
                tv_pay.setText("结算（0)");
                mCurrentAllPrice = 0;
                mList.clear();
                if(mAdapter != null)
                    mAdapter.notifyDataSetChanged();
                tv_all_price.setText("¥ "+mCurrentAllPrice);
                tv_all_price.setVisibility(View.VISIBLE);
                mCurrentGoodsMap.clear();
                mCurrentPage = 1;
                getShoppingCarList(mCurrentPage, productType);
                break;
        }
    }

    /**
     * 全选中
     */
    public void setChooseAllView() {
        // When everything is selected, a click clears every good, group flag and chosen count;
        // otherwise it selects them all and rebuilds the total and the map from the list. Groups
        // with a null or empty goods list are skipped in both branches.
        if(isSelectAll){
            isSelectAll = false;
            iv_choose_item.setImageResource(R.mipmap.ic_circle_normal);
            for (int i = 0; i < mList.size(); i++){
                if(mList.get(i).getGoodsList() != null && mList.get(i).getGoodsList().size() > 0){
                    for (int j = 0; j < mList.get(i).getGoodsList().size(); j++) {
                        mList.get(i).getGoodsList().get(j).setSelect(false);
                    }
                    mList.get(i).setChooseItemCount(0);
                    mList.get(i).setSelect(false);
                }
            }
            mCurrentAllPrice = 0;
            mCurrentGoodsMap.clear();
            tv_pay.setText("结算（" + mCurrentGoodsMap.size() + ")");
            tv_all_price.setText("¥ " + mCurrentAllPrice);
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }else{
            isSelectAll = true;
            iv_choose_item.setImageResource(R.mipmap.ic_circle_selected);
            // The total is rebuilt from zero, not added to the old value, so goods chosen earlier
            // are not counted twice.
            mCurrentAllPrice = 0;
            for (int i = 0; i < mList.size(); i++){
                if(mList.get(i).getGoodsList() != null && mList.get(i).getGoodsList().size() > 0){
                    for (int j = 0; j < mList.get(i).getGoodsList().size(); j++) {
                        mList.get(i).getGoodsList().get(j).setSelect(true);
                        // Each good adds unit price times count, for example 2.5 × 3 plus 10 × 1
                        // gives 17.5.
                        mCurrentAllPrice += (mList.get(i).getGoodsList().get(j).getUnitPrice() * mList.get(i).getGoodsList().get(j).getShopCount());
                        // The key joins cart id and group index, as in "12,0"; putting a key
                        // already present just replaces it, so the map size stays the number of
                        // goods.
                        mCurrentGoodsMap.put(mList.get(i).getGoodsList().get(j).getCartId() + "," + i, mList.get(i).getGoodsList().get(j));
                    }
                    // Sets the group's chosen count to its full size, which the child click
                    // handler compares against to decide the group flag.
                    mList.get(i).setChooseItemCount(mList.get(i).getGoodsList().size());
                    mList.get(i).setSelect(true);
                }
            }
            tv_all_price.setText("¥ " + mCurrentAllPrice);
            tv_pay.setText("结算（" + mCurrentGoodsMap.size() + ")");
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取购物车数据
     * @param _page
     */
    public void getShoppingCarList(final int _page, final int type){
        // A new dialog is created and shown on every load; onFinished dismisses it whether the
        // request succeeded or failed.
        mLoadingDialog = new LoadingDialog(getContext(), "加载中...");
        mLoadingDialog.show();
        if(mList == null)
            mList = new ArrayList<>();
        Log.d("BaseFragment", "getShoppingCarList===========type:" + type);
        // Sends the user id, page and cart type; the callback methods below receive the response.
        RequestUtils.getInstance().getShoppingCarList(UserMsgUtil.getUserId(getContext()), _page, type, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.d("BaseFragment", "getShoppingCarList===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");

                    // A statusCode of 1 means success; any other code only shows the server's hint
                    // as a toast and leaves the list unchanged.
                    if(statusCode == 1){
                        if(!object.isNull("data")){
                            org.json.JSONArray array = object.getJSONArray("data");
                            List<ShopCarBean> list = JSONArray.parseArray(array.toString(), ShopCarBean.class);
                            // Remembered only when parsing gives a list, so an empty data response
                            // later can tell whether anything was loaded before.
                            if(list != null)
                                mCurrentPageListSize = list.size();
                            // Page 1 replaces the list and later pages append to it; both go
                            // through setRlAdapter, which also recounts the goods for select-all.
                            if(_page == 1){
                                // Page one resets the no-more state, so load-more works again
                                // after a refresh.
                                mRecyclerView.setNoMore(false);
                                mRecyclerView.refreshComplete();
                                mList.clear();
                                mList.addAll(list);
                                setRlAdapter();
                            }else{
                                // A later page with fewer than 10 groups is treated as the last
                                // one, so a page of 7 turns load-more off and a page of 10 only
                                // ends the spinner.
                                if(list.size() < 10)
                                    mRecyclerView.setNoMore(true);
                                else
                                    mRecyclerView.loadMoreComplete();
                                mList.addAll(list);
                                setRlAdapter();
                            }
                        }else{
                            // With no data, page one keeps load-more only if an earlier response
                            // had groups; for a later page, paging stops.
                            if(_page == 1) {
                                if (mCurrentPageListSize > 0)
                                    mRecyclerView.loadMoreComplete();
                                else
                                    mRecyclerView.setLoadingMoreEnabled(false);
                            }else{
                                mRecyclerView.setNoMore(true);
                                mRecyclerView.setLoadingMoreEnabled(false);
                            }
                        }
                    }else{
                        ToastUtil.toShortToast(getContext(), statusHint);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Logs the failure and hands it to BaseFragment's handleException; onFinished
                // still runs afterwards.
                Log.d("BaseFragment", "getShoppingCarList-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("BaseFragment", "getShoppingCarList-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d("BaseFragment", "getShoppingCarList-onFinished===========");
                // Runs after success, error or cancel, so the dialog and the pull-refresh spinner
                // end in each case.
                mLoadingDialog.dismiss();
                mRecyclerView.refreshComplete();
            }
        });
    }

    /**
     * Recounts the goods across all groups for the select-all check, then creates the adapter and
     * its listeners once for each view. Later calls just refresh the adapter.
     */
    private void setRlAdapter(){
        // Counts every good across all groups; the selection handlers compare this total with the
        // map's size to set the select-all icon, for example groups of 2 and 3 give 5.
        mListChildSize = 0;
        for (int i = 0; i < mList.size(); i++){
            if(mList.get(i).getGoodsList() != null && mList.get(i).getGoodsList().size() > 0){
                mListChildSize = mListChildSize + mList.get(i).getGoodsList().size();
            }
        }

        // A new adapter is built when none exists or the RecyclerView holds a different one, such
        // as after the view is recreated; otherwise the existing adapter is just refreshed.
        if (mAdapter == null || mRecyclerView.getAdapter() != mAdapter) {
            mAdapter = new ShopCarAdapter(mList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnViewsClickListener(new ShopCarAdapter.OnViewsClickListener() {
                @Override
                public void onItemChooseClick(ShopCarBean shopCarBean, int pos) {
                    if (shopCarBean.isSelect()) {
                        for (ShopCarBean.GoodsListBean bean: mList.get(pos).getGoodsList()){
                            bean.setSelect(true);
                            mCurrentGoodsMap.put(bean.getCartId() + "," + pos, bean);
                        }
                        shopCarBean.setChooseItemCount(shopCarBean.getGoodsList().size());
                    } else {
                        for (ShopCarBean.GoodsListBean bean: mList.get(pos).getGoodsList()){
                            bean.setSelect(false);
                            if(mCurrentGoodsMap.get(bean.getCartId() + "," + pos) != null){
                                mCurrentGoodsMap.remove(bean.getCartId() + "," + pos);
                            }
                        }
                        shopCarBean.setChooseItemCount(0);
                    }

                    // The icon turns on only when the map holds as many goods as mListChildSize
                    // counted.
                    if (mListChildSize == mCurrentGoodsMap.size()) {
                        isSelectAll = true;
                        iv_choose_item.setImageResource(R.mipmap.ic_circle_selected);
                    }else {
                        isSelectAll = false;
                        iv_choose_item.setImageResource(R.mipmap.ic_circle_normal);
                    }

                    // The total is recomputed from the whole map, so any earlier rounding or stale
                    // counts do not build up.
                    mCurrentAllPrice = 0;
                    for (Map.Entry<String, ShopCarBean.GoodsListBean> entry : mCurrentGoodsMap.entrySet()) {
                        mCurrentAllPrice += (entry.getValue().getUnitPrice() * entry.getValue().getShopCount());
                    }
                    tv_all_price.setText("¥ " + mCurrentAllPrice);
                    tv_pay.setText("结算（" + mCurrentGoodsMap.size() + ")");
                    mAdapter.notifyDataSetChanged();

                }

                @Override
                public void onDecreaseClick(ShopCarBean.GoodsListBean bean, int pos, int childPos, ShopCarChildAdapter adapter) {
                    // The new count is the current one minus one and is only sent when it stays
                    // above zero, so a count of 1 does not change.
                    int count = bean.getShopCount() - 1;
                    if(count > 0) {
                        // When dropping to 1 the count is shown at once, before the server
                        // confirms; for other counts the change shows only after success.
                        if (count == 1){
                            bean.setShopCount(1);
                            adapter.notifyDataSetChanged();
                            changeProductInShopCar(bean.getCartId(), count, bean, adapter, pos);
                        }else {
                            changeProductInShopCar(bean.getCartId(), count, bean, adapter, pos);
                        }
                    }
                }

                @Override
                public void onIncreaseClick(ShopCarBean.GoodsListBean bean, int pos, int childPos, ShopCarChildAdapter adapter) {
                    // Increase asks for the current count plus one; the local count changes only
                    // after the server accepts it.
                    int count = bean.getShopCount() + 1;
                    changeProductInShopCar(bean.getCartId(), count, bean, adapter, pos);
                }
            });

            mAdapter.setOnChildItemClickListener(new ShopCarAdapter.OnChildItemClickListener() {
                @Override
                public void onChildItemClick(ShopCarBean.GoodsListBean goodsListBean, ShopCarChildAdapter adapter, int posFather) {
                    // The good's select flag decides the direction: a chosen good is added to the
                    // map and raises the group's count, which marks the group selected once it
                    // equals the group's size.
                    if(goodsListBean.isSelect()) {
                        if (mCurrentGoodsMap.get(goodsListBean.getCartId() + "," + posFather) == null) {
                            mCurrentGoodsMap.put(goodsListBean.getCartId() + "," + posFather, goodsListBean);
                        }
                        mList.get(posFather).setChooseItemCount(mList.get(posFather).getChooseItemCount()+ 1);
                        if(mList.get(posFather).getChooseItemCount() == mList.get(posFather).getGoodsList().size()){
                            //全选中
                            mList.get(posFather).setSelect(true);
                        }
                    }else {
                        if(mCurrentGoodsMap.get(goodsListBean.getCartId() + "," + posFather) != null){
                            mCurrentGoodsMap.remove(goodsListBean.getCartId() + "," + posFather);
                        }
                        // The count never goes below zero, and the group flag clears as soon as
                        // one of its goods is no longer chosen.
                        if(mList.get(posFather).getChooseItemCount() > 0){
                            mList.get(posFather).setChooseItemCount(mList.get(posFather).getChooseItemCount() - 1);
                        }
                        mList.get(posFather).setSelect(false);
                    }

                    // The same map-size check as in the group handler keeps the select-all icon in
                    // step after a single good changes.
                    if (mListChildSize == mCurrentGoodsMap.size()) {
                        isSelectAll = true;
                        iv_choose_item.setImageResource(R.mipmap.ic_circle_selected);
                    }else {
                        isSelectAll = false;
                        iv_choose_item.setImageResource(R.mipmap.ic_circle_normal);
                    }

                    // Recomputed from the map, for example goods at 4 × 2 and 3 × 1 give 11.
                    mCurrentAllPrice = 0;
                    for (Map.Entry<String, ShopCarBean.GoodsListBean> entry : mCurrentGoodsMap.entrySet()) {
                        mCurrentAllPrice += (entry.getValue().getUnitPrice() * entry.getValue().getShopCount());
                    }
                    tv_all_price.setText("¥ " + mCurrentAllPrice);
                    tv_pay.setText("结算（" + mCurrentGoodsMap.size() + ")");
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onChildItemDeleteClick(ShopCarBean.GoodsListBean goodsListBean, ShopCarChildAdapter adapter
                        , int posChild, int posFather) {
                    // Passes the good's position and its group's position so the success path can
                    // remove exactly that good from mList.
                    deleteProductInShopCar(goodsListBean.getCartId()+"", posChild, posFather, true);
                }

                @Override
                public void onChildItemCollectClick(ShopCarBean.GoodsListBean goodsListBean, ShopCarChildAdapter adapter, int posChild, int posFather) {
                    // Adds only this good to favourites, by its goods id; the cart itself does not
                    // change.
                    collectProduct(goodsListBean.getGoodsId() + "");
                }

                @Override
                public void onChildItemContentClick(ShopCarBean.GoodsListBean goodsListBean) {
                    // Opens the product detail screen for the tapped good, passing its goods id.
                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    intent.putExtra("GOODS_ID", goodsListBean.getGoodsId());
                    startActivity(intent);
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Ends the load-more spinner after every render, both when the adapter is first built and
        // when it is refreshed.
        mRecyclerView.loadMoreComplete();
    }

    /**
     * 删除购物车内商品
     * @param cartIds  购物车中商品记录ID  字符串
     * @param isSingleDelete  是否是子类删除 true是
     */
    public void deleteProductInShopCar(String cartIds, final int posChild, final int posFather, final boolean isSingleDelete){
        // Takes one cart id or a comma-joined list; positions are -1 for a batch delete and only
        // read when isSingleDelete is true.
        Log.d("BaseFragment", "deleteProductInShopCar_cartIds===========" + cartIds.toString());
        RequestUtils.getInstance().deleteProductFromShoppingCar(UserMsgUtil.getUserId(getContext()), cartIds, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Log.d("BaseFragment", "deleteProductInShopCar===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    // The server's hint is shown whether the delete succeeds or fails; local data
                    // changes only when statusCode is 1.
                    ToastUtil.toShortToast(getContext(), statusHint);
                    if(statusCode == 1){
                        if(isSingleDelete){
                            // A single delete removes the child at posChild in group posFather,
                            // and takes it out of the selection, the group's chosen count and the
                            // total.
                            ShopCarBean.GoodsListBean bean = mList.get(posFather).getGoodsList().remove(posChild);
                            if (mCurrentGoodsMap.remove(bean.getCartId() + "," + posFather) != null) {
                                mList.get(posFather).setChooseItemCount(mList.get(posFather).getChooseItemCount() - 1);
                                mCurrentAllPrice -= bean.getUnitPrice() * bean.getShopCount();
                                tv_all_price.setText("¥ " + mCurrentAllPrice);
                                tv_pay.setText("结算（" + mCurrentGoodsMap.size() + ")");
                            }
                        }else {
                            // A batch delete resets the total and the pay count to zero before
                            // removing goods from the list.
                            mCurrentAllPrice = 0;
                            tv_all_price.setText("¥ " + mCurrentAllPrice);
                            tv_pay.setText("结算（0)");
                            // With everything selected the whole list is cleared at once, since
                            // every good was in the delete request.
                            if (isSelectAll) {
                                mList.clear();
                                isSelectAll = false;
                                iv_choose_item.setImageResource(R.mipmap.ic_circle_normal);
                            } else {
                                Iterator iter = mCurrentGoodsMap.entrySet().iterator();
                                while (iter.hasNext()) {
                                    Map.Entry entry = (Map.Entry) iter.next();
                                    Object key = entry.getKey();
                                    // The group index is the part after the comma in the key, so
                                    // key "15,1" points at group 1.
                                    int index = Integer.parseInt(("" + key).split(",")[1]);
                                    if (index >= mList.size())
                                        continue;
                                    if (mList.get(index) == null)
                                        continue;
                                    if (mList.get(index).getGoodsList() == null || mList.get(index).getGoodsList().size() == 0)
                                        continue;
                                    // A group whose select flag is on is emptied as a whole, and
                                    // its remaining keys are passed over by the checks above.
                                    if (mList.get(index).isSelect()) {
                                        mList.get(index).getGoodsList().clear();
                                        continue;
                                    }
                                    // Removes the good object itself from its group, which only
                                    // matches if the list still holds that same object.
                                    if (mList.get(index).getGoodsList().contains(entry.getValue())) {
                                        mList.get(index).getGoodsList().remove(entry.getValue());
                                    }
                                }
                                // Emptied groups go only now, so the group positions in the keys
                                // above still held while they were read.
                                for (int i = mList.size() - 1; i >= 0; i--) {
                                    if (mList.get(i).getGoodsList() != null && mList.get(i).getGoodsList().size() == 0)
                                        mList.remove(i);
                                }
                                // The selection is cleared after removal, since the deleted goods
                                // no longer exist in the cart.
                                mCurrentGoodsMap.clear();
                            }
                        }
                        // Recounts the goods left for select-all and refreshes the list.
                        setRlAdapter();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("BaseFragment", "deleteProductInShopCar-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("BaseFragment", "deleteProductInShopCar-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d("BaseFragment", "deleteProductInShopCar-onFinished===========");
                // Dismisses the dialog last stored by getShoppingCarList; a delete never shows a
                // dialog itself.
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * 收藏购物车内商品
     * @param goodsIds  商品ID  字符串
     */
    public void collectProduct(String goodsIds){
        // Sends the user id, the number 1 and the goods ids; the response only produces a toast
        // with the server's hint.
        RequestUtils.getInstance().addBatchCollect(UserMsgUtil.getUserId(getContext()), 1, goodsIds, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("BaseFragment", "addBatchCollect===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    ToastUtil.toShortToast(getContext(), object.getString("statusHint"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("BaseFragment", "addBatchCollect-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("BaseFragment", "addBatchCollect-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d("BaseFragment", "addBatchCollect-onFinished===========");
            }
        });
    }

    /**
     * 修改购物车的商品数量
     * @param cartId  购物车中商品记录ID
     * @param orderCount  购物车中商品购买数量
     * @param  bean
     */
    public void changeProductInShopCar(int cartId, final int orderCount, final ShopCarBean.GoodsListBean bean, final ShopCarChildAdapter adapter, final int posFather) {
        // Sends the cart id and the new count; the good, its child adapter and its group position
        // are used on success to update the count, the selection and the total.
        RequestUtils.getInstance().changeProductCount(cartId, orderCount, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("BaseFragment", "changeProductCount===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");

                    if(statusCode == 1){
                        // The local count changes only once the server accepts it, so a failed
                        // request leaves the shown count as it was, except for the drop to 1 set
                        // earlier by the decrease handler.
                        bean.setShopCount(orderCount);

                        // After a count change a chosen item is stored under its key again, so
                        // the total below uses the new count; an item not chosen stays out.
                        if (bean.isSelect())
                            mCurrentGoodsMap.put(bean.getCartId() + "," + posFather, bean);

                        // The total is rebuilt from the whole map, so a chosen good changed from 2
                        // to 3 at unit price 5 adds 5 to the total.
                        mCurrentAllPrice = 0;
                        for (Map.Entry<String, ShopCarBean.GoodsListBean> entry : mCurrentGoodsMap.entrySet()) {
                            mCurrentAllPrice += (entry.getValue().getUnitPrice() * entry.getValue().getShopCount());
                        }
                        tv_all_price.setText("¥ " + mCurrentAllPrice);
                        tv_pay.setText("结算（" + mCurrentGoodsMap.size() + ")");
                        // Only the child list holding this good is refreshed, since only its count
                        // changed.
                        adapter.notifyDataSetChanged();
                    }else{
                        // On a non-success status only the hint is shown and the total stays
                        // unchanged.
                        ToastUtil.toShortToast(getContext(), statusHint);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("BaseFragment", "changeProductCount-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("BaseFragment", "changeProductCount-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d("BaseFragment", "changeProductCount-onFinished===========");
                // Dismisses the dialog last stored by getShoppingCarList; a count change shows no
                // dialog of its own.
                mLoadingDialog.dismiss();
            }
        });
    }
}
