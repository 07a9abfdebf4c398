/*
 * Shows the logged-in user's profile, loaded from the server: head picture, real name, nickname,
 * education, job title and email. Tapping a field opens a screen to edit it. getPersonalMsg fills
 * the views from the first element of the reply's data array and stores the head-picture path both
 * in mPath and in shared preferences. Edits happen in other activities. The static isRefresh flag,
 * set by PersonalPicActivity after an upload, makes onRestart reload the profile when the user
 * comes back. Leaving through the back button passes on to MainActivity, through its static
 * isRefreshMeFragmentHeadpic flag, whether such a reload happened.
 */
package com.app.zhongguying.ui.activity.personal_msg;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.ui.activity.MainActivity;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.SharedPreferencesUtil;
import com.app.zhongguying.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 个人信息界面Activity
 */
public class PersonalMsgActivity extends BaseActivity {

    @BindView(R.id.img_personal_pic)
    ImageView mImgPersonalPic;
    @BindView(R.id.tv_real_name)
    TextView mTvRealName;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_qualifications)
    TextView mTvQualifications;
    @BindView(R.id.tv_professional_title)
    TextView mTvProfessionalTitle;
    @BindView(R.id.tv_email)
    TextView mTvEmail;
    /**
     * Relative server path of the head picture from the last reply. It stays null when the reply
     * has no headPortrait, and it is passed as is to PersonalPicActivity.
     */
    String mPath;
    private LoadingDialog mLoadingDialog;

    /**
     * Intent extra key shared with PersonalPicActivity for the head-picture path.
     */
    public static final String PIC_PATH = "PIC_PATH";

    /**
     * Static, so another activity can set it while this one is stopped. onRestart reads it and
     * clears it, so one change causes one reload.
     */
    public static boolean isRefresh = false;
    /**
     * Records that a reload happened here, so leaving through the back button tells MainActivity
     * again to refresh the head picture.
     */
    boolean isCanRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_personal_msg);
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the user returns from a screen this activity started, so edits made
        // there show up without recreating the activity.
        if (isRefresh) {
            getPersonalMsg();
            isRefresh = false;
            isCanRefresh = true;
            // Told at once, so MainActivity reloads the head picture whichever back this screen is
            // left by.
            MainActivity.isRefreshMeFragmentHeadpic = true;
        }
    }

    /**
     * 填充数据
     */
    private void initView() {
        getPersonalMsg();

    }

    @OnClick({R.id.back, R.id.tv_real_name, R.id.rl_personal_pic, R.id.rl_user_name, R.id.rl_qualifications, R.id.rl_professional_title, R.id.rl_email})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Back clears the flag unless a reload happened during this visit, in which case
                // the flag stays true.
                MainActivity.isRefreshMeFragmentHeadpic = isCanRefresh;
                finish();
                break;
            case R.id.rl_personal_pic:
                Intent intent = new Intent(PersonalMsgActivity.this, PersonalPicActivity.class);
                // If mPath is still null the extra is null, and PersonalPicActivity falls back to
                // the path from UserMsgUtil.
                intent.putExtra(PIC_PATH, mPath);
                startActivity(intent);
                break;
            case R.id.rl_user_name://昵称
                Intent intent0 = new Intent(PersonalMsgActivity.this, ChangeUserMsgActivity.class);
                intent0.putExtra("TITLE", "昵称");
                intent0.putExtra("TYPE", ChangeUserMsgActivity.MSG_TYPE_USERNAME);
                // The text "无" is treated as no value, so the edit screen gets no CONTENT extra
                // and starts empty instead of showing that word. The same check repeats for each
                // field below.
                if (!"无".equals(mTvUserName.getText().toString())) {
                    intent0.putExtra("CONTENT", mTvUserName.getText().toString());
                }
                startActivity(intent0);
                break;
            case R.id.rl_qualifications:
                Intent intent1 = new Intent(PersonalMsgActivity.this, ChangeUserMsgActivity.class);
                intent1.putExtra("TITLE", "学历");
                intent1.putExtra("TYPE", ChangeUserMsgActivity.MSG_TYPE_QUALIFICATIONS);
                if (!"无".equals(mTvQualifications.getText().toString())) {
                    intent1.putExtra("CONTENT", mTvQualifications.getText().toString());
                }
                startActivity(intent1);
                break;
            case R.id.rl_professional_title:
                Intent intent2 = new Intent(PersonalMsgActivity.this, ChangeUserMsgActivity.class);
                intent2.putExtra("TITLE", "职称");
                intent2.putExtra("TYPE", ChangeUserMsgActivity.MSG_TYPE_PROFESSIONAL_TITLE);
                if (!"无".equals(mTvProfessionalTitle.getText().toString())) {
                    intent2.putExtra("CONTENT", mTvProfessionalTitle.getText().toString());
                }
                startActivity(intent2);
                break;
            case R.id.rl_email:
                Intent intent3 = new Intent(PersonalMsgActivity.this, ChangeUserMsgActivity.class);
                intent3.putExtra("TITLE", "电子邮箱");
                intent3.putExtra("TYPE", ChangeUserMsgActivity.MSG_TYPE_EMAIL);
                if (!"无".equals(mTvEmail.getText().toString())) {
                    intent3.putExtra("CONTENT", mTvEmail.getText().toString());
                }
                startActivity(intent3);
                break;
        }
    }

    /**
     * 获取个人信息
     */
    public void getPersonalMsg() {
        // Each call builds a new dialog, so a reload from onRestart does not reuse the one from
        // onCreate.
        mLoadingDialog = new LoadingDialog(this, "正在加载...");
        mLoadingDialog.show();
        RequestUtils.getInstance().getPersonalMsg(getLoginUserId(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "getPersonalMsg===========" + s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int statusCode = jsonObject.getInt("statusCode");
                    String statusHint = jsonObject.getString("statusHint");
                    if (statusCode == 1) {
                        // Closed as soon as the status is 1, before the views are filled. For any
                        // other outcome, onFinished closes it.
                        mLoadingDialog.dismiss();
                        if (!jsonObject.isNull("data")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Only the first user object is read. An empty array throws a
                            // JSONException, which is caught below, and the views keep their old
                            // text.
                            JSONObject userObject = jsonArray.getJSONObject(0);
                            if (!userObject.isNull("headPortrait")) {
                                // The stored path is relative and is joined to the fixed host. The
                                // default picture is shown while loading and when loading fails.
                                Glide.with(getBaseContext()).load("http://www.store.example" + userObject.getString("headPortrait")).apply(new RequestOptions().error(getResources().getDrawable(R.mipmap.ic_default_personal_pic)).placeholder(R.mipmap.ic_default_personal_pic).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)).into(mImgPersonalPic);
                                mPath = userObject.getString("headPortrait");
                                // Also written to shared preferences, so the path outlives this
                                // activity.
                                SharedPreferencesUtil.setDataToSP(getBaseContext(), "USER_MSG_SP", "HEAD_PORTRAAIT", mPath, 3);
                            }
                            // A null or missing field leaves that view as it was, so after a
                            // reload a cleared value keeps its earlier text.
                            if (!userObject.isNull("fullName")) {
                                mTvRealName.setText(userObject.getString("fullName"));
                            }
                            if (!userObject.isNull("userName")) {
                                mTvUserName.setText(userObject.getString("userName"));
                            }
                            if (!userObject.isNull("diploma")) {
                                mTvQualifications.setText(userObject.getString("diploma"));
                            }
                            if (!userObject.isNull("vocation")) {
                                mTvProfessionalTitle.setText(userObject.getString("vocation"));
                            }
                            if (!userObject.isNull("email")) {
                                mTvEmail.setText(userObject.getString("email"));
                            }
                        }
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d(TAG, "getPersonalMsg-onError===========" + throwable.toString());
                handleException(throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.d(TAG, "getPersonalMsg-onCancelled===========" + e.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getPersonalMsg-onFinished===========");
                // Checked because a status-1 reply has already dismissed the dialog in onSuccess.
                if (!mLoadingDialog.isDismiss()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }
}
