/*
 * Lets the logged-in user apply to become a technologist member, and shows the state of an
 * existing application. onCreate first asks the server for the user's application. Its applyState
 * goes into status, and setDataToView fills the form: read-only when passed, editable with the
 * reason when rejected, editable while pending. Confirm validates the fields, then calls
 * createUpgrade when status is -1 and updateUpgrade otherwise; updateUpgrade needs the
 * application's upgradeId from upgradeTechnologist. Diploma and credential photos come from
 * PictureSelector, and their local paths are stored in two fields and previewed with Glide before
 * submission.
 */
package com.app.zhongguying.ui.activity.toolbox;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.UpgradeTechnologist;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class UpgradeTechnologistActivity extends BaseActivity {
    /**
     * These match the applyState values that setDataToView handles; 1 locks the form, while 2 and
     * 3 leave it editable.
     */
    private static final int STATUS_PASS = 1;
    private static final int STATUS_NO_PASS = 2;
    private static final int STATUS_WAIT_CHECK = 3;

    /**
     * The two request codes tell the picker results apart in onActivityResult.
     */
    private static final int REQUEST_CODE_DIPLOMA = 100;
    private static final int REQUEST_CODE_TECHNOLOGIST = 200;

    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.tv_status_detail)
    TextView mTvStatusDetail;


    @BindView(R.id.et_company_name)
    EditText mEtCompanyName;
    @BindView(R.id.et_trade)
    EditText mEtTrade;
    @BindView(R.id.et_year)
    EditText mEtYear;
    @BindView(R.id.et_reason)
    EditText mEtReason;

    @BindView(R.id.iv_diploma)
    ImageView mIvDiploma;
    @BindView(R.id.iv_technologist)
    ImageView mIvTechnologist;

    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;


    /**
     * Each request replaces this dialog, and each callback's onFinished dismisses the instance
     * assigned most recently.
     */
    private LoadingDialog mLoadingDialog;


    /**
     * Local file paths chosen in the picker, null until an image is picked. The create path
     * requires both. The update path passes them as they are, so they may be null there.
     */
    String diplomaPicPath, technologistPicPath;

    /**
     * A value of -1 sends confirm to createUpgrade, and any other value sends it to updateUpgrade.
     * It holds -1 until getUpgradeMsg loads an application.
     */
    private int status = -1;
    /**
     * Set only by getUpgradeMsg. status becomes something other than -1 only when this bean is
     * non-null, so the update path, which reads its upgradeId, runs only after it has loaded.
     */
    UpgradeTechnologist upgradeTechnologist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_upgrade_technologist);
        // The existing application is loaded right away so that status is settled before the user
        // taps confirm.
        getUpgradeMsg();
    }


    /**
     * Single-image picker for the diploma, with cropping and compression off. The result comes
     * back under REQUEST_CODE_DIPLOMA.
     */
    private void chooseDiplomaPic() {
        PictureSelector.create(UpgradeTechnologistActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_my_style)//主题样式
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .synOrAsy(false)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .forResult(REQUEST_CODE_DIPLOMA);//结果回调onActivityResult code
    }

    /**
     * Same picker setup as the diploma one except that compression is turned on, with the result
     * returned under REQUEST_CODE_TECHNOLOGIST.
     */
    private void chooseTechnologistPic() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_my_style)//主题样式
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(false)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(REQUEST_CODE_TECHNOLOGIST);//结果回调onActivityResult code
    }

    @OnClick({R.id.back, R.id.tv_confirm, R.id.fl_diploma, R.id.fl_technologist})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_confirm:
                // Create mode checks the fields in a fixed order and toasts only the first missing
                // one. For example, an empty trade field with no photos shows only the trade
                // prompt.
                if (status == -1) {
                    if (mEtCompanyName.getText().toString().length() == 0) {
                        ToastUtil.toShortToast(this, "请填写公司名称");
                    }else if (mEtTrade.getText().toString().length() == 0) {
                        ToastUtil.toShortToast(this, "请填写所在行业");
                    }else if (mEtYear.getText().toString().length() == 0) {
                        ToastUtil.toShortToast(this, "请填写入行工龄");
                    }else if (mEtReason.getText().toString().length() == 0) {
                        ToastUtil.toShortToast(this, "请填写申请描述");
                    }else if (diplomaPicPath == null) {
                        ToastUtil.toShortToast(this, "请添加毕业证书照片");
                    }else if (technologistPicPath == null) {
                        ToastUtil.toShortToast(this, "请添加技术凭证照片");
                    }else {
                        // The year field goes through Integer.parseInt, so its text has to be a
                        // plain integer such as "5" when it reaches this call.
                        createUpgrade(mEtCompanyName.getText().toString(), mEtTrade.getText().toString(),
                                Integer.parseInt(mEtYear.getText().toString()), mEtReason.getText().toString(),
                                diplomaPicPath, technologistPicPath);
                    }
                } else {
                    // Update mode runs the same four text checks but does not require new photos;
                    // the loaded application already has server-side images.
                    if (mEtCompanyName.getText().toString().length() == 0) {
                        ToastUtil.toShortToast(this, "请填写公司名称");
                    }else if (mEtTrade.getText().toString().length() == 0) {
                        ToastUtil.toShortToast(this, "请填写所在行业");
                    }else if (mEtYear.getText().toString().length() == 0) {
                        ToastUtil.toShortToast(this, "请填写入行工龄");
                    }else if (mEtReason.getText().toString().length() == 0) {
                        ToastUtil.toShortToast(this, "请填写申请描述");
                    }else{
                        updateUpgrade(mEtCompanyName.getText().toString(), mEtTrade.getText().toString(),
                                Integer.parseInt(mEtYear.getText().toString()), mEtReason.getText().toString(),
                                diplomaPicPath, technologistPicPath);
                    }
                }
                break;
            case R.id.fl_diploma:
                chooseDiplomaPic();
                break;
            case R.id.fl_technologist:
                chooseTechnologistPic();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelling the picker keeps the previously chosen path and
        // preview.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_DIPLOMA:
                    List<LocalMedia> diplomaResult = PictureSelector.obtainMultipleResult(data);
                    // The pickers run in single-selection mode, so the first entry is the one
                    // picked image.
                    String diplomaPath = diplomaResult.get(0).getPath();
                    diplomaPicPath = diplomaPath;
                    // The preview loads from the local path; the same path is what confirm later
                    // submits.
                    Glide.with(this).load(diplomaPath).into(mIvDiploma);
                    break;
                case REQUEST_CODE_TECHNOLOGIST:
                    List<LocalMedia> technologistResult = PictureSelector.obtainMultipleResult(data);
                    String technologistPath = technologistResult.get(0).getPath();
                    technologistPicPath = technologistPath;
                    Glide.with(this).load(technologistPath).into(mIvTechnologist);
                    break;
            }
        }
    }


    public void createUpgrade(String corporateName, String profession, int seniority, String applyDesc, String collegeDiploma, String technicalDiploma) {
        mLoadingDialog = new LoadingDialog(this, "正在提交...");
        mLoadingDialog.show();
        // The new application is tied to the user id from getLoginUserId together with the form
        // values and both local photo paths.
        RequestUtils.getInstance().createUpgrade(getLoginUserId(), corporateName, profession, seniority, applyDesc, collegeDiploma, technicalDiploma, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "createUpgrade===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    // The server's statusHint is toasted whatever the status code is; the screen
                    // is not reloaded and status stays -1 afterwards.
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "createUpgrade-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "createUpgrade-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "createUpgrade-onFinished===========");
                // The dialog is dismissed only if it is still showing.
                if (!mLoadingDialog.isDismiss()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    public void updateUpgrade(String corporateName, String profession, int seniority, String applyDesc, String collegeDiploma, String technicalDiploma) {
        mLoadingDialog = new LoadingDialog(this, "正在提交...");
        mLoadingDialog.show();
        // Unlike createUpgrade, this sends the loaded application's upgradeId ahead of the user id
        // so the server edits that application.
        RequestUtils.getInstance().updateUpgrade(upgradeTechnologist.getUpgradeId(), getLoginUserId(), corporateName, profession, seniority, applyDesc, collegeDiploma, technicalDiploma, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "createUpgrade===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "createUpgrade-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "createUpgrade-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "createUpgrade-onFinished===========");
                if (!mLoadingDialog.isDismiss()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    public void getUpgradeMsg() {
        // The same loading text as the submit calls is shown while the application is fetched.
        mLoadingDialog = new LoadingDialog(this, "正在提交...");
        mLoadingDialog.show();
        RequestUtils.getInstance().getUpgradeMsg(getLoginUserId(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getUpgradeMsg===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    // statusHint is toasted before the status code is checked, so it appears on
                    // success as well as on failure.
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                    if (statusCode == 1) {
                        if (!object.isNull("data")) {
                            JSONArray array = object.getJSONArray("data");
                            // Only the first element of the data array is read; any further
                            // applications in the reply are ignored.
                            JSONObject obj = array.getJSONObject(0);
                            upgradeTechnologist = com.alibaba.fastjson.JSONObject.parseObject(obj.toString(), UpgradeTechnologist.class);
                            // A null bean keeps create mode (-1); otherwise status takes the
                            // bean's applyState.
                            if (upgradeTechnologist==null){
                                status=-1;
                            }else{
                                status = upgradeTechnologist.getApplyState();
                            }
                            // With a null bean, status is -1 here, so setDataToView takes its -1
                            // branch and never reads the bean's fields.
                            setDataToView(upgradeTechnologist);
                        }else{
                            // No data means no application yet, so confirm will create one. A
                            // status code other than 1 also leaves status at -1.
                            status=-1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "getUpgradeMsg-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "getUpgradeMsg-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getUpgradeMsg-onFinished===========");
                if (!mLoadingDialog.isDismiss()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    private void setDataToView(UpgradeTechnologist data) {
        // Any other applyState, such as 0, matches no case and leaves the layout as inflated, yet
        // confirm takes the update path because status is not -1.
        switch (status) {
            case STATUS_PASS:
                // A passed application locks the four text fields and hides confirm, so no further
                // submit is possible from this screen.
                setAllEditTextNoEdit();
                mTvConfirm.setVisibility(View.GONE);
                mTvStatusDetail.setVisibility(View.VISIBLE);
                mTvStatusDetail.setText("审核通过，你已经是技术会员...");
                mEtCompanyName.setText(stringIsNull(data.getCorporateName()));
                mEtTrade.setText(stringIsNull(data.getProfession()));
                // Appending "" turns the numeric seniority into a string before it is shown.
                mEtYear.setText(stringIsNull(data.getSeniority() + ""));
                mEtReason.setText(stringIsNull(data.getApplyDesc()));
                // The server returns image paths that are joined to a fixed host. Glide shows the
                // placeholder while loading and on failure, and caches both original and resized
                // images on disk.
                Glide.with(this).load("http://www.shop.example"+data.getCollegeDiploma()).apply(new RequestOptions()
                        .error(R.mipmap.bg_holder_200)
                        .placeholder(R.mipmap.bg_holder_200)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(mIvDiploma);
                Glide.with(this).load("http://www.shop.example"+data.getTechnicalDiploma()).apply(new RequestOptions()
                        .error(R.mipmap.bg_holder_200)
                        .placeholder(R.mipmap.bg_holder_200)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(mIvTechnologist);
                break;
            case STATUS_NO_PASS:
                // A rejected application stays editable with confirm visible, and the server's
                // checkDesc is appended as the reason, so the user can resubmit through
                // updateUpgrade.
                mTvConfirm.setVisibility(View.VISIBLE);
                mTvStatusDetail.setVisibility(View.VISIBLE);
                mTvStatusDetail.setText("审核不通过，理由为" + data.getCheckDesc());
                mEtCompanyName.setText(stringIsNull(data.getCorporateName()));
                mEtTrade.setText(stringIsNull(data.getProfession()));
                mEtYear.setText(stringIsNull(data.getSeniority() + ""));
                mEtReason.setText(stringIsNull(data.getApplyDesc()));
                Glide.with(this).load("http://www.shop.example"+data.getCollegeDiploma()).apply(new RequestOptions()
                        .error(R.mipmap.bg_holder_200)
                        .placeholder(R.mipmap.bg_holder_200)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(mIvDiploma);
                Glide.with(this).load("http://www.shop.example"+data.getTechnicalDiploma()).apply(new RequestOptions()
                        .error(R.mipmap.bg_holder_200)
                        .placeholder(R.mipmap.bg_holder_200)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(mIvTechnologist);
                break;
            case STATUS_WAIT_CHECK:
                // Pending applications fill the form the same way as rejected ones and keep
                // confirm visible, so they can still be edited.
                mTvConfirm.setVisibility(View.VISIBLE);
                mTvStatusDetail.setVisibility(View.VISIBLE);
                mTvStatusDetail.setText("待审核...");
                mEtCompanyName.setText(stringIsNull(data.getCorporateName()));
                mEtTrade.setText(stringIsNull(data.getProfession()));
                mEtYear.setText(stringIsNull(data.getSeniority() + ""));
                mEtReason.setText(stringIsNull(data.getApplyDesc()));
                Glide.with(this).load("http://www.shop.example"+data.getCollegeDiploma()).apply(new RequestOptions()
                        .error(R.mipmap.bg_holder_200)
                        .placeholder(R.mipmap.bg_holder_200)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(mIvDiploma);
                Glide.with(this).load("http://www.shop.example"+data.getTechnicalDiploma()).apply(new RequestOptions()
                        .error(R.mipmap.bg_holder_200)
                        .placeholder(R.mipmap.bg_holder_200)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(mIvTechnologist);
                break;
            // With no application only the status line is hidden; the fields keep whatever they
            // already hold.
            case -1:
                mTvStatusDetail.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Only the four text fields are locked; the photo frames keep their click handlers and can
     * still open the pickers.
     */
    private void setAllEditTextNoEdit(){
        setEditTextNoEdit(mEtCompanyName);
        setEditTextNoEdit(mEtTrade);
        setEditTextNoEdit(mEtYear);
        setEditTextNoEdit(mEtReason);
    }

    private void setEditTextNoEdit(EditText edit){
        // Turning off both focusable flags stops the field from taking focus by touch or by
        // keyboard, so it cannot be edited, and hiding the cursor removes the caret.
        edit.setCursorVisible(false);// 光标不可见
        edit.setFocusable(false); // 无焦点
        edit.setFocusableInTouchMode(false);
    }
}
