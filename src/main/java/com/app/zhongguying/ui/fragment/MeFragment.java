/*
 * Builds the profile screen: on creation it binds the layout's views, loads the avatar, shows the
 * stored user name and a masked account, and hides menu entries according to the stored role id.
 * The role id is kept in a field because the single click handler reads it again to decide whether
 * the personal-info entry opens anything. Every other bound entry starts one activity, and the
 * order entries all open the same order list, differing only in an ORDER_STATUS extra. All user
 * data is read through UserMsgUtil with the fragment's context, so the fragment must be attached
 * when these run.
 */
package com.app.zhongguying.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.base.BaseFragment;
import com.app.zhongguying.ui.activity.article.MyArticleListActivity;
import com.app.zhongguying.ui.activity.my_address.MyAddressListActivity;
import com.app.zhongguying.ui.activity.personal_msg.CheckUserMoneyMsgActivity;
import com.app.zhongguying.ui.activity.personal_msg.CollectListActivity;
import com.app.zhongguying.ui.activity.personal_msg.CreateInviteCodeActivity;
import com.app.zhongguying.ui.activity.personal_msg.LowerUserListActivity;
import com.app.zhongguying.ui.activity.personal_msg.PersonalMsgActivity;
import com.app.zhongguying.ui.activity.personal_msg.SettingActivity;
import com.app.zhongguying.ui.activity.products.MyIntegralGoodsListActivity;
import com.app.zhongguying.ui.activity.products.ProductOrderListActivity;
import com.app.zhongguying.ui.activity.toolbox.BillListActivity;
import com.app.zhongguying.ui.activity.toolbox.ChildUserListActivity;
import com.app.zhongguying.ui.activity.toolbox.DemandListActivity;
import com.app.zhongguying.ui.activity.toolbox.ProductAgreementListActivity;
import com.app.zhongguying.ui.activity.toolbox.QueryExpressDeliveryActivity;
import com.app.zhongguying.ui.activity.toolbox.UpgradeTechnologistActivity;
import com.app.zhongguying.utils.GlideCircleTransformWithBorder;
import com.app.zhongguying.utils.UserMsgUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class MeFragment extends BaseFragment {

    @BindView(R.id.personal_pic)
    ImageView mImgPersonalPic;
    @BindView(R.id.tv_name)
    TextView mTvUserName;
    @BindView(R.id.tv_phone_num)
    TextView mTvPhoneNum;
    @BindView(R.id.rl_create_invite_code)
    RelativeLayout mRlCreateInviteCode;

    @BindView(R.id.rl_all_order)
    RelativeLayout mRlAllOrder;
    @BindView(R.id.ll_other_order_stutas)
    LinearLayout mLlOtherOrder;
    @BindView(R.id.ll_wait_pay)
    LinearLayout mRlWaitPay;
    @BindView(R.id.ll_wait_send)
    LinearLayout mRlWaitSend;
    @BindView(R.id.ll_wait_delivery)
    LinearLayout mRlWaitDelivery;
    @BindView(R.id.ll_evaluate)
    LinearLayout mRlEvaluate;
    @BindView(R.id.ll_service_after_sale)
    LinearLayout mRlServiceAfterSale;

    @BindView(R.id.rl_delivery_address)
    RelativeLayout mRlDeliveryAddress;
    @BindView(R.id.rl_my_agreement_list)
    RelativeLayout rl_my_agreement_list;
    @BindView(R.id.rl_my_integral)
    RelativeLayout rl_my_integral;

    @BindView(R.id.rl_balance)
    RelativeLayout mRlBalance;
    @BindView(R.id.rl_lower_vip)
    RelativeLayout mRlLowerVip;
    @BindView(R.id.rl_logistical)
    RelativeLayout mRlLoginstical;
    @BindView(R.id.rl_create_demand)
    RelativeLayout mRlCreateDemand;
    @BindView(R.id.rl_child_user_setting)
    RelativeLayout mRlChildUserSetting;
    @BindView(R.id.rl_upgrade_technolo)
    RelativeLayout rl_upgrade_technolo;
    @BindView(R.id.rl_create_Article)
    RelativeLayout rl_create_Article;
    @BindView(R.id.rl_my_bill)
    RelativeLayout rl_my_bill;
    /**
     * Set once in onCreateView from stored user data and read again by onClick; both the switch
     * there and the personal-info check compare it with fixed ids.
     */
    int mRoleId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // Binding must come before everything below, since every @BindView field stays null until
        // then and loadHeadPic and the setText calls use them.
        ButterKnife.bind(this, view);
        loadHeadPic();
        mTvUserName.setText(UserMsgUtil.getUserName(getContext()));
        // The account goes through getStringMi, so it must be at least 11 characters long or the
        // substring call throws and the view is never returned.
        mTvPhoneNum.setText(getStringMi(UserMsgUtil.getAccount(getContext())));
        mRoleId = UserMsgUtil.getRoleId(getContext());
        // hide menu entries depending on the user's role
        switch (mRoleId) {
            // Ids that match no case keep every entry visible; entries hidden here stay wired in
            // onClick, but a GONE view receives no clicks.
            case 3:
                rl_my_agreement_list.setVisibility(View.GONE);
                mRlChildUserSetting.setVisibility(View.GONE);
                rl_create_Article.setVisibility(View.GONE);
                break;
            case 4:
                rl_my_agreement_list.setVisibility(View.GONE);
                mRlChildUserSetting.setVisibility(View.GONE);
                rl_upgrade_technolo.setVisibility(View.GONE);
                break;
            case 5:
                mRlLowerVip.setVisibility(View.GONE);
                mRlCreateInviteCode.setVisibility(View.GONE);
                rl_upgrade_technolo.setVisibility(View.GONE);
                rl_create_Article.setVisibility(View.GONE);
                break;
            case 6:
                mRlLowerVip.setVisibility(View.GONE);
                mRlCreateInviteCode.setVisibility(View.GONE);
                mRlBalance.setVisibility(View.GONE);
                mRlLowerVip.setVisibility(View.GONE);
                mRlCreateInviteCode.setVisibility(View.GONE);
                mRlChildUserSetting.setVisibility(View.GONE);
                rl_upgrade_technolo.setVisibility(View.GONE);
                rl_create_Article.setVisibility(View.GONE);
                rl_my_integral.setVisibility(View.GONE);
                rl_my_bill.setVisibility(View.GONE);
                break;
            // Of the click entries, only setting, rl_personal_msg, rl_my_collect and the single
            // order-status views are left untouched by this case.
            case 7:
                mRlAllOrder.setVisibility(View.GONE);
                mLlOtherOrder.setVisibility(View.GONE);
                mRlDeliveryAddress.setVisibility(View.GONE);
                rl_my_agreement_list.setVisibility(View.GONE);
                mRlChildUserSetting.setVisibility(View.GONE);
                mRlBalance.setVisibility(View.GONE);
                mRlLowerVip.setVisibility(View.GONE);
                mRlCreateInviteCode.setVisibility(View.GONE);
                mRlLoginstical.setVisibility(View.GONE);
                mRlDeliveryAddress.setVisibility(View.GONE);
                mRlCreateDemand.setVisibility(View.GONE);
                rl_upgrade_technolo.setVisibility(View.GONE);
                rl_create_Article.setVisibility(View.GONE);
                rl_my_integral.setVisibility(View.GONE);
                rl_my_bill.setVisibility(View.GONE);
                break;
            // Unlike case 7, this keeps rl_create_demand and rl_create_Article visible along with
            // setting, rl_personal_msg, rl_my_collect and the order-status views.
            case 8:
                mRlAllOrder.setVisibility(View.GONE);
                mLlOtherOrder.setVisibility(View.GONE);
                mRlDeliveryAddress.setVisibility(View.GONE);
                mRlBalance.setVisibility(View.GONE);
                mRlLowerVip.setVisibility(View.GONE);
                mRlCreateInviteCode.setVisibility(View.GONE);
                mRlLoginstical.setVisibility(View.GONE);
                rl_my_agreement_list.setVisibility(View.GONE);
                mRlChildUserSetting.setVisibility(View.GONE);
                rl_upgrade_technolo.setVisibility(View.GONE);
                rl_my_integral.setVisibility(View.GONE);
                rl_my_bill.setVisibility(View.GONE);
                break;
        }
        return view;
    }

    /**
     * Loads the avatar from a fixed host joined with the stored relative path; the default
     * drawable shows while loading and on failure, and the image is drawn with a circular border 2
     * wide in a partly transparent white. getContext() and getActivity() must be non-null, so call
     * it only while attached and after binding.
     */
    public void loadHeadPic() {
        Glide.with(getContext())
                .load("http://www.shop.example" + UserMsgUtil.getHeadPortraaitPath(getContext()))
                .apply(new RequestOptions()
                        .error(getActivity().getResources().getDrawable(R.mipmap.ic_default_personal_pic))
                        .placeholder(R.mipmap.ic_default_personal_pic)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideCircleTransformWithBorder(getContext(), 2, Color.parseColor("#ccffffff"))))
                .into(mImgPersonalPic);
    }

    // masks the middle digits of the account
    private String getStringMi(String content) {
        // Keeps the characters at indexes 0 to 2 and 9 to 10 and puts six asterisks in place of
        // indexes 3 to 8, so 13812345678 becomes 138******78. Anything past index 10 is dropped,
        // and a null or shorter string throws.
        return content.substring(0, 3) + "******" + content.substring(9, 11);
    }


    /**
     * ButterKnife routes clicks on every listed id to this one method; an id added here also needs
     * a case below, or its click does nothing.
     */
    @OnClick({R.id.setting, R.id.rl_personal_msg, R.id.rl_all_order,
            R.id.ll_wait_pay, R.id.ll_wait_send,
            R.id.ll_wait_delivery, R.id.ll_evaluate,
            R.id.ll_service_after_sale, R.id.rl_my_collect,
            R.id.rl_delivery_address, R.id.rl_balance,
            R.id.rl_lower_vip, R.id.rl_create_invite_code,
            R.id.rl_logistical, R.id.rl_create_demand,
            R.id.rl_child_user_setting, R.id.rl_my_bill,
            R.id.rl_upgrade_technolo,R.id.rl_create_Article,
            R.id.rl_my_integral, R.id.rl_my_agreement_list})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting://    设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rl_child_user_setting://    子账号
                startActivity(new Intent(getActivity(), ChildUserListActivity.class));
                break;
            case R.id.rl_personal_msg://      个人中心
                // Only roles 3, 4 and 5 open the personal-info screen; for any other role the tap
                // is ignored without a message.
                if (mRoleId == 3
                        ||mRoleId == 4
                        ||mRoleId == 5)
                    startActivity(new Intent(getActivity(), PersonalMsgActivity.class));
                break;

            case R.id.rl_all_order://        所有订单
                // All the order entries open ProductOrderListActivity and differ only in the
                // ORDER_STATUS int sent: 0 for the full list and 2 to 5 for the single entries,
                // with 1 never sent from here.
                Intent intent = new Intent(getActivity(), ProductOrderListActivity.class);
                intent.putExtra("ORDER_STATUS", 0);
                startActivity(intent);
                break;
            case R.id.ll_wait_pay://      待付款
                Intent intent1 = new Intent(getActivity(), ProductOrderListActivity.class);
                intent1.putExtra("ORDER_STATUS", 2);
                startActivity(intent1);
                break;
            case R.id.ll_wait_send://      待发货
                Intent intent2 = new Intent(getActivity(), ProductOrderListActivity.class);
                intent2.putExtra("ORDER_STATUS", 3);
                startActivity(intent2);
                break;
            case R.id.ll_wait_delivery://      待收货
                Intent intent3 = new Intent(getActivity(), ProductOrderListActivity.class);
                intent3.putExtra("ORDER_STATUS", 4);
                startActivity(intent3);
                break;
            case R.id.ll_evaluate://      待评价
                Intent intent4 = new Intent(getActivity(), ProductOrderListActivity.class);
                intent4.putExtra("ORDER_STATUS", 5);
                startActivity(intent4);
                break;
            case R.id.ll_service_after_sale://      售后服务
                // After-sale opens no screen; it only calls ToastInDevelopment with the host
                // activity.
                ToastInDevelopment(getActivity());
                break;


            case R.id.rl_my_agreement_list://      我的协议
                startActivity(new Intent(getActivity(), ProductAgreementListActivity.class));
                break;
            case R.id.rl_my_bill://      我的对账
                startActivity(new Intent(getActivity(), BillListActivity.class));
                break;

            case R.id.rl_my_integral://      我的积分
                startActivity(new Intent(getActivity(), MyIntegralGoodsListActivity.class));
                break;
            case R.id.rl_my_collect://      我的收藏
                startActivity(new Intent(getActivity(), CollectListActivity.class));
                break;
            case R.id.rl_delivery_address://   收货地址管理
                startActivity(new Intent(getActivity(), MyAddressListActivity.class));
                break;

            case R.id.rl_balance://   查看余额
                startActivity(new Intent(getActivity(), CheckUserMoneyMsgActivity.class));
                break;
            case R.id.rl_lower_vip://   下级VIP
                startActivity(new Intent(getActivity(), LowerUserListActivity.class));
                break;
            case R.id.rl_create_invite_code://   创建用户
                startActivity(new Intent(getActivity(), CreateInviteCodeActivity.class));
                break;
            case R.id.rl_logistical://   物流查询
                startActivity(new Intent(getActivity(), QueryExpressDeliveryActivity.class));
                break;
            case R.id.rl_create_demand://   发布需求
                startActivity(new Intent(getActivity(), DemandListActivity.class));
                break;
            case R.id.rl_upgrade_technolo://升级技术员
                startActivity(new Intent(getActivity(), UpgradeTechnologistActivity.class));

                break;

            case R.id.rl_create_Article://我的文章
                startActivity(new Intent(getActivity(), MyArticleListActivity.class));
                break;
        }
    }
}
