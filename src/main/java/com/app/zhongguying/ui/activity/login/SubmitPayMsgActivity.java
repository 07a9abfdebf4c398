/*
 * Collects a payment type, a bank account and a transaction number and submits them for review. It
 * shows one of three panels: the form, under review, or rejected with a reason, chosen by the
 * status extra in the launching Intent. Submission takes two steps. The confirm button validates
 * the input and calls getPublicKey with a new SubmitPayMsgEvent. The EventBus subscriber
 * onSubmitEvent then reads the current fields and the event's PublicKey and calls submitPayMsg. A
 * response with statusCode 1 switches the screen to the under-review panel.
 */
package com.app.zhongguying.ui.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.PublicKey;
import com.app.zhongguying.bean.eventBus.SubmitPayMsgEvent;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Describe:提交缴费信息
 */

public class SubmitPayMsgActivity extends BaseActivity {

    @BindView(R.id.ll_wait_submit_bank_msg)
    LinearLayout mLLWaitSubmitMsg;
    @BindView(R.id.tv_msg_checking)
    TextView mTvMsgChecking;
    @BindView(R.id.ll_msg_check_error)
    LinearLayout mLLMsgCheckError;
    @BindView(R.id.tv_msg_error_reason)
    TextView mTvMsgErrorReason;
    @BindView(R.id.tv_choose_type)
    TextView mTvChooseType;
    @BindView(R.id.pay_explain)
    TextView mTvpayExplain;
    @BindView(R.id.et_transfers_num)
    EditText mEtTransfersNum;
    @BindView(R.id.et_bank_num)
    EditText mEtBankNum;

    /**
     * Stays -1 until the user picks an entry in the type dialog; btn_confirm treats -1 as nothing
     * chosen and blocks submission.
     */
    int mCurrentItemId = -1;//当前支付项目类型
    /**
     * Recreated on every submitPayMsg call; the network callbacks dismiss whichever dialog this
     * field holds when they run.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(SubmitPayMsgActivity.this, R.layout.activity_submit_pay_msg);
        // Registering here is what lets onSubmitEvent receive a SubmitPayMsgEvent; without it the
        // second step of submission never runs.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering on destroy stops EventBus from delivering events to a finished activity.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // The status key and values are the constants of UploadCompanyMsgActivity. A missing extra
        // defaults to MSG_WAIT_SUBMIT, so a plain launch shows the form. An unknown value matches
        // no case and leaves the panels as the layout declares them.
        int status = getIntent().getIntExtra(UploadCompanyMsgActivity.MSG_STATUS, UploadCompanyMsgActivity.MSG_WAIT_SUBMIT);
        switch (status) {
            case UploadCompanyMsgActivity.MSG_WAIT_SUBMIT:
                mLLWaitSubmitMsg.setVisibility(View.VISIBLE);
                mTvMsgChecking.setVisibility(View.GONE);
                mLLMsgCheckError.setVisibility(View.GONE);
                break;
            case UploadCompanyMsgActivity.MSG_CHECKING:
                mLLWaitSubmitMsg.setVisibility(View.GONE);
                mTvMsgChecking.setVisibility(View.VISIBLE);
                mLLMsgCheckError.setVisibility(View.GONE);
                break;
            case UploadCompanyMsgActivity.MSG_CHECK_ERROR:
                mLLWaitSubmitMsg.setVisibility(View.GONE);
                mTvMsgChecking.setVisibility(View.GONE);
                mLLMsgCheckError.setVisibility(View.VISIBLE);
                // Only the rejected state reads the reason extra, which passes through
                // stringIsNull before being appended after the "原因：" prefix.
                mTvMsgErrorReason.setText("原因：" + stringIsNull(getIntent().getStringExtra(UploadCompanyMsgActivity.MSG_CHECK_ERROR_REASON)));
                break;
        }
    }


    /**
     * 获取公钥后提交缴费信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitEvent(SubmitPayMsgEvent event) {
        // ThreadMode.MAIN delivers this on the main thread, so reading the EditTexts here is
        // allowed. The values are read at delivery time, not at the confirm tap, so any edits made
        // in between are what gets sent.
        submitPayMsg(getLoginUserId(), mCurrentItemId, mEtBankNum.getText().toString() , mEtTransfersNum.getText().toString(), event.getPublicKey());
    }

    @OnClick({R.id.back, R.id.btn_submit_msg_again, R.id.tv_choose_type, R.id.btn_confirm,R.id.pay_explain})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.pay_explain:
                startActivity(new Intent(SubmitPayMsgActivity.this,CompanyPayExplainActivity.class));
                break;

            // Retrying only swaps back to the form panel; the field text and mCurrentItemId keep
            // their earlier values.
            case R.id.btn_submit_msg_again:
                mLLWaitSubmitMsg.setVisibility(View.VISIBLE);
                mTvMsgChecking.setVisibility(View.GONE);
                mLLMsgCheckError.setVisibility(View.GONE);
                break;

            case R.id.tv_choose_type:
                showListDialog(mTvChooseType);
                break;
            case R.id.btn_confirm:
                // Checks run in order and stop at the first failure, so one toast shows per tap; a
                // field holding only spaces has a length above zero and passes.
                if (mCurrentItemId == -1) {
                    ToastUtil.toShortToast(SubmitPayMsgActivity.this, "请选择支付项目类型");
                } else if (mEtBankNum.getText().toString().length() == 0) {
                    ToastUtil.toShortToast(SubmitPayMsgActivity.this, "请填写银行账户");
                } else if (mEtTransfersNum.getText().toString().length() == 0) {
                    ToastUtil.toShortToast(SubmitPayMsgActivity.this, "请填写交易单号");
                }else {
                    // No request is sent here; submission continues in onSubmitEvent once a
                    // SubmitPayMsgEvent arrives.
                    getPublicKey(SubmitPayMsgActivity.this, new SubmitPayMsgEvent());
                }
                break;
        }
    }

    private void showListDialog(final TextView tv) {
        final String[] listItems = {"企业预付款（免会员费）"};
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(this);
        listDialog.setTitle("选择类型");
        listDialog.setItems(listItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                tv.setText(listItems[pos]);
                tv.setTextColor(getResources().getColor(R.color.color_3));
                // The item id sent to the server is the list position plus 3, so the single entry
                // at position 0 yields 3.
                mCurrentItemId = pos + 3;
            }
        });
        listDialog.create().show();
    }


    /**
     * 提交打款信息
     *
     * @param userId      用户id
     * @param itemId      缴费类型
     * @param accountName 打款账号
     * @param orderNum    交易单号
     * @param publicKey   公钥
     */
    public void submitPayMsg(int userId, int itemId, String accountName, String orderNum, PublicKey publicKey) {
        mLoadingDialog = new LoadingDialog(SubmitPayMsgActivity.this, "正在提交...");
        mLoadingDialog.show();
        RequestUtils.getInstance().submitPayMsg(userId, itemId, accountName, orderNum, publicKey, new Callback.CommonCallback<String>() {

            //请求成功后的回调
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "submitPayMsg===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    // The server's statusHint is toasted for every response that parses, whether
                    // it succeeded or not.
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                    // Only statusCode 1 moves to the under-review panel. Other codes leave the
                    // form in place for another try, and onFinished closes the loading dialog.
                    if (statusCode == 1) {
                        mLoadingDialog.dismiss();
                        mLLWaitSubmitMsg.setVisibility(View.GONE);
                        mTvMsgChecking.setVisibility(View.VISIBLE);
                        mLLMsgCheckError.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks statusCode or statusHint, ends here
                    // with no toast and no panel change.
                    e.printStackTrace();
                }

            }

            //请求异常后的回调
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "submitPayMsg-onError===========" + ex.toString());
                handleException(ex);
            }

            //主动调用取消请求的回调
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "submitPayMsg-onCancelled===========" + cex.toString());
            }

            //请求结束接口的回调
            @Override
            public void onFinished() {
                Log.d(TAG, "submitPayMsg-onFinished===========");
                // onFinished runs after success, error or cancel alike; the isDismiss check skips
                // a second dismiss when the statusCode 1 branch already closed the dialog.
                if (!mLoadingDialog.isDismiss()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }


}
