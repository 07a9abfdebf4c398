/*
 * Builds the app's home page from three independent server requests: a picture banner, a rolling
 * headline strip of article titles, and three product sections labelled in the code as hot, new
 * and trade. onCreateView binds the views and then initView starts all three requests. Each
 * response is parsed with org.json for its status envelope, and its data array is re-parsed with
 * fastjson into beans. The parsed data then fills the banner, the vertical headline banner or the
 * grids. The section title links and the headline strip open list screens, and a product tile
 * opens its detail screen.
 */
package com.app.zhongguying.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.app.zhongguying.R;
import com.app.zhongguying.adapter.ProductsListAdapter;
import com.app.zhongguying.adapter.RollTextAdapter;
import com.app.zhongguying.adapter.ViewPagerHolder;
import com.app.zhongguying.base.BaseFragment;
import com.app.zhongguying.bean.Article;
import com.app.zhongguying.bean.BannerItem;
import com.app.zhongguying.bean.GoodArticle;
import com.app.zhongguying.bean.Product;
import com.app.zhongguying.ui.activity.article.ArticleListActivity;
import com.app.zhongguying.ui.activity.products.ProductDetailActivity;
import com.app.zhongguying.ui.activity.products.ProductsListActivity;
import com.app.zhongguying.ui.activity.toolbox.CustomServiceActivity;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;
import com.app.zhongguying.utils.UserMsgUtil;
import com.taobao.library.VerticalBannerView;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class FirstPageFragment extends BaseFragment {
    @BindView(R.id.normal_viewPager)
    MZBannerView mNormalViewPager;
    @BindView(R.id.banner_first)
    VerticalBannerView mVerticalBannerViewFirst;
    @BindView(R.id.recyclerView_hot)
    RecyclerView mRecyclerViewHotProduct;
    @BindView(R.id.recyclerView_new)
    RecyclerView mRecyclerViewNewProduct;
    @BindView(R.id.recyclerView_trade)
    RecyclerView mRecyclerViewTrade;
    @BindView(R.id.rl_trade)
    RelativeLayout mRlTrade;
    @BindView(R.id.rl_hot)
    RelativeLayout mRlHot;
    @BindView(R.id.rl_new)
    RelativeLayout mRlNew;


    /**
     * Hot, new and trade products, filled from the volumeList, freshList and tasteList arrays of
     * the first data object; getProductList recreates them before each request.
     */
    ArrayList<Product> mHotList;
    ArrayList<Product> mNewList;
    ArrayList<Product> mTradeList;
    /**
     * Pages for the picture banner; getPromoPic recreates this list, then appends every parsed
     * item before calling setPages.
     */
    List<BannerItem> mList;
    /**
     * Passed to setDataToView, which builds and attaches a new adapter when handed null and
     * otherwise refreshes the adapter it is given.
     */
    ProductsListAdapter mHotAdapter;
    ProductsListAdapter mNewAdapter;
    ProductsListAdapter mTradeAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate((R.layout.fragment_first_page), container, false);
        // Binding must come before initView, because initView and every response callback use the
        // bound views; before binding those fields are null.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        // The three requests are asynchronous and their callbacks touch separate views, so the
        // order in which responses arrive does not matter.
        getPromoPic(2);
        getAllArticle();

        // A two-column grid with vertical scrolling switched off; with at most four items per
        // section, each section shows as two rows of two tiles.
        mRecyclerViewHotProduct.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        mRecyclerViewNewProduct.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        mRecyclerViewTrade.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The product request is sent after all three layout managers are set, because a
        // RecyclerView cannot lay out an adapter's items without one.
        getProductList();

    }

    @OnClick({R.id.tv_more_hot,R.id.tv_more_new, R.id.tv_more_trade,
              R.id.banner_first,  R.id.tv_custom_service})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_custom_service:
                Intent intent4 = new Intent(getActivity(), CustomServiceActivity.class);
                startActivity(intent4);
                break;

            case R.id.banner_first:
                Intent intent3 = new Intent(getActivity(), ArticleListActivity.class);
                startActivity(intent3);
                break;
            // SORT_TYPE tells ProductsListActivity which list to open: 3 for trade, 1 for hot and
            // 2 for new, one value per section's "more" link.
            case R.id.tv_more_trade:
                Intent intent2 = new Intent(getActivity(), ProductsListActivity.class);
                intent2.putExtra("SORT_TYPE", 3);
                startActivity(intent2);
                break;

            case R.id.tv_more_hot:
                Intent intent = new Intent(getActivity(), ProductsListActivity.class);
                intent.putExtra("SORT_TYPE", 1);
                startActivity(intent);
                break;
            case R.id.tv_more_new:
                Intent intent1 = new Intent(getActivity(), ProductsListActivity.class);
                intent1.putExtra("SORT_TYPE", 2);
                startActivity(intent1);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the rolling headlines that getAllArticle starts once articles arrive, and the
        // picture banner that starts once the promo pictures arrive.
        mVerticalBannerViewFirst.stop();
        mNormalViewPager.pause();
    }

    /**
     * 得到图片宣传列表
     */
    private void getPromoPic(int promoType) {
        // Recreated before the request, so the banner is only ever given pages from this call's
        // response.
        mList = new ArrayList<>();
        RequestUtils.getInstance().getPromoPic(1, promoType, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("BaseFragment", "getPromoPic===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    // getInt and getString throw JSONException when a key is missing; the catch
                    // only prints the trace, so the banner is then left without pages.
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    // The banner is set up only when statusCode is 1 and data is non-null; any
                    // other response leaves it empty without telling the user, unlike
                    // getProductList.
                    if (statusCode == 1) {
                        if (!object.isNull("data")) {
                            org.json.JSONArray array = object.getJSONArray("data");
                            // The org.json array is turned back into text so that fastjson can map
                            // each element onto a BannerItem.
                            List<BannerItem> promoPicList = com.alibaba.fastjson.JSONArray.parseArray(array.toString(), BannerItem.class);
                            mList.addAll(promoPicList);
                            // The listener body is empty, so tapping a banner page currently does
                            // nothing.
                            mNormalViewPager.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
                                @Override
                                public void onPageClick(View view, int position) {
                                }
                            });
                            mNormalViewPager.setIndicatorRes(R.drawable.dot_unselect_image, R.drawable.dot_select_image);

                            // The creator makes a new ViewPagerHolder for each page it is asked
                            // for, and those holders render the BannerItems in mList.
                            mNormalViewPager.setPages(mList, new MZHolderCreator<ViewPagerHolder>() {
                                @Override
                                public ViewPagerHolder createViewHolder() {
                                    return new ViewPagerHolder();
                                }
                            });
                            // Pages advance every 4000 ms once start is called; onDestroy pauses
                            // the banner again.
                            mNormalViewPager.setDelayedTime(4000);
                            mNormalViewPager.start();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("BaseFragment", "getPromoPic-onError===========" + ex.toString());
                // Errors are handed to BaseFragment's handleException; the cancel and finish
                // callbacks only log.
                handleException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("BaseFragment", "getPromoPic-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d("BaseFragment", "getPromoPic-onFinished===========");
            }
        });
    }

    /**
     * 得到所有文章列表
     *
     */
    private void getAllArticle() {
        // The four leading arguments are passed to the request exactly as written.
        RequestUtils.getInstance().getAllArticle(-1,-1,null,1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("BaseFragment", "getAllArticle===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    if (statusCode == 1) {
                        if (!object.isNull("data")) {
                            org.json.JSONArray array = object.getJSONArray("data");

                            // Two article titles per rolling item
                            List<GoodArticle> headlines = new ArrayList<>();
                            // Articles are paired two per rolling item. For five articles: i=0
                            // pairs 0 and 1, i=2 pairs 2 and 3, and i=4 fails the first test (5 >
                            // 4), so article 4 stands alone, giving three items.
                            for (int i = 0; i < array.length(); i+=2) {
                                if (i+1<=array.length()-1){
                                    Article article = com.alibaba.fastjson.JSONObject.parseObject(array.getJSONObject(i).toString(), Article.class);
                                    Article article1 = com.alibaba.fastjson.JSONObject.parseObject(array.getJSONObject(i+1).toString(), Article.class);
                                    // Each GoodArticle holds two titles, and both carry the same
                                    // tag string.
                                    GoodArticle goodArticle = new GoodArticle(article.getTitle(),"最新",article1.getTitle(),"最新");
                                    headlines.add(goodArticle);
                                }else if (i<=array.length()-1){
                                    Article article = com.alibaba.fastjson.JSONObject.parseObject(array.getJSONObject(i).toString(), Article.class);
                                    // A lone last article gets an empty second title, so the
                                    // second line of the rolling item shows only the tag.
                                    GoodArticle goodArticle = new GoodArticle(article.getTitle(),"最新","","最新");
                                    headlines.add(goodArticle);
                                }


                            }

                            // The adapter is built only after the whole list is made, and start
                            // follows setAdapter, so rolling begins with every headline in place;
                            // an empty data array yields an adapter with no items.
                            RollTextAdapter rollTextAdapter = new RollTextAdapter(headlines);
                             mVerticalBannerViewFirst.setAdapter(rollTextAdapter);
                            mVerticalBannerViewFirst.start();

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("BaseFragment", "getAllArticle-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("BaseFragment", "getAllArticle-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d("BaseFragment", "getAllArticle-onFinished===========");
            }
        });
    }

    /**
     * 获取产品列表
     */
    public void getProductList(){

        // The lists are replaced on each call, so items from an earlier call are dropped, and only
        // the first four items are ever shown.
        mHotList = new ArrayList<>();
        mNewList = new ArrayList<>();
        mTradeList = new ArrayList<>();

        // The product request is made for the signed-in user's id, which is read from the stored
        // user data through the context.
        RequestUtils.getInstance().getAllProductListInFirstPage(UserMsgUtil.getUserId(getContext()), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("BaseFragment", "getHotProductList===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    if (statusCode == 1) {
                        if (!object.isNull("data")){
                            org.json.JSONArray array = object.getJSONArray("data");
                            // Only the first element of data is read; if data is empty,
                            // getJSONObject(0) throws JSONException, which is caught below, and
                            // all three sections keep their current state.
                            JSONObject jsonObject = array.getJSONObject(0);
                            if (!jsonObject.isNull("volumeList")) {
                                org.json.JSONArray hotArray = jsonObject.getJSONArray("volumeList");
                                List<Product> hotList = com.alibaba.fastjson.JSONArray.parseArray(hotArray.toString(), Product.class);
                                mHotList.addAll(hotList);
                                // A section's container is hidden both when its array is missing
                                // or null and when the array parses to zero products.
                                if (mHotList.size() == 0){
                                    mRlHot.setVisibility(View.GONE);
                                }else {
                                    setDataToView(mHotList, mRecyclerViewHotProduct, mHotAdapter);
                                }

                            }else {
                                mRlHot.setVisibility(View.GONE);
                            }

                            // Each block only reads its own key, so a missing or empty freshList
                            // hides only the new section and leaves hot and trade as they are.
                            if (!jsonObject.isNull("freshList")) {
                                org.json.JSONArray newArray = jsonObject.getJSONArray("freshList");
                                List<Product> newList = com.alibaba.fastjson.JSONArray.parseArray(newArray.toString(), Product.class);
                                mNewList.addAll(newList);
                                if (mNewList.size() == 0){
                                    mRlNew.setVisibility(View.GONE);
                                }else {
                                    setDataToView(mNewList, mRecyclerViewNewProduct, mNewAdapter);
                                }
                            }else {
                                mRlNew.setVisibility(View.GONE);
                            }
                            if (!jsonObject.isNull("tasteList")) {
                                org.json.JSONArray tradeArray = jsonObject.getJSONArray("tasteList");
                                List<Product> tradeList = com.alibaba.fastjson.JSONArray.parseArray(tradeArray.toString(), Product.class);
                                mTradeList.addAll(tradeList);
                                if (mTradeList.size() == 0){
                                    mRlTrade.setVisibility(View.GONE);
                                }else {
                                    setDataToView(mTradeList, mRecyclerViewTrade, mTradeAdapter);
                                }
                            }else {
                                mRlTrade.setVisibility(View.GONE);
                            }

                        }

                    } else {
                        // Only this request shows the server's statusHint as a toast when
                        // statusCode is not 1; the banner and headline requests ignore such
                        // responses without a message.
                        ToastUtil.toShortToast(getContext(), statusHint);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("BaseFragment", "getHotProductList-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("BaseFragment", "getHotProductList-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d("BaseFragment", "getHotProductList-onFinished===========");
            }
        });
    }

    /**
     * Puts a section's products into its grid: with a null adapter it creates, fills and attaches
     * one and wires tile clicks; otherwise it swaps the data into the given adapter and asks it to
     * redraw.
     */
    private void setDataToView(ArrayList<Product> list, RecyclerView recyclerView, ProductsListAdapter adapter){
        if (adapter == null){
            adapter = new ProductsListAdapter();
            // subList returns a view of the first four items backed by list. With seven products
            // the grid shows items 0 to 3; with three it shows all three.
            if (list.size() > 4) adapter.setDatas(list.subList(0, 4));
            else adapter.setDatas(list);
            // Prices are switched on for the home page tiles.
            adapter.setShowPrice(true);
            recyclerView.setAdapter(adapter);

            // A tile click opens the detail screen, passing the tapped product's goods id as
            // GOODS_ID.
            adapter.setOnItemClickListener(new ProductsListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Product product, int pos) {
                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    intent.putExtra("GOODS_ID",product.getGoodsId());
                    startActivity(intent);
                }
            });
        }else {
            // The reuse path applies the same four-item cap and then calls notifyDataSetChanged,
            // because setDatas alone is not shown here to redraw the grid.
            if (list.size() > 4) adapter.setDatas(list.subList(0, 4));
            else adapter.setDatas(list);
            adapter.notifyDataSetChanged();
        }
    }

}
