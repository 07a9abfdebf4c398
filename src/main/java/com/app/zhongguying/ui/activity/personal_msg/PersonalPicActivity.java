/*
 * Shows the user's head picture at full size and lets the user pick a new one and upload it. The
 * picture path comes from the PIC_PATH extra or, without it, from UserMsgUtil, and is joined to
 * the fixed host for Glide. The choose button opens PhotoListActivity for a result, and the chosen
 * local path from its "image" extra is uploaded. On a status-1 reply the new picture is loaded and
 * PersonalMsgActivity.isRefresh is set, so that screen reloads the profile when the user returns.
 */
package com.app.zhongguying.ui.activity.personal_msg;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;
import com.app.zhongguying.utils.UserMsgUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 个人头像界面
 */
public class PersonalPicActivity extends BaseActivity {

    /**
     * Request code for PhotoListActivity, matched in onActivityResult.
     */
    public static final int REQUEST_CODE = 1000;
    @BindView(R.id.img_personal_pic)
    ImageView mImgPic;
    /**
     * Created on the first upload and reused for later ones.
     */
    LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_personal_pic);
        initView();
    }

    private void initView() {
        // A null extra, for example when PersonalMsgActivity had no headPortrait in its reply,
        // falls back to the path UserMsgUtil returns.
        String url = getIntent().getStringExtra(PersonalMsgActivity.PIC_PATH) == null ?
                "http://www.store.example" + UserMsgUtil.getHeadPortraaitPath(this) : "http://www.store.example" + getIntent().getStringExtra(PersonalMsgActivity.PIC_PATH);
        Glide.with(getBaseContext()).load(url).apply(new RequestOptions().error(getResources().getDrawable(R.mipmap.bg_holder_200)).placeholder(R.mipmap.bg_holder_200).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)).into(mImgPic);
    }

    @OnClick({R.id.back, R.id.btn_choose_pic})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_choose_pic:
                Intent intent = new Intent(PersonalPicActivity.this, PhotoListActivity.class);
                // Started for a result, so the chosen path comes back through onActivityResult
                // with REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and whether data is present decide if an upload starts.
        switch (requestCode) {
            case REQUEST_CODE:
                // no data when the picker was left without choosing a picture
                if (data == null) {
                    break;
                }
                String path = data.getStringExtra("image");
                uploadPersonalPic(path);
                break;
        }
    }

    /**
     * 图片上传
     *
     * @param filePath 上传图片的本地路径
     */
    public void uploadPersonalPic(String filePath) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, "正在上传...");
        }
        mLoadingDialog.show();
        RequestUtils.getInstance().uploadPersonalPic(getLoginUserId(), filePath, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "uploadPersonalPic===" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int statusCode = jsonObject.getInt("statusCode");
                    String statusHint = jsonObject.getString("statusHint");
                    // The server's hint is shown for every parsed reply, success or not.
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                    if (statusCode == 1) {
                        if (!jsonObject.isNull("data")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Only the first element is read. An empty array throws a
                            // JSONException, which is caught below, and then isRefresh is not set.
                            JSONObject pathObject = jsonArray.getJSONObject(0);
                            String newPath = pathObject.getString("headPortrait");
                            if (newPath != null) {
                                Glide.with(getBaseContext()).load("http://www.store.example" + newPath).apply(new RequestOptions().error(getResources().getDrawable(R.mipmap.bg_holder_200)).placeholder(getResources().getDrawable(R.mipmap.bg_holder_200)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)).into(mImgPic);
                            }
                        }
                        // Set on any status-1 reply, even one without data, so the profile screen
                        // reloads in its onRestart.
                        PersonalMsgActivity.isRefresh = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d(TAG, "uploadPersonalPic-onError===========" + throwable.toString());
                handleException(throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.d(TAG, "uploadPersonalPic-onCancelled===========" + e.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "uploadPersonalPic-onFinished===========");
                // Runs after success, error and cancel, so the upload dialog is closed on every
                // outcome.
                mLoadingDialog.dismiss();
            }
        });
    }
}
