/*
 * Collects a review for one order and shop and posts it, with the ids read from the ORDER_ID and
 * SHOP_ID extras. Radio buttons set the description rating (1, 2 or 3, default 1), and two rating
 * bars set whole-star counts for seller and delivery. A 4-column grid shows up to four images
 * chosen through PictureSelector. onActivityResult and the grid's delete callback both rebuild
 * mCurrentFileList from compressed paths, and that list is what gets uploaded. tv_create checks
 * the text and both star counts, then createAppraise sends the request and closes the screen when
 * the server returns status 1.
 */
package com.app.zhongguying.ui.activity.products;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.adapter.GridImageAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.FullyGridLayoutManager;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class CreateAppraiseActivity extends BaseActivity {

    /**
     * Order and shop ids from the intent, -1 when the extra is absent, passed unchanged to the
     * request.
     */
    int mOrderId;
    int mShopId;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    GridImageAdapter mAdapter;
    /**
     * Compressed file paths of the chosen images. It stays null until images are picked or one is
     * deleted, and is sent as it is.
     */
    private List<String> mCurrentFileList = null;

    @BindView(R.id.ratingBar_seller)
    RatingBar mRBarSeller;
    @BindView(R.id.ratingBar_express)
    RatingBar mRBarExpress;
    @BindView(R.id.edit_content)
    EditText mEtContent;
    private int mCurrentDescMatching;//1好评，2中评，3差评
    /**
     * Whole stars from each rating bar; 0 means not rated and blocks sending.
     */
    private int mSellerStarCount;
    private int mExpressStarCount;
    LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(CreateAppraiseActivity.this, R.layout.activity_create_appraise);
        initView();
    }

    @OnClick({R.id.back, R.id.rbtn_hao_ping, R.id.rbtn_zhong_ping, R.id.rbtn_cha_ping, R.id.tv_create})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rbtn_hao_ping:
                mCurrentDescMatching = 1;
                break;
            case R.id.rbtn_zhong_ping:
                mCurrentDescMatching = 2;
                break;
            case R.id.rbtn_cha_ping:
                mCurrentDescMatching = 3;
                break;
            case R.id.tv_create:
                // The checks run in order: content, seller stars, then delivery stars. The first
                // failure shows its toast and returns without sending, so only one message appears
                // per tap.
                if (mEtContent.getText().toString().trim().length() == 0) {
                    ToastUtil.toShortToast(CreateAppraiseActivity.this, "请填写评价内容");
                    return;
                }
                if (mSellerStarCount == 0) {
                    ToastUtil.toShortToast(CreateAppraiseActivity.this, "请评价卖家服务");
                    return;
                }
                if (mExpressStarCount == 0) {
                    ToastUtil.toShortToast(CreateAppraiseActivity.this, "请评价物流服务");
                    return;
                }
                // The trimmed text is sent. The photo list is null if no image was ever picked or
                // removed.
                createAppraise(mOrderId, mShopId, mCurrentDescMatching, mSellerStarCount, mExpressStarCount, mEtContent.getText().toString().trim(), mCurrentFileList);
                break;
            default:
                break;
        }
    }

    private void initView() {
        mOrderId = getIntent().getIntExtra("ORDER_ID", -1);
        mShopId = getIntent().getIntExtra("SHOP_ID", -1);
        // Defaults to 1 so a review sent without touching the radio buttons carries the first
        // rating.
        mCurrentDescMatching = 1;
        mSellerStarCount = 0;
        mExpressStarCount = 0;
        //设置多张图片相关的adapter
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new GridImageAdapter(this, onAddPicClickListener);
        // The adapter is given the current selectList. onActivityResult later replaces that field
        // with a new list and passes it again through setList.
        mAdapter.setList(selectList);
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Preview only when something is selected; position indexes into selectList.
                if (selectList.size() > 0) {
                    PictureSelector.create(CreateAppraiseActivity.this).externalPicturePreview(position, selectList);
                }
            }

            @Override
            public void onDelItemClick(List<LocalMedia> currentLocalImgList) {
                // The callback receives the images left after a delete. The path list is rebuilt
                // from them, so a removed image is not uploaded.
                if (mCurrentFileList == null) {
                    mCurrentFileList = new ArrayList<>();
                } else {
                    mCurrentFileList.clear();
                }
                for (LocalMedia item : currentLocalImgList) {
                    mCurrentFileList.add(item.getCompressPath());
                }
            }
        });


        mRBarSeller.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // The cast drops any fraction: 3.5 becomes 3, and anything below 1 becomes 0,
                // which counts as unrated on submit.
                mSellerStarCount = (int) v;
            }
        });

        mRBarExpress.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Same truncation as the seller bar; 0 blocks sending with the delivery-service
                // toast.
                mExpressStarCount = (int) v;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request CHOOSE_REQUEST is handled. A cancelled picker leaves the previous
        // selection untouched.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case PictureConfig.CHOOSE_REQUEST:
                        // The result replaces selectList outright. The path list is cleared and
                        // refilled from it rather than appended to, so it always matches what the
                        // grid shows.
                        selectList = PictureSelector.obtainMultipleResult(data);
                        if (mCurrentFileList == null) {
                            mCurrentFileList = new ArrayList<>();
                        } else {
                            mCurrentFileList.clear();
                        }
                        for (LocalMedia item : selectList) {
                            Log.i("图片-----》", item.getCompressPath());
                            mCurrentFileList.add(item.getCompressPath());
                        }
                        mAdapter.setList(selectList);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }

    /**
     * Field initializers run when the activity object is built, before onCreate, so initView and
     * the picker listener can use these values.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * A single limit shared by the grid adapter and the picker.
     */
    private int maxSelectNum = 4;

    /**
     * Opens the picker for images only, up to maxSelectNum, with compression on. The request code
     * CHOOSE_REQUEST is the one checked in onActivityResult.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(CreateAppraiseActivity.this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_my_style)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(false)// 是否裁剪
                    .compress(true)// 是否压缩
                    .synOrAsy(false)//同步true或异步false 压缩
                    .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .selectionMedia(selectList)// 是否传入已选图片
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        }
    };


    /**
     * Sends the logged-in user's id with the review. The loading dialog stays up until a terminal
     * callback dismisses it.
     */
    private void createAppraise(int orderId, int shopId, int descMatching, int sellerSrvice, int expressSrvice, String content, List<String> photoList) {
        mLoadingDialog = new LoadingDialog(this, "正在发送...");
        mLoadingDialog.show();

        RequestUtils.getInstance().createAppraise(getLoginUserId(), orderId, shopId, descMatching, sellerSrvice, expressSrvice, content, photoList, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String str) {
                Log.d(TAG, "createAppraise===========" + str.toString());

                try {
                    JSONObject object = new JSONObject(str);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");

                    if (statusCode == 1) {//success
                        // On status 1 the screen closes; the server's hint is toasted whether or
                        // not the status is 1.
                        finish();
                    }
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "createAppraise-onError===========" + ex.toString());
                // handleException receives the error; the dialog is dismissed here, and onFinished
                // dismisses it as well.
                handleException(ex);
                mLoadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "createAppraise-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "createAppraise-onFinished===========");
                // Runs after every outcome, so the sending dialog never stays open after a JSON
                // parse failure or a non-success status.
                mLoadingDialog.dismiss();
            }
        });
    }
}
