/*
 * Shows one product's detail page and lets the user choose a spec, add it to the cart, buy it,
 * mark it as a favourite or call customer service. onCreate reads the goods id from the Intent and
 * starts getProductDetail. Its callback fills the text views, the banner and the detail images,
 * and it stores the price, spec JSON, phone number and service text in fields. The click handlers
 * pass those fields to ProductDetailDialog, whose callbacks write the chosen spec id, count, text,
 * position and price back into the mCurrent* fields. The buy path packs those fields into a
 * one-item list for an order screen. Scrolling fades a header bar in, once initListener has
 * measured the banner's height.
 */
package com.app.zhongguying.ui.activity.products;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.app.zhongguying.R;
import com.app.zhongguying.adapter.ViewPagerHolder;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.BannerItem;
import com.app.zhongguying.bean.ProductDetail;
import com.app.zhongguying.bean.ShopCarBean;
import com.app.zhongguying.bean.eventBus.ShoppingCarEvent;
import com.app.zhongguying.dialog.CallCustomDialog;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.dialog.ProductDetailDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;
import com.app.zhongguying.utils.UserMsgUtil;
import com.app.zhongguying.widget.ObservableScrollView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ProductDetailActivity extends BaseActivity implements ObservableScrollView.ScrollViewListener
{
  /**
   * Log tag for every message this screen writes; it holds the runtime class name.
   */
  public final String TAG = getClass().getName().toString();
  /**
   * Request code of the CALL_PHONE prompt, used by requestCallPhone and onRequestPermissionsResult.
   */
  public static final int CALL_PHONE_REQUEST_CODE = 10000;
  /**
   * Intent extra key; initView and the screens started from here use the literal "GOODS_ID" with
   * the same text.
   */
  public static final String GOODS_ID = "GOODS_ID";
  public static final String IS_UNDER_LINE = "IS_UNDER_LINE";
  public static final String IS_INTEGRAL = "IS_INTEGRAL";

  @BindView(R.id.iv_back)
  ImageView mIvBack;
  @BindView(R.id.iv_collect)
  ImageView mIvCollect;
  @BindView(R.id.iv_shopping_car)
  ImageView mIvShoppingCar;
  @BindView(R.id.ll_buy)
  LinearLayout mLLBuy;
  @BindView(R.id.ll_detail_img)
  LinearLayout mLLDetailImg;
  @BindView(R.id.head_layout)
  LinearLayout mLLHeadLayout;
  @BindView(R.id.normal_viewPager)
  MZBannerView mNormalViewPager;
  @BindView(R.id.scrollView)
  ObservableScrollView mScrollView;
  @BindView(R.id.title)
  TextView mTvPageTitle;
  @BindView(R.id.tv_title)
  TextView mTvProductTitle;
  @BindView(R.id.tv_sale_address)
  TextView mTvSaleAddress;
  @BindView(R.id.tv_sale_count)
  TextView mTvSaleCount;
  @BindView(R.id.tv_sale_type)
  TextView mTvSaleType;
  @BindView(R.id.tv_type_num)
  TextView mTvTypeNum;
  @BindView(R.id.tv_choose_size)
  TextView tv_choose_size;
  @BindView(R.id.tv_detail_buy)
  TextView tv_detail_buy;
  @BindView(R.id.tv_detail_shop_car)
  TextView tv_detail_shop_car;
  @BindView(R.id.tv_product_price)
  TextView tv_product_price;
  @BindView(R.id.tv_under_line)
  TextView tv_under_line;

  /**
   * Service description from the detail response, shown by the rl_service_detail dialog.
   */
  private String mServiceContent;
  /**
   * Customer-service number from the detail response; it is null until a load succeeds, and while
   * it is null the customer-service click shows a toast instead of opening the call dialog.
   */
  private String mPhoneNum;
  /**
   * Banner height in pixels, measured once in initListener; onScrollChanged divides scroll offsets
   * by it to scale the header fade.
   */
  private int imageHeight;
  /**
   * Set from the response's collect flag; handleCollect flips it between 1 and 0 after each
   * request that returns status 1, and only the value 1 selects the collected icon.
   */
  private int isCollect;
  /**
   * Read from the IS_INTEGRAL extra; when true, prices carry the "积分" suffix, the cart button is
   * disabled and orders go to CreateOrderForIntegralGoodsActivity.
   */
  boolean isIntegral;
  /**
   * Set from goodsPayWay in the detail response: false for pay way 1 and true for any other value;
   * when true, the size row opens GetProductAllSizeActivity instead of the spec dialog.
   */
  boolean isUnderLine;
  /**
   * JSON text of the response's spec list, passed to every ProductDetailDialog that lists specs.
   */
  private String mJsonSpecsList;
  private String mStrPrice;
  private String mStrSurfacePic;
  private ProductDetailDialog mDetailDialog;
  /**
   * Last checked position reported by a dialog callback, passed into the next dialog; it stays -1
   * until the first callback.
   */
  private int mCurrentSpecsCheckPos = -1;
  /**
   * Created and shown by getProductDetail; the onFinished callbacks of getProductDetail and
   * addProductToShopCar both dismiss this same instance.
   */
  LoadingDialog mLoadingDialog;
  private CallCustomDialog mCallCustomDialog;
  private int mCurrentGoodsId;
  /**
   * mCurrentSpecsId, mCurrentSpecsStr, mCurrentCount and mCurrentPrice hold the selection written
   * by the dialog callbacks, and the buy paths read them to build the order bean; mCurrentPrice is
   * the per-unit price the dialog reports.
   */
  private int mCurrentSpecsId;
  private String mCurrentSpecsStr;
  private int mCurrentCount;
  int mCurrentPrice;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The content view must be set before initView, because initView reads the bound views and
    // starts the network load that fills them.
    setContentViewAndBgFullScreen(this, R.layout.activity_product_detail);
    initView();
    initListener();
  }

  private void initView()
  {
    // -1 is the default for a missing extra; with no goods id, nothing loads and only a data-error
    // toast is shown.
    if (getIntent().getIntExtra("GOODS_ID", -1) != -1) {
      this.mNormalViewPager.setBackgroundColor(getResources().getColor(R.color.white));
      this.mCurrentGoodsId = getIntent().getIntExtra("GOODS_ID", -1);
      getProductDetail(this.mCurrentGoodsId);
      this.isIntegral = getIntent().getBooleanExtra("IS_INTEGRAL", false);
      // For points goods the add-to-cart button is dimmed to 40% and made unclickable, so specs
      // can be chosen only through the buy button or the size row.
      if (this.isIntegral) {
        this.tv_detail_shop_car.setAlpha(0.4F);
        this.tv_detail_shop_car.setClickable(false);
      }
    } else {
      ToastDataException(this);
    }
    // Role ids 7 and 8 get the buy button dimmed and made unclickable; the role id is read from
    // UserMsgUtil once for each comparison.
    if ((UserMsgUtil.getRoleId(this) == 7) || (UserMsgUtil.getRoleId(this) == 8)) {
      this.tv_detail_buy.setAlpha(0.4F);
      this.tv_detail_buy.setClickable(false);
    }
  }

  private void initListener()
  {
    ViewTreeObserver treeObserver = this.mNormalViewPager.getViewTreeObserver();

    // The banner has no height until it has been laid out, so the height is taken on the first
    // global layout pass.
    treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      public void onGlobalLayout() {
        // The listener removes itself so that it runs only once; otherwise every later relayout
        // would measure the banner again and register the scroll listener again.
        ProductDetailActivity.this.mNormalViewPager.getViewTreeObserver()
          .removeOnGlobalLayoutListener(this);

        ProductDetailActivity.this.imageHeight = ProductDetailActivity.this.mNormalViewPager.getHeight();
        Log.i(ProductDetailActivity.this.TAG, "imageHeight:-------->" + ProductDetailActivity.this.imageHeight);

        // The scroll listener is attached only after imageHeight has been set, so onScrollChanged
        // never runs while the height is still 0.
        ProductDetailActivity.this.mScrollView.setScrollViewListener(ProductDetailActivity.this);
      }
    });
  }

  /**
   * One handler serves every bound click; each case that builds a dialog first dismisses any
   * ProductDetailDialog still showing, so mDetailDialog refers to at most one open dialog.
   */
  @OnClick({R.id.back, R.id.ll_collect, R.id.ll_customer_service, R.id.tv_detail_buy, R.id.tv_detail_shop_car, R.id.iv_shopping_car, R.id.rl_choose_size_type, R.id.rl_service_detail, R.id.rl_appraise})
  public void onClick(View v)
  {
    switch (v.getId()) {
    case R.id.back:
      finish();
      break;
    case R.id.ll_customer_service:
      // mPhoneNum stays null until getProductDetail succeeds, so a tap before then only shows a
      // toast.
      if (this.mPhoneNum == null) {
        ToastUtil.toShortToast(this, "客服电话异常，请稍后重试。");
        return;
      }
      this.mCallCustomDialog = new CallCustomDialog(this, getWindowManager(), this.mPhoneNum);
      this.mCallCustomDialog.setDialogCallback(new CallCustomDialog.DialogCallback()
      {
        public void onCall(String phoneNum) {
          // requestCallPhone goes through runOnUiThread, so it runs on the main thread whichever
          // thread delivers onCall.
          ProductDetailActivity.this.runOnUiThread(new Runnable()
          {
            public void run() {
              ProductDetailActivity.this.requestCallPhone();
            }
          });
        }
      });
      this.mCallCustomDialog.show();
      break;
    case R.id.ll_collect:
      handleCollect(this.mCurrentGoodsId);
      break;
    case R.id.tv_detail_shop_car:
      if ((this.mDetailDialog != null) && (this.mDetailDialog.isShowing())) {
        this.mDetailDialog.dismiss();
      }
      // Add-to-cart dialog; the seventh argument is false here and in the buy dialog, and true
      // only in the size-row dialog.
      this.mDetailDialog = new ProductDetailDialog(this, getWindowManager(), this.mStrSurfacePic, this.mStrPrice, this.mJsonSpecsList, this.isUnderLine, false, this.mCurrentSpecsCheckPos, this.isIntegral);
      this.mDetailDialog.setDialogCallback(new ProductDetailDialog.DialogCallback()
      {
        // Confirm adds the chosen spec and count to the cart through addProductToShopCar, then
        // records the selection and shows the price with the "¥" prefix.
        public void onConfirmClick(int specId, int orderCount, String specs, int checkedPos, int price) {
          ProductDetailActivity.this.addProductToShopCar(ProductDetailActivity.this.mCurrentGoodsId, specId, orderCount);
          ProductDetailActivity.this.mDetailDialog.dismiss();
          ProductDetailActivity.this.tv_choose_size.setText("已选：" + specs);
          ProductDetailActivity.this.mCurrentSpecsId = specId;
          ProductDetailActivity.this.mCurrentCount = orderCount;
          ProductDetailActivity.this.mCurrentSpecsStr = specs;
          ProductDetailActivity.this.mCurrentSpecsCheckPos = checkedPos;
          ProductDetailActivity.this.mCurrentPrice = price;
          ProductDetailActivity.this.tv_product_price.setText("¥" + ProductDetailActivity.this.mCurrentPrice);
        }

        // Close records the selection without adding anything to the cart, so a later buy tap can
        // use it directly.
        public void onCloseClick(int specId, int orderCount, String specs, int checkedPos, int price)
        {
          ProductDetailActivity.this.mDetailDialog.dismiss();
          ProductDetailActivity.this.tv_choose_size.setText("已选：" + specs);
          ProductDetailActivity.this.mCurrentSpecsId = specId;
          ProductDetailActivity.this.mCurrentCount = orderCount;
          ProductDetailActivity.this.mCurrentSpecsStr = specs;
          ProductDetailActivity.this.mCurrentSpecsCheckPos = checkedPos;
          ProductDetailActivity.this.mCurrentPrice = price;
          ProductDetailActivity.this.tv_product_price.setText("¥" + ProductDetailActivity.this.mCurrentPrice);
        }

        public void onBuyClick(String specs, int specId, int orderCount, int checkedPos, int price)
        {
        }
      });
      this.mDetailDialog.show();
      break;
    case R.id.tv_detail_buy:
      // Every dialog callback sets tv_choose_size to "已选：" plus the spec text, so this prefix
      // shows that a selection exists and the order can start without opening a dialog.
      if (this.tv_choose_size.getText().toString().startsWith("已选：")) {
        // The order screen receives a one-item list, serialised by fastjson, under
        // GOODS_DATA_JSON.
        ShopCarBean.GoodsListBean bean = new ShopCarBean.GoodsListBean(this.mCurrentGoodsId, this.mTvProductTitle.getText().toString(), this.mCurrentCount, this.mCurrentSpecsStr, this.mCurrentSpecsId, this.mStrSurfacePic, this.mCurrentPrice);
        List<ShopCarBean.GoodsListBean> listBeans = new ArrayList<>();
        listBeans.add(bean);
        if (this.isIntegral) {
          Intent intent = new Intent(this, CreateOrderForIntegralGoodsActivity.class);
          intent.putExtra("GOODS_DATA_JSON", JSONArray.toJSON(listBeans).toString());
          // The count is cast to double before the multiply, so the total cannot overflow int; for
          // example, count 3 at price 25 gives 75.0.
          intent.putExtra("GOODS_TOTAL_PRICE", (double) this.mCurrentCount * this.mCurrentPrice);
          startActivity(intent);
        } else {
          Intent intent = new Intent(this, CreateOrderForGoodsActivity.class);
          intent.putExtra("GOODS_DATA_JSON", JSONArray.toJSON(listBeans).toString());
          intent.putExtra("GOODS_TOTAL_PRICE", (double) this.mCurrentCount * this.mCurrentPrice);
          startActivity(intent);
        }
      }
      else {
        // No selection yet: open the spec dialog and start the order from its confirm button.
        if ((this.mDetailDialog != null) && (this.mDetailDialog.isShowing())) {
          this.mDetailDialog.dismiss();
        }
        this.mDetailDialog = new ProductDetailDialog(this, getWindowManager(), this.mStrSurfacePic, this.mStrPrice, this.mJsonSpecsList, this.isUnderLine, false, this.mCurrentSpecsCheckPos, this.isIntegral);
        this.mDetailDialog.setDialogCallback(new ProductDetailDialog.DialogCallback()
        {
          // Confirm here records the selection and goes straight to the order screen; it does not
          // add the item to the cart.
          public void onConfirmClick(int specId, int orderCount, String specs, int checkedPos, int price) {
            ProductDetailActivity.this.mDetailDialog.dismiss();
            ProductDetailActivity.this.tv_choose_size.setText("已选：" + specs);
            ProductDetailActivity.this.mCurrentSpecsId = specId;
            ProductDetailActivity.this.mCurrentCount = orderCount;
            ProductDetailActivity.this.mCurrentSpecsStr = specs;
            ProductDetailActivity.this.mCurrentSpecsCheckPos = checkedPos;
            ProductDetailActivity.this.mCurrentPrice = price;

            ShopCarBean.GoodsListBean bean = new ShopCarBean.GoodsListBean(ProductDetailActivity.this.mCurrentGoodsId, ProductDetailActivity.this.mTvProductTitle.getText().toString(), ProductDetailActivity.this.mCurrentCount, ProductDetailActivity.this.mCurrentSpecsStr, ProductDetailActivity.this.mCurrentSpecsId, ProductDetailActivity.this.mStrSurfacePic, ProductDetailActivity.this.mCurrentPrice);

            List<ShopCarBean.GoodsListBean> listBeans = new ArrayList<>();
            listBeans.add(bean);
            // The price label takes the "积分" suffix for points goods and the "¥" prefix otherwise,
            // and the order goes to the matching create-order screen.
            if (ProductDetailActivity.this.isIntegral) {
              ProductDetailActivity.this.tv_product_price.setText(ProductDetailActivity.this.mCurrentPrice + "积分");
              Intent intent = new Intent(ProductDetailActivity.this, CreateOrderForIntegralGoodsActivity.class);
              intent.putExtra("GOODS_DATA_JSON", JSONArray.toJSON(listBeans).toString());
              intent.putExtra("GOODS_TOTAL_PRICE", (double) ProductDetailActivity.this.mCurrentCount * ProductDetailActivity.this.mCurrentPrice);
              ProductDetailActivity.this.startActivity(intent);
            } else {
              ProductDetailActivity.this.tv_product_price.setText("¥" + ProductDetailActivity.this.mCurrentPrice);
              Intent intent = new Intent(ProductDetailActivity.this, CreateOrderForGoodsActivity.class);
              intent.putExtra("GOODS_DATA_JSON", JSONArray.toJSON(listBeans).toString());
              intent.putExtra("GOODS_TOTAL_PRICE", (double) ProductDetailActivity.this.mCurrentCount * ProductDetailActivity.this.mCurrentPrice);
              ProductDetailActivity.this.startActivity(intent);
            }
          }

          // Close only records the selection and refreshes the labels; no order is started.
          public void onCloseClick(int specId, int orderCount, String specs, int checkedPos, int price)
          {
            ProductDetailActivity.this.mDetailDialog.dismiss();
            ProductDetailActivity.this.tv_choose_size.setText("已选：" + specs);
            ProductDetailActivity.this.mCurrentPrice = price;
            if (ProductDetailActivity.this.isIntegral)
              ProductDetailActivity.this.tv_product_price.setText(ProductDetailActivity.this.mCurrentPrice + "积分");
            else
              ProductDetailActivity.this.tv_product_price.setText("¥" + ProductDetailActivity.this.mCurrentPrice);
            ProductDetailActivity.this.mCurrentSpecsId = specId;
            ProductDetailActivity.this.mCurrentCount = orderCount;
            ProductDetailActivity.this.mCurrentSpecsStr = specs;
            ProductDetailActivity.this.mCurrentSpecsCheckPos = checkedPos;
          }

          public void onBuyClick(String specs, int specId, int orderCount, int checkedPos, int price) {
          }
        });
        this.mDetailDialog.show();
      }
      break;
    case R.id.iv_shopping_car:
      startActivity(new Intent(this, ShopCarActivity.class));
      break;
    case R.id.rl_choose_size_type:
      if ((this.mDetailDialog != null) && (this.mDetailDialog.isShowing())) {
        this.mDetailDialog.dismiss();
      }
      // When isUnderLine is true, the goods id goes to a separate size-list screen and no dialog
      // opens.
      if (this.isUnderLine) {
        Intent intent = new Intent(this, GetProductAllSizeActivity.class);
        intent.putExtra("GOODS_ID", this.mCurrentGoodsId);
        startActivity(intent);
      } else {
        // Same dialog as add-to-cart but with true as the seventh argument; its three callbacks
        // add to the cart (confirm), only record the selection (close) or start the order (buy).
        this.mDetailDialog = new ProductDetailDialog(this, getWindowManager(), this.mStrSurfacePic, this.mStrPrice, this.mJsonSpecsList, this.isUnderLine, true, this.mCurrentSpecsCheckPos, this.isIntegral);
        this.mDetailDialog.setDialogCallback(new ProductDetailDialog.DialogCallback()
        {
          // Confirm adds the dialog's spec and count to the cart before recording them, as the
          // add-to-cart dialog does.
          public void onConfirmClick(int specId, int orderCount, String specs, int checkedPos, int price) {
            ProductDetailActivity.this.addProductToShopCar(ProductDetailActivity.this.mCurrentGoodsId, specId, orderCount);
            ProductDetailActivity.this.mDetailDialog.dismiss();
            ProductDetailActivity.this.tv_choose_size.setText("已选：" + specs);
            ProductDetailActivity.this.mCurrentSpecsId = specId;
            ProductDetailActivity.this.mCurrentCount = orderCount;
            ProductDetailActivity.this.mCurrentSpecsStr = specs;
            ProductDetailActivity.this.mCurrentSpecsCheckPos = checkedPos;
            ProductDetailActivity.this.mCurrentPrice = price;
            if (ProductDetailActivity.this.isIntegral)
              ProductDetailActivity.this.tv_product_price.setText(ProductDetailActivity.this.mCurrentPrice + "积分");
            else
              ProductDetailActivity.this.tv_product_price.setText("¥" + ProductDetailActivity.this.mCurrentPrice);
          }

          public void onCloseClick(int specId, int orderCount, String specs, int checkedPos, int price)
          {
            ProductDetailActivity.this.mDetailDialog.dismiss();
            ProductDetailActivity.this.tv_choose_size.setText("已选：" + specs);
            ProductDetailActivity.this.mCurrentSpecsId = specId;
            ProductDetailActivity.this.mCurrentCount = orderCount;
            ProductDetailActivity.this.mCurrentSpecsStr = specs;
            ProductDetailActivity.this.mCurrentSpecsCheckPos = checkedPos;
            ProductDetailActivity.this.mCurrentPrice = price;
            if (ProductDetailActivity.this.isIntegral)
              ProductDetailActivity.this.tv_product_price.setText(ProductDetailActivity.this.mCurrentPrice + "积分");
            else
              ProductDetailActivity.this.tv_product_price.setText("¥" + ProductDetailActivity.this.mCurrentPrice);
          }

          // Buy records the selection and refreshes both labels, then builds the same one-item
          // order as tv_detail_buy.
          public void onBuyClick(String specs, int specId, int orderCount, int checkedPos, int price) {
            ProductDetailActivity.this.mDetailDialog.dismiss();
            ProductDetailActivity.this.mCurrentSpecsId = specId;
            ProductDetailActivity.this.mCurrentCount = orderCount;
            ProductDetailActivity.this.mCurrentSpecsCheckPos = checkedPos;
            ProductDetailActivity.this.mCurrentSpecsStr = specs;
            ProductDetailActivity.this.mCurrentPrice = price;
            if (ProductDetailActivity.this.isIntegral)
              ProductDetailActivity.this.tv_product_price.setText(ProductDetailActivity.this.mCurrentPrice + "积分");
            else
              ProductDetailActivity.this.tv_product_price.setText("¥" + ProductDetailActivity.this.mCurrentPrice);
            ProductDetailActivity.this.tv_choose_size.setText("已选：" + specs);
            ShopCarBean.GoodsListBean bean = new ShopCarBean.GoodsListBean(ProductDetailActivity.this.mCurrentGoodsId, ProductDetailActivity.this.mTvProductTitle.getText().toString(), ProductDetailActivity.this.mCurrentCount, ProductDetailActivity.this.mCurrentSpecsStr, ProductDetailActivity.this.mCurrentSpecsId, ProductDetailActivity.this.mStrSurfacePic, ProductDetailActivity.this.mCurrentPrice);

            List<ShopCarBean.GoodsListBean> listBeans = new ArrayList<>();
            listBeans.add(bean);
            if (ProductDetailActivity.this.isIntegral) {
              Intent intent = new Intent(ProductDetailActivity.this, CreateOrderForIntegralGoodsActivity.class);
              intent.putExtra("GOODS_DATA_JSON", JSONArray.toJSON(listBeans).toString());
              intent.putExtra("GOODS_TOTAL_PRICE", (double) ProductDetailActivity.this.mCurrentCount * ProductDetailActivity.this.mCurrentPrice);
              ProductDetailActivity.this.startActivity(intent);
            } else {
              Intent intent = new Intent(ProductDetailActivity.this, CreateOrderForGoodsActivity.class);
              intent.putExtra("GOODS_DATA_JSON", JSONArray.toJSON(listBeans).toString());
              intent.putExtra("GOODS_TOTAL_PRICE", (double) ProductDetailActivity.this.mCurrentCount * ProductDetailActivity.this.mCurrentPrice);
              ProductDetailActivity.this.startActivity(intent);
            }
          }
        });
        this.mDetailDialog.show();
      }
      break;
    case R.id.rl_service_detail:
      if ((this.mDetailDialog != null) && (this.mDetailDialog.isShowing())) {
        this.mDetailDialog.dismiss();
      }
      // The three-argument constructor shows only the service text; it replaces mDetailDialog, so
      // the next spec dialog dismisses it if it is still open.
      this.mDetailDialog = new ProductDetailDialog(this, getWindowManager(), this.mServiceContent);
      this.mDetailDialog.show();
      break;
    case R.id.rl_appraise:
      // Reviews are listed on their own screen, keyed by the same goods id.
      Intent intent = new Intent(this, AppraiseListActivity.class);
      intent.putExtra("GOODS_ID", this.mCurrentGoodsId);
      startActivity(intent);
      break;
    default:
      break;
    }
  }

  /**
   * Shows a loading dialog that onFinished closes. A statusCode of 1 means success, and only the
   * first element of "data" is used. An empty "data" array throws JSONException, which is printed
   * and shown as a data error, leaving the page unfilled.
   */
  public void getProductDetail(int goodsId)
  {
    this.mLoadingDialog = new LoadingDialog(this, "加载中...");
    this.mLoadingDialog.show();
    RequestUtils.getInstance().getProductDetail(getLoginUserId(), goodsId, new Callback.CommonCallback<String>()
    {
      public void onSuccess(String result) {
        Log.d(ProductDetailActivity.this.TAG, "getProductDetail===========" + result.toString());
        try {
          JSONObject object = new JSONObject(result);
          // getInt and getString throw JSONException when a key is missing, and the catch below
          // turns that into a data-error toast.
          int statusCode = object.getInt("statusCode");
          String statusHint = object.getString("statusHint");
          if (statusCode == 1) {
            // A null or absent "data" with status 1 leaves the page unfilled and shows no message.
            if (!object.isNull("data")) {
              // The first array element is turned back into text and parsed by fastjson into
              // ProductDetail; any further elements are ignored.
              ProductDetail productDetail = com.alibaba.fastjson.JSONObject.parseObject(object.getJSONArray("data").getJSONObject(0).toString(), ProductDetail.class);

              // The banner is filled only when a rolling-picture list is present; each picture URL
              // becomes one BannerItem.
              if (productDetail.getTrundlePicList() != null) {
                List<BannerItem> bannerItemList = new ArrayList<>();
                for (ProductDetail.TrundlePicListBean bean : productDetail
                  .getTrundlePicList()) {
                  bannerItemList.add(new BannerItem(bean.getPicUrl(), 0));
                }
                ProductDetailActivity.this.setViewPagerData(bannerItemList);
              }
              ProductDetailActivity.this.mStrSurfacePic = productDetail.getSurfacePic();
              // The market price is kept as text for the spec dialogs; the label below shows it
              // with "积分" or "¥" according to isIntegral.
              ProductDetailActivity.this.mStrPrice = (productDetail.getMarketPrice() + "");
              ProductDetailActivity.this.mJsonSpecsList = JSON.toJSONString(productDetail.getSpecsList());

              ProductDetailActivity.this.mTvProductTitle.setText(ProductDetailActivity.this.stringIsNull(productDetail.getGoodsDesc()));
              ProductDetailActivity.this.mTvTypeNum.setText("型号：" + ProductDetailActivity.this.stringIsNull(productDetail.getVersion()));
              ProductDetailActivity.this.mTvSaleCount.setText("销量" + ProductDetailActivity.this.stringIsNull(productDetail.getSalesVolume() + ""));
              ProductDetailActivity.this.mTvSaleAddress.setText(ProductDetailActivity.this.stringIsNull(productDetail.getYieldly()));
              if (ProductDetailActivity.this.isIntegral)
                ProductDetailActivity.this.tv_product_price.setText(productDetail.getMarketPrice() + "积分");
              else
                ProductDetailActivity.this.tv_product_price.setText("¥" + ProductDetailActivity.this.stringIsNull(productDetail.getMarketPrice() + ""));
              ProductDetailActivity.this.mServiceContent = ProductDetailActivity.this.stringIsNull(productDetail.getServiceDesc());

              ProductDetailActivity.this.isCollect = productDetail.getIsCollect();
              ProductDetailActivity.this.mPhoneNum = ProductDetailActivity.this.stringIsNull(productDetail.getContactWay());

              // Pay way 1 shows the buy bar and the price; any other value hides the price, shows
              // tv_under_line and sets isUnderLine, which reroutes the size row.
              if (productDetail.getGoodsPayWay() == 1) {
                ProductDetailActivity.this.isUnderLine = false;
                ProductDetailActivity.this.mTvSaleType.setText("支持线上交易");
                ProductDetailActivity.this.mLLBuy.setVisibility(View.VISIBLE);
                ProductDetailActivity.this.mIvShoppingCar.setVisibility(View.VISIBLE);
                ProductDetailActivity.this.tv_product_price.setVisibility(View.VISIBLE);
              } else {
                ProductDetailActivity.this.isUnderLine = true;
                ProductDetailActivity.this.mTvSaleType.setText("仅限线下交易");
                ProductDetailActivity.this.tv_under_line.setVisibility(View.VISIBLE);
                ProductDetailActivity.this.mIvShoppingCar.setVisibility(View.VISIBLE);
                ProductDetailActivity.this.tv_product_price.setVisibility(View.GONE);
              }
              // Only isCollect 1 changes the icon here; any other value leaves the icon from the
              // layout.
              if (ProductDetailActivity.this.isCollect == 1) {
                ProductDetailActivity.this.mIvCollect.setImageResource(R.mipmap.ic_collect_select);
              }

              // Each detail picture is inflated into its own row and appended to mLLDetailImg in
              // list order.
              if (productDetail.getDetailsPicList() != null) {
                for (ProductDetail.DetailsPicListBean bean : productDetail
                  .getDetailsPicList()) {
                  View view = LayoutInflater.from(ProductDetailActivity.this.getBaseContext()).inflate(R.layout.item_product_detail_pic, null);
                  ImageView imageView = (ImageView)view.findViewById(R.id.iv_detail_pic);
                  // The picture path is appended to a fixed host prefix; Glide shows the holder
                  // image while loading and on error, and it caches all versions on disk.
                  Glide.with(ProductDetailActivity.this.getBaseContext()).load("http://www.store.example" + bean.getPicUrl()).apply(new RequestOptions().error(ProductDetailActivity.this.getResources().getDrawable(R.mipmap.bg_holder_1920)).placeholder(R.mipmap.bg_holder_1920).diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);

                  ProductDetailActivity.this.mLLDetailImg.addView(view);
                }
              }
            }
          } else {
            // A status other than 1 shows the server's statusHint as a toast.
            ToastUtil.toShortToast(ProductDetailActivity.this.getBaseContext(), statusHint);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          ProductDetailActivity.this.ToastDataException(ProductDetailActivity.this.getBaseContext());
        }
      }

      public void onError(Throwable ex, boolean isOnCallback)
      {
        Log.d(ProductDetailActivity.this.TAG, "getProductDetail-onError===========" + ex.toString());
        ProductDetailActivity.this.handleException(ex);
      }

      public void onCancelled(Callback.CancelledException cex)
      {
        Log.d(ProductDetailActivity.this.TAG, "getProductDetail-onCancelled===========" + cex.toString());
      }

      public void onFinished()
      {
        Log.d(ProductDetailActivity.this.TAG, "getProductDetail-onFinished===========");
        // xUtils calls onFinished after success, error or cancel, so the loading dialog closes in
        // every case.
        ProductDetailActivity.this.mLoadingDialog.dismiss();
      }
    });
  }

  // Fades the header bar in and swaps the back/cart icons as the banner scrolls out of view.
  public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy)
  {
    Log.i(this.TAG, "y:-------->" + y);
    if (y <= 0)
    {
      Log.i(this.TAG, "y <= 0:----------->");

      // At or above the top, the header is fully transparent and the title is hidden.
      this.mLLHeadLayout.setBackgroundColor(Color.argb(0, 247, 247, 247));
      this.mTvPageTitle.setAlpha(0.0F);
    } else if ((y > 0) && (y <= this.imageHeight))
    {
      // The fade scales linearly: with imageHeight 600 and y 150, scale_all is 0.25 and alpha_all
      // is 63, so the title shows at 25% over a header that is about a quarter opaque.
      float scale_all = (float) y / this.imageHeight;
      int alpha_all = (int)(255.0F * scale_all);

      this.mTvPageTitle.setAlpha(scale_all);
      this.mLLHeadLayout.setBackgroundColor(Color.argb(alpha_all, 247, 247, 247));

      // First half of the banner: the _1 icons fade out; for y 150 of 600, scale is 150/300 = 0.5
      // and the icon alpha is 0.5; imageHeight / 2 is integer division, so a height of 601 splits
      // at 300.
      if ((y > 0) && (y <= this.imageHeight / 2)) {
        Log.i(this.TAG, "滑动距离小于banner图的高度---->" + this.imageHeight);
        this.mIvBack.setImageResource(R.mipmap.ic_back_1);
        this.mIvShoppingCar.setImageResource(R.mipmap.ic_shopping_car_1);
        float scale = (float) y / (this.imageHeight / 2);
        this.mIvBack.setAlpha(1.0F - scale);
        this.mIvShoppingCar.setAlpha(1.0F - scale);
      } else if ((y > this.imageHeight / 2) && (y <= this.imageHeight)) {
        Log.i(this.TAG, "滑动距离小于banner图的高度---->" + this.imageHeight);
        this.mIvBack.setImageResource(R.mipmap.ic_back_2);
        this.mIvShoppingCar.setImageResource(R.mipmap.ic_shopping_car_2);
        float scale = (float) y / this.imageHeight;
        this.mIvBack.setAlpha(scale);
        this.mIvShoppingCar.setAlpha(scale);
      }
    } else {
      Log.i(this.TAG, "滑动到banner下面---->" + this.imageHeight);
      // Below the banner the header uses the solid color_f7 and every element is fully opaque; the
      // icon images keep whichever set was applied last.
      this.mLLHeadLayout.setBackgroundColor(getResources().getColor(R.color.color_f7));
      this.mTvPageTitle.setAlpha(1.0F);
      this.mIvBack.setAlpha(1.0F);
      this.mIvShoppingCar.setAlpha(1.0F);
    }
  }

  /**
   * Fills the banner with one page per BannerItem, sets the dot indicators and starts the
   * automatic page turning.
   */
  private void setViewPagerData(List<BannerItem> datas)
  {
    // Page clicks go to a listener whose body is empty.
    this.mNormalViewPager.setBannerPageClickListener(new MZBannerView.BannerPageClickListener()
    {
      public void onPageClick(View view, int position) {
      }
    });
    this.mNormalViewPager.setIndicatorRes(R.drawable.dot_unselect_image, R.drawable.dot_select_image);
    this.mNormalViewPager.setPages(datas, new MZHolderCreator<ViewPagerHolder>()
    {
      public ViewPagerHolder createViewHolder()
      {
        return new ViewPagerHolder();
      }
    });
    // Once started, the banner turns to the next page every 5000 ms.
    this.mNormalViewPager.setDelayedTime(5000);
    this.mNormalViewPager.start();
  }

  /**
   * Dials mPhoneNum; called from the call dialog's onCall, and called again from
   * onRequestPermissionsResult once the permission is granted.
   */
  public void requestCallPhone()
  {
    Intent intent;
    // With CALL_PHONE granted, ACTION_CALL dials the number directly; without it, the system
    // prompt is requested under CALL_PHONE_REQUEST_CODE, and its result comes back to
    // onRequestPermissionsResult.
    if (checkPermission(getBaseContext(), "android.permission.CALL_PHONE")) {
      intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + this.mPhoneNum));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    }
    else {
      requestPermission("android.permission.CALL_PHONE", CALL_PHONE_REQUEST_CODE);
    }
  }

  /**
   * For CALL_PHONE_REQUEST_CODE, a granted result makes the call; a refused one opens a dialog that can
   * send the user to this app's settings page, and a cancelled prompt (no results) does nothing.
   * Other codes go to the base class.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    if (requestCode == CALL_PHONE_REQUEST_CODE)
    {
      // Only the first result is checked, because only one permission is requested under this
      // code.
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
        requestCallPhone();
      else if (grantResults.length > 0)
      {
        new AlertDialog.Builder(this).setTitle("无法拨打电话").setMessage("原因：您未开启电话权限，请前往设置权限页面设置允许电话权限。").setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialogInterface, int i)
          {
            dialogInterface.dismiss();
          }
        })
          .setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialogInterface, int i)
          {
            try
            {
              // The positive button opens this app's details page in system settings; if that
              // activity cannot start, the exception is only printed.
              Uri packageURI = Uri.parse("package:" + ProductDetailActivity.this.getPackageName());
              Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI);
              ProductDetailActivity.this.startActivity(intent);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        })
          .show();
      }
    }
    else
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Sends the goods, spec and count to the cart service; called from the confirm callbacks of the
   * add-to-cart dialog and the size-row dialog.
   */
  public void addProductToShopCar(int productId, int specId, int orderCount)
  {
    RequestUtils.getInstance().addProductToShoppingCar(getLoginUserId(), productId, specId, orderCount, "", new Callback.CommonCallback<String>()
    {
      public void onSuccess(String result) {
        Log.d(ProductDetailActivity.this.TAG, "addProductToShoppingCar===========" + result.toString());
        try {
          JSONObject object = new JSONObject(result);
          int statusCode = object.getInt("statusCode");
          String statusHint = object.getString("statusHint");
          // The server's statusHint is shown for every reply that parses, success or not; only
          // status 1 posts ShoppingCarEvent on the default EventBus, so subscribers there can
          // react to the change.
          ToastUtil.toShortToast(ProductDetailActivity.this.getBaseContext(), statusHint);
          if (statusCode == 1)
          {
            EventBus.getDefault().post(new ShoppingCarEvent());
          }
        } catch (JSONException e) {
          // An unparseable reply is only printed; the user sees no toast.
          e.printStackTrace();
        }
      }

      public void onError(Throwable ex, boolean isOnCallback)
      {
        Log.d(ProductDetailActivity.this.TAG, "addProductToShoppingCar-onError===========" + ex.toString());
        ProductDetailActivity.this.handleException(ex);
      }

      public void onCancelled(Callback.CancelledException cex)
      {
        Log.d(ProductDetailActivity.this.TAG, "addProductToShoppingCar-onCancelled===========" + cex.toString());
      }

      public void onFinished()
      {
        Log.d(ProductDetailActivity.this.TAG, "addProductToShoppingCar-onFinished===========");
        // This request shows no dialog of its own; it dismisses the mLoadingDialog created in
        // getProductDetail.
        ProductDetailActivity.this.mLoadingDialog.dismiss();
      }
    });
  }

  /**
   * Asks the collect service to toggle the favourite state of goodsId; called from the ll_collect
   * click.
   */
  public void handleCollect(int goodsId)
  {
    RequestUtils.getInstance().handleCollect(getLoginUserId(), 1, goodsId, new Callback.CommonCallback<String>()
    {
      public void onSuccess(String result) {
        Log.d(ProductDetailActivity.this.TAG, "handleCollect===========" + result.toString());
        try {
          JSONObject object = new JSONObject(result);
          int statusCode = object.getInt("statusCode");
          String statusHint = object.getString("statusHint");
          // statusHint is shown for any reply that parses; only status 1 flips isCollect and swaps
          // the icon, so the local state follows the server only while requests succeed.
          ToastUtil.toShortToast(ProductDetailActivity.this.getBaseContext(), statusHint);
          if (statusCode == 1)
            if (ProductDetailActivity.this.isCollect == 1) {
              ProductDetailActivity.this.isCollect = 0;
              ProductDetailActivity.this.mIvCollect.setImageResource(R.mipmap.ic_collect_normal);
            } else {
              ProductDetailActivity.this.isCollect = 1;
              ProductDetailActivity.this.mIvCollect.setImageResource(R.mipmap.ic_collect_select);
            }
        }
        catch (JSONException e) {
          e.printStackTrace();
        }
      }

      public void onError(Throwable ex, boolean isOnCallback)
      {
        Log.d(ProductDetailActivity.this.TAG, "handleCollect-onError===========" + ex.toString());
        ProductDetailActivity.this.handleException(ex);
      }

      public void onCancelled(Callback.CancelledException cex)
      {
        Log.d(ProductDetailActivity.this.TAG, "handleCollect-onCancelled===========" + cex.toString());
      }

      // No loading dialog is shown for this request, so onFinished only logs.
      public void onFinished()
      {
        Log.d(ProductDetailActivity.this.TAG, "handleCollect-onFinished===========");
      }
    });
  }
}
