/*
 * Collects company details and three photos and uploads them for review. The details are the
 * company name, credit code, and the legal representative's name and phone. The photos are the
 * business licence and the front and back of an ID card. The panel shown (form, under review, or
 * rejected with a reason) comes from the MSG_STATUS extra, whose key and values are declared here
 * and also read by SubmitPayMsgActivity. Each photo slot is backed by its own LocalMedia list:
 * tapping an empty slot opens the picker under a distinct request code, onActivityResult replaces
 * that list and shows a thumbnail, tapping a filled slot previews it, and its delete button clears
 * it. Confirm validates every field and slot in turn, then sends the first path of each list to
 * uploadCompanyMsg.
 */
package com.app.zhongguying.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.CheckCellPhoneNumUtil;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Describe:上传公司信息
 */

public class UploadCompanyMsgActivity extends BaseActivity {

    /**
     * Values of the MSG_STATUS extra; the switch statements of both activities match these same
     * numbers, so changing one changes how both choose their panel.
     */
    public static final int MSG_WAIT_SUBMIT = 1;//待提交
    public static final int MSG_CHECKING = 2;//审核中
    public static final int MSG_CHECK_ERROR = 3;//审核失败
    /**
     * MSG_STATUS carries one of the three values above; MSG_CHECK_ERROR_REASON carries the
     * rejection text, which is read only in the MSG_CHECK_ERROR state.
     */
    public static final String MSG_STATUS = "MSG_STATUS";
    public static final String MSG_CHECK_ERROR_REASON = "MSG_CHECK_ERROR_REASON";

    @BindView(R.id.ll_wait_upload_msg)
    LinearLayout mLLWaitUploadMsg;
    @BindView(R.id.tv_msg_checking)
    TextView mTvMsgChecking;
    @BindView(R.id.ll_msg_check_error)
    LinearLayout mLLMsgCheckError;
    @BindView(R.id.et_company_name)
    EditText mEtCompanyName;
    @BindView(R.id.et_company_code)
    EditText mEtCompanyCode;
    @BindView(R.id.et_company_leader_name)
    EditText mEtCompanyLeaderName;
    @BindView(R.id.et_company_leader_phone_num)
    EditText mEtCompanyLeaderPhoneNum;
    @BindView(R.id.img_business_licence)
    ImageView mImgBusinessLicence;
    @BindView(R.id.img_company_leader_idcard_first)
    ImageView mImgIdCardFirst;
    @BindView(R.id.img_company_leader_idcard_second)
    ImageView mImgIdCardSecond;
    @BindView(R.id.img_delete_business_licence)
    ImageView mImgDeleteBusinessLicence;
    @BindView(R.id.img_delete_company_leader_idcard_first)
    ImageView mImgDeleteIdCardFirst;
    @BindView(R.id.img_delete_company_leader_idcard_second)
    ImageView mImgDeleteIdCardSecond;
    @BindView(R.id.tv_msg_error_reason)
    TextView mTvMsgErrorReason;

    /**
     * Distinct codes let onActivityResult tell which slot a picker result belongs to; two slots
     * sharing a code would write into the same list.
     */
    private static final int REQUEST_CODE_BUSINESS_LICENCE = 100;//营业执照
    private static final int REQUEST_CODE_ID_CARD_FIRST = 200;//身份正面证
    private static final int REQUEST_CODE_ID_CARD_SECOND = 300;//身份证反面
    /**
     * Each list is empty while its slot has no image and holds the picker's result once one is
     * chosen. Its size decides both what a tap does (pick or preview) and whether confirm passes.
     */
    private List<LocalMedia> mBusinessLicenceSelectList;//营业执照
    private List<LocalMedia> mIdCardFirstSelectList;//身份证正面
    private List<LocalMedia> mIdCardSecondSelectList;//身份证反面
    /**
     * Created anew in each uploadCompanyMsg call and dismissed by that call's callbacks.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(UploadCompanyMsgActivity.this, R.layout.activity_upload_company_msg);
        initView();
    }

    private void initView() {
        // A missing extra defaults to MSG_WAIT_SUBMIT, so the form shows; an unrecognised value
        // matches no case and leaves the layout's own visibility.
        int status = getIntent().getIntExtra(MSG_STATUS, MSG_WAIT_SUBMIT);
        switch (status) {
            case MSG_WAIT_SUBMIT:
                mLLWaitUploadMsg.setVisibility(View.VISIBLE);
                mTvMsgChecking.setVisibility(View.GONE);
                mLLMsgCheckError.setVisibility(View.GONE);
                break;
            case MSG_CHECKING:
                mLLWaitUploadMsg.setVisibility(View.GONE);
                mTvMsgChecking.setVisibility(View.VISIBLE);
                mLLMsgCheckError.setVisibility(View.GONE);
                break;
            case MSG_CHECK_ERROR:
                mLLWaitUploadMsg.setVisibility(View.GONE);
                mTvMsgChecking.setVisibility(View.GONE);
                mLLMsgCheckError.setVisibility(View.VISIBLE);
                mTvMsgErrorReason.setText("原因：" + stringIsNull(getIntent().getStringExtra(MSG_CHECK_ERROR_REASON)));
                break;
        }
        // The lists are created after the switch, so onClick and onActivityResult find them
        // non-null whatever the status.
        mBusinessLicenceSelectList = new ArrayList<>();
        mIdCardFirstSelectList = new ArrayList<>();
        mIdCardSecondSelectList = new ArrayList<>();
    }

    @OnClick({R.id.back, R.id.btn_confirm, R.id.btn_upload_msg_again, R.id.img_business_licence
            , R.id.img_delete_business_licence, R.id.img_company_leader_idcard_first, R.id.img_delete_company_leader_idcard_first,
            R.id.img_company_leader_idcard_second, R.id.img_delete_company_leader_idcard_second})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_confirm:
                // Checks stop at the first failure, giving one toast per tap. The text fields only
                // need a length above zero, the phone number must pass
                // CheckCellPhoneNumUtil.checkPhoneNum, and each photo list must hold at least one
                // entry.
                if (mEtCompanyName.getText().toString().length() == 0) {
                    ToastUtil.toShortToast(UploadCompanyMsgActivity.this, "请填写公司名称");
                } else if (mEtCompanyCode.getText().toString().length() == 0) {
                    ToastUtil.toShortToast(UploadCompanyMsgActivity.this, "请填写公司信用代码");
                } else if (mEtCompanyLeaderName.getText().toString().length() == 0) {
                    ToastUtil.toShortToast(UploadCompanyMsgActivity.this, "请填写法人姓名");
                } else if (!CheckCellPhoneNumUtil.checkPhoneNum(mEtCompanyLeaderPhoneNum.getText().toString())) {
                    ToastUtil.toShortToast(UploadCompanyMsgActivity.this, "请填写正确的手机号");
                } else if (mBusinessLicenceSelectList.size() == 0) {
                    ToastUtil.toShortToast(UploadCompanyMsgActivity.this, "请添加公司营业执照照片");
                }else if (mIdCardFirstSelectList.size() == 0) {
                    ToastUtil.toShortToast(UploadCompanyMsgActivity.this, "请添加公司法人身份证正面照片");
                } else if (mIdCardSecondSelectList.size() == 0) {
                    ToastUtil.toShortToast(UploadCompanyMsgActivity.this, "请添加公司法人身份证反面照片");
                } else {
                    // Each photo is sent as the path of the first LocalMedia in its list; with
                    // single selection mode that is the one image picked.
                    uploadCompanyMsg(getLoginUserId(), mEtCompanyName.getText().toString(),
                            mEtCompanyCode.getText().toString(), mEtCompanyLeaderName.getText().toString(),
                            mEtCompanyLeaderPhoneNum.getText().toString(), mBusinessLicenceSelectList.get(0).getPath(),
                            mIdCardFirstSelectList.get(0).getPath(), mIdCardSecondSelectList.get(0).getPath());
                }
                break;
            // Returns to the form without clearing fields or photos, so the earlier input can be
            // corrected and sent again.
            case R.id.btn_upload_msg_again:
                mLLWaitUploadMsg.setVisibility(View.VISIBLE);
                mTvMsgChecking.setVisibility(View.GONE);
                mLLMsgCheckError.setVisibility(View.GONE);
                break;
            case R.id.img_business_licence:
                // A filled slot opens a preview from position 0 instead of the picker, so
                // replacing an image needs the delete button first.
                if (mBusinessLicenceSelectList.size() > 0) {//是否已选择图片
                    PictureSelector.create(this).externalPicturePreview(0, mBusinessLicenceSelectList);
                } else {
                    chooseBusinessLicencePic();
                }
                break;
            case R.id.img_delete_business_licence:
                // Deleting resets the slot to the add placeholder, hides its delete button and
                // empties the list. The next tap then opens the picker, and confirm rejects the
                // form until a new photo is picked.
                mImgBusinessLicence.setImageResource(R.mipmap.ic_add_pic);
                mImgDeleteBusinessLicence.setVisibility(View.GONE);
                mBusinessLicenceSelectList.clear();
                break;
            case R.id.img_company_leader_idcard_first:
                if (mIdCardFirstSelectList.size() > 0) {//是否已选择图片
                    PictureSelector.create(this).externalPicturePreview(0, mIdCardFirstSelectList);
                } else {
                    chooseIdCardFirstPic();
                }
                break;
            case R.id.img_delete_company_leader_idcard_first:
                mImgIdCardFirst.setImageResource(R.mipmap.ic_add_pic);
                mImgDeleteIdCardFirst.setVisibility(View.GONE);
                mIdCardFirstSelectList.clear();
                break;
            case R.id.img_company_leader_idcard_second:
                if (mIdCardSecondSelectList.size() > 0) {//是否已选择图片
                    PictureSelector.create(this).externalPicturePreview(0, mIdCardSecondSelectList);
                } else {
                    chooseIdCardSecondPic();
                }
                break;
            case R.id.img_delete_company_leader_idcard_second:
                mImgIdCardSecond.setImageResource(R.mipmap.ic_add_pic);
                mImgDeleteIdCardSecond.setVisibility(View.GONE);
                mIdCardSecondSelectList.clear();
                break;
        }
    }

    /***************************************营业执照******************************************/

    /**
     * 选择营业执照图片
     */
    private void chooseBusinessLicencePic() {
        // This is reached only when the list is empty, so selectionMedia hands the picker no
        // preselected images; the result returns under REQUEST_CODE_BUSINESS_LICENCE.
        PictureSelector.create(UploadCompanyMsgActivity.this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_my_style)// 主题样式设置
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩 true or false
                .synOrAsy(false)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .selectionMedia(mBusinessLicenceSelectList)// 是否传入已选图片
                .forResult(REQUEST_CODE_BUSINESS_LICENCE);//结果回调onActivityResult code
    }

    /***************************************身份证正面证******************************************/

    /**
     * 选择身份证正面证试图
     */
    private void chooseIdCardFirstPic() {
        // Same picker set-up as the business licence slot, with the result routed back under
        // REQUEST_CODE_ID_CARD_FIRST.
        PictureSelector.create(UploadCompanyMsgActivity.this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_my_style)// 主题样式设置
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩 true or false
                .synOrAsy(false)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .selectionMedia(mIdCardFirstSelectList)// 是否传入已选图片
                .forResult(REQUEST_CODE_ID_CARD_FIRST);//结果回调onActivityResult code
    }

    /***************************************身份证反面证******************************************/

    /**
     * 选择身份证反面证试图
     */
    private void chooseIdCardSecondPic() {
        // Unlike the other two pickers, this one turns compression on and sets a minimum size for
        // it; its result returns under REQUEST_CODE_ID_CARD_SECOND.
        PictureSelector.create(UploadCompanyMsgActivity.this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_my_style)// 主题样式设置
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩 true or false
                .synOrAsy(false)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .selectionMedia(mIdCardSecondSelectList)// 是否传入已选图片
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(REQUEST_CODE_ID_CARD_SECOND);//结果回调onActivityResult code
    }


    /**************************************回调************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves every list and thumbnail as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_BUSINESS_LICENCE:
                    // 图片选择结果回调
                    mBusinessLicenceSelectList = PictureSelector.obtainMultipleResult(data);
                    Glide.with(UploadCompanyMsgActivity.this).load(mBusinessLicenceSelectList.get(0).getPath()).into(mImgBusinessLicence);
                    mImgDeleteBusinessLicence.setVisibility(View.VISIBLE);
                    break;
                case REQUEST_CODE_ID_CARD_FIRST:
                    // 图片选择结果回调
                    mIdCardFirstSelectList = PictureSelector.obtainMultipleResult(data);
                    Glide.with(UploadCompanyMsgActivity.this).load(mIdCardFirstSelectList.get(0).getPath()).into(mImgIdCardFirst);
                    mImgDeleteIdCardFirst.setVisibility(View.VISIBLE);
                    break;
                case REQUEST_CODE_ID_CARD_SECOND:
                    // 图片选择结果回调
                    mIdCardSecondSelectList = PictureSelector.obtainMultipleResult(data);
                    Glide.with(UploadCompanyMsgActivity.this).load(mIdCardSecondSelectList.get(0).getPath()).into(mImgIdCardSecond);
                    mImgDeleteIdCardSecond.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    /**
     * 上传编辑企业信息
     */
    public void uploadCompanyMsg(int userId, String corporateName, String creditCode, String corporationName,
                                 String corporationMobile, String businessLicence, String corporationIdCardFront,
                                 String corporationIdCardFlank) {
        // The dialog covers the screen until the request ends; either the statusCode 1 branch or
        // onFinished closes it.
        mLoadingDialog = new LoadingDialog(UploadCompanyMsgActivity.this, "正在提交...");
        mLoadingDialog.show();
        RequestUtils.getInstance().uploadCompanyMsg(userId, corporateName, creditCode, corporationName, corporationMobile, businessLicence,
                corporationIdCardFront, corporationIdCardFlank, new Callback.CommonCallback<String>() {

                    //请求成功后的回调
                    @Override
                    public void onSuccess(String result) {
                        Log.d(TAG, "uploadCompanyMsg===========" + result.toString());
                        try {
                            JSONObject object = new JSONObject(result);
                            int statusCode = object.getInt("statusCode");
                            String statusHint = object.getString("statusHint");
                            // Only statusCode 1 switches to the under-review panel. On any other
                            // code the statusHint is toasted, the form stays, and onFinished
                            // closes the dialog.
                            if (statusCode == 1) {
                                mLoadingDialog.dismiss();
                                mLLWaitUploadMsg.setVisibility(View.GONE);
                                mTvMsgChecking.setVisibility(View.VISIBLE);
                                mLLMsgCheckError.setVisibility(View.GONE);
                            } else {
                                ToastUtil.toShortToast(getBaseContext(), statusHint);
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks statusCode or statusHint,
                            // ends here with no toast and no panel change.
                            e.printStackTrace();
                        }

                    }

                    //请求异常后的回调
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.d(TAG, "uploadCompanyMsg-onError===========" + ex.toString());
                        // Failures go to handleException, and onFinished still closes the dialog
                        // afterwards.
                        handleException(ex);
                    }

                    //主动调用取消请求的回调
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        Log.d(TAG, "uploadCompanyMsg-onCancelled===========" + cex.toString());
                    }

                    //请求结束接口的回调
                    @Override
                    public void onFinished() {
                        Log.d(TAG, "uploadCompanyMsg-onFinished===========");
                        // onFinished follows success, error and cancel alike; the isDismiss check
                        // avoids a second dismiss after the success branch has already closed the
                        // dialog.
                        if (!mLoadingDialog.isDismiss()) {
                            mLoadingDialog.dismiss();
                        }
                    }
                });
    }

}
