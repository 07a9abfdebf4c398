/*
 * Lets the user write a demand text, attach up to 8 images and send both to the server. Picking
 * goes through PictureSelector: the add tile in the grid opens the gallery, and the result comes
 * back in onActivityResult, which replaces selectList and hands it to the adapter.
 * mCurrentFileList holds the compressed paths of those images. It is rebuilt from scratch on every
 * pick or delete and is passed to createDemand when the user sends. A reply with status code 1
 * flags DemandListActivity for refresh and closes this screen.
 */
package com.app.zhongguying.ui.activity.toolbox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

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

/**
 * 创建新需求
 */
public class CreateNewDemandActivity extends BaseActivity {

    @BindView(R.id.edit_content)
    EditText mEtContent;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Stays null until the first pick or delete, so a demand sent without ever touching the images
     * passes null as its file list.
     */
    private List<String> mCurrentFileList = null;//用来存放当前的文件路径

    GridImageAdapter mAdapter;
    LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initView, which configures the recycler view from it.
        setContentViewAndBgFullScreen(this,R.layout.activity_create_new_demand);

        initView();
    }

    @OnClick({R.id.back, R.id.btn_create_demand})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.btn_create_demand://创建新需求
                // Only an empty box is refused; text made only of spaces is sent as typed.
                if(mEtContent.getText().toString() == null || mEtContent.getText().toString().length() == 0) {
                    ToastUtil.toShortToast(this,"请输入要讨论的主题");
                } else {
                    createDemand(mEtContent.getText().toString(),mCurrentFileList);
                }
                break;
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        //上传照片配置
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                4, GridLayoutManager.VERTICAL, false);
        // Four tiles per row, matching imageSpanCount(4) in the gallery, so both views line up the
        // same way.
        mRecyclerView.setLayoutManager(manager);

        // maxSelectNum and selectList are declared further down, but as field initializers they
        // already hold 8 and an empty list when onCreate reaches this.
        mAdapter = new GridImageAdapter(this, onAddPicClickListener);
        //设置默认数据
        mAdapter.setList(selectList);
        //设置选择数
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // position indexes selectList, so preview opens at the tapped image; with no
                // images there is nothing to preview.
                if (selectList.size() > 0) {
                    PictureSelector.create(CreateNewDemandActivity.this)
                            .externalPicturePreview(position, selectList);
                }
            }

            @Override
            public void onDelItemClick(List<LocalMedia> list) {
                // The adapter hands back its remaining images after a delete, and the paths are
                // rebuilt from that list so the next send carries only what is left.
                if(mCurrentFileList == null) {
                    mCurrentFileList = new ArrayList<>();
                } else {
                    mCurrentFileList.clear();
                }
                for(LocalMedia media : list){
                    mCurrentFileList.add(media.getCompressPath());
                }
            }
        });

    }

    /**
     * Opens the image gallery with the current selectList passed as already selected, so earlier
     * picks show as checked; the result arrives in onActivityResult under CHOOSE_REQUEST, and
     * compress(true) is what makes getCompressPath usable there.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            //进入相册
            PictureSelector.create(CreateNewDemandActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_my_style)// 主题样式设置 具体参考 values/styles
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量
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
                    .glideOverride(160, 160)// 显示大小 单位px
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .selectionMedia(selectList)// 是否传入已选图片
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        }
    };

    /**
     * Upper bound shared by the gallery's maxSelectNum and the grid's add tile.
     */
    private int maxSelectNum = 8;
    private List<LocalMedia> selectList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns a different result code and leaves the earlier selection and
        // paths as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if(mCurrentFileList == null) {
                        mCurrentFileList = new ArrayList<>();
                    } else {
                        mCurrentFileList.clear();
                    }
                    // Because the list was cleared first, the paths mirror only this result; e.g.
                    // a result of 3 images leaves exactly 3 paths, whatever was stored before.
                    for(LocalMedia media : selectList){
                        Log.i("图片-----》",media.getCompressPath());
                        mCurrentFileList.add(media.getCompressPath());
                    }
                    mAdapter.setList(selectList);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * 创建新需求
     * @param content
     * @param fileList
     */
    private void createDemand(String content, List<String> fileList) {
        // A new dialog is made for each send; onFinished dismisses it after success, failure or
        // cancel.
        mLoadingDialog = new LoadingDialog(this, "正在发送...");
        mLoadingDialog.show();
        RequestUtils.getInstance().createDemand(getLoginUserId(), content, fileList, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "createTeacherTalk===========" + s.toString());
                try {
                    JSONObject object = new JSONObject(s);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");

                    // Only statusCode 1 sets DemandListActivity.isRefresh and closes the screen. Any
                    // other code keeps the text and images for another try.
                    if(statusCode == 1){
                        // Static flag set before finish, so it is already in place when
                        // DemandListActivity comes back to the front.
                        DemandListActivity.isRefresh = true;
                        finish();
                    }

                    // The server's hint is shown for every reply that parses, whether or not the
                    // demand was created.
                    ToastUtil.toShortToast(getBaseContext(),statusHint);
                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks statusCode or statusHint, is only logged;
                    // the screen stays open and onFinished still closes the dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d(TAG, "createDemand-onError===========" + throwable.toString());
                handleException(throwable);
                mLoadingDialog.dismiss();
            }

            @Override
            public void onCancelled(CancelledException e) {
                Log.d(TAG, "createDemand-onCancelled===========" + e.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "createDemand-onFinished===========");
                mLoadingDialog.dismiss();
            }
        });
    }
}
