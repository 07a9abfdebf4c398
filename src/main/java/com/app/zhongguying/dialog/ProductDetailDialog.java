/*
 * Builds and runs a bottom sheet for a product page in one of two modes fixed at construction:
 * after-sale service text, or a spec and quantity picker. Each constructor stores its inputs and
 * mode flags, calls initView to create the Dialog and wire only that mode's views, then sizes the
 * window to full screen width and two thirds of its height. In picker mode, the spec list parsed
 * from JSON fills a RadioGroup. Taps on close, add-to-cart, buy or confirm report the chosen spec,
 * count, position and market price through DialogCallback. The dialog itself is reached only
 * through show, hide, dismiss and isShowing.
 */
package com.app.zhongguying.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.app.zhongguying.R;
import com.app.zhongguying.bean.ProductDetail;
import com.app.zhongguying.utils.ToastUtil;
import com.app.zhongguying.utils.UserMsgUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Bottom-anchored dialog with two modes, chosen by constructor. One shows the after-sale service
 * text. The other picks a spec and a quantity and reports the choice through DialogCallback.
 * Only the views of the active mode are looked up, so the other mode's view fields stay null.
 */
public class ProductDetailDialog implements View.OnClickListener{
    /**
     * Created anew in initView; every public show/hide/dismiss call goes to this instance, so
     * initView must have run before any of them.
     */
    private Dialog dialog;
    private Context mContext;
    /**
     * This flag and the isChooseSize and isIntegral flags are read only inside initView, which is
     * why both constructors assign them before calling it.
     */
    boolean isUnderLine = false;
    boolean isChooseSize;
    private RadioGroup mRadioGroup;
    ImageView iv_product_pic,iv_decrease_count,iv_increase_count;
    RelativeLayout rl_service_detail,rl_choose_size;
    TextView tv_product_price,tv_count,tv_title_choose_type,tv_confirm,tv_content;
    TextView tv_detail_shop_car,tv_detail_buy;
    LinearLayout ll_buy;
    boolean isIntegral = false;
    /**
     * Quantity starts at 1; the decrease listener keeps it at 1 or more, and the increase listener
     * has no upper bound.
     */
    private int mCurrentCount = 1;
    /**
     * -1 means no spec chosen; otherwise an index into mSpecsList, which is also the id of the
     * matching RadioButton because buttons are given ids 0..n-1.
     */
    private int mCurrentCheckPos;
    List<ProductDetail.SpecsListBean> mSpecsList;
    private DialogCallback dialogcallback;
    String jsonItemList;
    String pic_url;//商品大图url
    String serviceContent; //售后保障文本
    String price;
    /**
     * Mode switch read by initView: true builds only the service section, false only the picker
     * section.
     */
    private boolean isServise;
    /**
     * Service-text mode: only the text and a confirm button that dismisses are wired.
     */
    public ProductDetailDialog(Context context, WindowManager windowManager, String serviceContent) {
        super();
        mContext = context;
        this.serviceContent = serviceContent;
        isServise = true;
        // Must run before getWindow below, because the Dialog is created inside initView.
        initView();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogAnimationStyle); //设置Dialog进入进出动画效果
        Display display = windowManager.getDefaultDisplay();//为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        p.width = display.getWidth(); //宽度设置为屏幕的宽
        // Integer maths, e.g. a 1920-pixel-tall display gives 1920*2/3 = 1280 pixels.
        p.height = display.getHeight()*2/3; //高度设置为屏幕的2/3
        dialogWindow.setAttributes(p);
    }


    /**
     * Picker mode; checkPos must be -1 or a valid index into the parsed spec list, since it is
     * used directly with mSpecsList.get.
     */
    public ProductDetailDialog(Context context, WindowManager windowManager, String pic_url, String price, String jsonItemList,
                               boolean isUnderLine, boolean isChooseSize, int checkPos,boolean isIntegral){
        super();
        mContext = context;
        this.pic_url = pic_url;
        this.price = price;
        this.jsonItemList = jsonItemList;
        this.isUnderLine = isUnderLine;
        this.isChooseSize = isChooseSize;
        this.mCurrentCheckPos = checkPos;
        // Parsed before initView because setRadioGroupDataToView, called from there, builds one
        // button per entry.
        this.mSpecsList = JSONArray.parseArray(jsonItemList,ProductDetail.SpecsListBean.class);
        this.isIntegral = isIntegral;
        isServise = false;
        initView();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogAnimationStyle); //设置Dialog进入进出动画效果
        Display display = windowManager.getDefaultDisplay();//为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        p.width = display.getWidth(); //宽度设置为屏幕的宽
        p.height = display.getHeight()*2/3; //高度设置为屏幕的2/3
        dialogWindow.setAttributes(p);
    }

    public void initView(){
        dialog = new Dialog(mContext, R.style.dialog_style);
        dialog.setCanceledOnTouchOutside(true);// 点击外部窗口消失
        dialog.setContentView(R.layout.dialog_product_detail);
        // Both sections are looked up in either mode, but only the one matching isServise is made
        // visible.
        rl_service_detail = (RelativeLayout) dialog.findViewById(R.id.ll_service_detail);
        rl_choose_size = (RelativeLayout) dialog.findViewById(R.id.rl_choose_size);

        if(isServise){
            rl_service_detail.setVisibility(View.VISIBLE);
            tv_content = (TextView) dialog.findViewById(R.id.tv_content);
            tv_content.setText(serviceContent);
            dialog.findViewById(R.id.tv_service_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }else{
            rl_choose_size.setVisibility(View.VISIBLE);
            mRadioGroup = (RadioGroup) dialog.findViewById(R.id.rg_choose_size);
            iv_product_pic = (ImageView) dialog.findViewById(R.id.iv_product_pic);
            iv_decrease_count = (ImageView) dialog.findViewById(R.id.iv_decrease_count);
            iv_increase_count = (ImageView) dialog.findViewById(R.id.iv_increase_count);
            tv_product_price = (TextView) dialog.findViewById(R.id.tv_product_price);
            tv_count= (TextView) dialog.findViewById(R.id.tv_count);
            tv_title_choose_type= (TextView) dialog.findViewById(R.id.tv_title_choose_type);
            tv_confirm= (TextView) dialog.findViewById(R.id.tv_confirm);
            tv_detail_shop_car= (TextView) dialog.findViewById(R.id.tv_detail_shop_car);
            ll_buy= (LinearLayout) dialog.findViewById(R.id.ll_buy);
            tv_detail_buy= (TextView) dialog.findViewById(R.id.tv_detail_buy);
            // Initial price uses the passed-in price; if a spec is preselected,
            // setRadioGroupDataToView overwrites it with that spec's market price, suffixed with
            // points or prefixed with the yuan sign in the same way.
            if(isIntegral){
                tv_product_price.setText(price+"积分");
            }else{
                tv_product_price.setText("¥"+price);
            }
            tv_count.setText(mCurrentCount+"");
            // Decrease starts disabled because the count starts at its minimum of 1.
            iv_decrease_count.setAlpha(0.2f);
            iv_decrease_count.setClickable(false);
            iv_decrease_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guard for the minimum; the count never drops below 1 and the button is
                    // disabled again.
                    if(mCurrentCount <= 1){
                        tv_count.setText("1");
                        iv_decrease_count.setAlpha(0.4f);
                        iv_decrease_count.setClickable(false);
                    }else{
                        mCurrentCount--;
                        tv_count.setText(mCurrentCount+"");
                        // Reaching 1 disables decrease, so the next tap cannot go lower.
                        if(mCurrentCount == 1){
                            iv_decrease_count.setAlpha(0.4f);
                            iv_decrease_count.setClickable(false);
                        }
                    }
                }
            });
            iv_increase_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any increase re-enables decrease, since the count is then at least 2.
                    mCurrentCount ++;
                    tv_count.setText(mCurrentCount+"");
                    if(mCurrentCount > 1){
                        iv_decrease_count.setAlpha(1.0f);
                        iv_decrease_count.setClickable(true);
                    }
                }
            });

            dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a spec chosen, close does not dismiss here but reports the current
                    // selection through onCloseClick and leaves dismissing to the callback;
                    // setDialogCallback must therefore have been called before the user taps.
                    if(mCurrentCheckPos != -1){
                        dialogcallback.onCloseClick(mSpecsList.get(mCurrentCheckPos).getSpecsId(),mCurrentCount,mSpecsList.get(mCurrentCheckPos).getSpecs(),
                                mCurrentCheckPos,mSpecsList.get(mCurrentCheckPos).getMarketPrice());
                    }else{
                        dismiss();
                    }
                }
            });

            // The image address is a fixed host prefix joined to pic_url; the same drawable serves
            // as placeholder and error image, and both original and resized images are
            // disk-cached.
            Glide.with(mContext).load("http://www.shop.example"+pic_url).apply(new RequestOptions()
                    .error(mContext.getResources().getDrawable(R.mipmap.bg_holder_200))
                    .placeholder(R.mipmap.bg_holder_200)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(iv_product_pic);

            // Called after the price and title views are looked up, because it writes the selected
            // spec's name and price into them.
            setRadioGroupDataToView();
            // Delisted products get a dimmed confirm and a hidden price; no purchase listeners are
            // attached, so only close reacts.
            if(isUnderLine){
                //已下架
                tv_confirm.setAlpha(0.4f);
                tv_product_price.setVisibility(View.GONE);
            }else{
                tv_product_price.setVisibility(View.VISIBLE);
                // true shows the add-to-cart and buy buttons; false shows a single confirm button.
                if(isChooseSize){
                    //选择规格，加入购物车，立即购买
                    ll_buy.setVisibility(View.VISIBLE);
                    //积分商城不支持加入进货单
                    if(isIntegral){
                        tv_detail_shop_car.setAlpha(0.4f);
                    }else{
                        tv_detail_shop_car.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(mCurrentCheckPos != -1){
                                    dialogcallback.onConfirmClick(mSpecsList.get(mCurrentCheckPos).getSpecsId(),mCurrentCount,mSpecsList.get(mCurrentCheckPos).getSpecs(),
                                            mCurrentCheckPos,mSpecsList.get(mCurrentCheckPos).getMarketPrice());
                                }else{
                                    ToastUtil.toShortToast(mContext,"请选择规格");
                                }
                            }
                        });
                    }
                    //角色7、8无法购买
                    if(UserMsgUtil.getRoleId(mContext) == 7 || UserMsgUtil.getRoleId(mContext) == 8){
                        tv_detail_buy.setAlpha(0.4f);
                        tv_detail_buy.setClickable(false);
                    }else{
                        tv_detail_buy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(mCurrentCheckPos != -1){
                                    // onBuyClick takes specs text first and spec id second, the
                                    // reverse of onConfirmClick's order.
                                    dialogcallback.onBuyClick(mSpecsList.get(mCurrentCheckPos).getSpecs(),mSpecsList.get(mCurrentCheckPos).getSpecsId(),
                                            mCurrentCount,mCurrentCheckPos,mSpecsList.get(mCurrentCheckPos).getMarketPrice());
                                }else{
                                    ToastUtil.toShortToast(mContext,"请选择规格");
                                }
                            }
                        });
                    }

                }else{
                    tv_confirm.setVisibility(View.VISIBLE);
                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Without a selection this confirm does nothing, unlike the cart and
                            // buy buttons, which show a "please choose a spec" toast.
                            if(mCurrentCheckPos != -1){
                                dialogcallback.onConfirmClick(mSpecsList.get(mCurrentCheckPos).getSpecsId(),mCurrentCount,mSpecsList.get(mCurrentCheckPos).getSpecs(),
                                        mCurrentCheckPos,mSpecsList.get(mCurrentCheckPos).getMarketPrice());
                            }
                        }
                    });
                    // Confirm looks active only once a spec is chosen; the check-change listener
                    // raises it to full opacity on first selection.
                    if(mCurrentCheckPos != -1){
                        tv_confirm.setAlpha(1.0f);
                    }else{
                        tv_confirm.setAlpha(0.4f);
                    }
                }
            }

        }

    }

    /**
     * Rebuilds the spec buttons from mSpecsList, applies any preselected position and installs the
     * listener that tracks later choices; a null or empty list leaves the group empty.
     */
    public void setRadioGroupDataToView() {
        // Clears earlier buttons so repeated calls do not duplicate specs.
        if(mRadioGroup.getChildCount() != 0){
            mRadioGroup.removeAllViews();
        }
        if(mSpecsList!=null&&mSpecsList.size()>0){
            for (int i = 0; i < mSpecsList.size(); i++) {
                RadioButton rbtn=new RadioButton( mContext );//创建 循环创按钮
                RadioGroup.LayoutParams layoutParams=new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT
                );
                // Margins and padding are raw pixel values, not dp.
                layoutParams.setMargins(40,0,40,40);
                rbtn.setLayoutParams(layoutParams);
                rbtn.setText(mSpecsList.get(i).getSpecs());//设置按钮文字
                ColorStateList colorStateList = mContext.getResources().getColorStateList(R.color.rbtn_product_size_text_selector);
                rbtn.setTextColor(colorStateList);
                rbtn.setTextSize(16);
                rbtn.setPadding(40,20,40,20);
                rbtn.setGravity(Gravity.CENTER);
                rbtn.setBackgroundResource(R.drawable.product_detail_dialog_rbtn_selector);
                // An empty drawable replaces the radio circle so each option shows only its text
                // on the selector background.
                rbtn.setButtonDrawable(new BitmapDrawable((String) null));
                // Id equals list index, so the checked id passed to the listener can index
                // mSpecsList directly.
                rbtn.setId(i);//给每个rbtn设置一个id
                mRadioGroup.addView(rbtn,i);
            }
            // The preselection is checked before the listener is attached, so the title and price
            // are set here by hand instead of through onCheckedChanged.
            if(mCurrentCheckPos != -1){
                mRadioGroup.check(mCurrentCheckPos);
                tv_title_choose_type.setText("已选："+mSpecsList.get(mCurrentCheckPos).getSpecs());
                if(isIntegral){
                    tv_product_price.setText(mSpecsList.get(mCurrentCheckPos).getMarketPrice()+"积分");
                }else{
                    tv_product_price.setText("¥"+mSpecsList.get(mCurrentCheckPos).getMarketPrice());
                }
            }
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Stores the new position shared with the close, cart, buy and confirm
                    // listeners, and updates title and price like the preselection branch.
                    mCurrentCheckPos = i;
                    tv_title_choose_type.setText("已选："+mSpecsList.get(i).getSpecs());
                    if(isIntegral){
                        tv_product_price.setText(mSpecsList.get(i).getMarketPrice()+"积分");
                    }else{
                        tv_product_price.setText("¥"+mSpecsList.get(i).getMarketPrice());
                    }
                    if(mCurrentCheckPos != -1){
                        tv_confirm.setAlpha(1.0f);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_confirm:
                dismiss();
                break;
        }
    }

    /**
     * Must be called before the user taps close, cart, buy or confirm, since those listeners call
     * dialogcallback without a null check.
     */
    public void setDialogCallback(DialogCallback dialogcallback) {
        this.dialogcallback = dialogcallback;
    }

    /**
     * Receives the selection made in picker mode; marketPrice comes from the chosen spec, not from
     * the price string passed to the constructor.
     */
    public interface DialogCallback {
        /**
         * 加入购物车
         */
        public void onConfirmClick(int itemId, int currentCount, String specs, int selectSizeCheckedPosition,int marketPrice);

        /**
         * 立即购买
         */
        public void onBuyClick(String title,int itemId,int currentCount, int selectSizeCheckedPosition,int marketPrice);

        /***
         * 关闭
         * @param id 规格id
         * @param count 数量
         * @param specs 规格
         * @param checkedPos 选中的规格position
         * @param price 价格
         */
        public void onCloseClick(int id, int count, String specs, int checkedPos, int price);
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.hide();
    }

    /**
     * Also used by the service confirm button and by close when no spec is chosen.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
