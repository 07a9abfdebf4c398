/*
 * Asks the server for a new invite code for the logged-in user, shows it and copies it to the
 * clipboard. onCreate starts one request at once and the "create again" button starts another.
 * Each request hides the result panel and shows the reused loading dialog, and the callback then
 * refills the code and its validity note before showing the panel again. A long press on the code
 * copies whatever text is shown. The dialog is closed in onFinished, which runs after success,
 * error or cancel alike.
 */
package com.app.zhongguying.ui.activity.personal_msg;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 生成邀请码页面
 */
public class CreateInviteCodeActivity extends BaseActivity {

    @BindView(R.id.tv_invite_code)
    TextView mTvInviteCode;
    @BindView(R.id.tv_complain)
    TextView mTvComplain;
    /**
     * Result panel. It is hidden while a request runs and shown again only on a status-1 response
     * that carries data.
     */
    @BindView(R.id.ll_create_invite_code)
    LinearLayout mLLCreateInviteCode;
    /**
     * Created on the first request and reused for later ones.
     */
    LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_create_invite_code);
        createInviteCode();
        mTvInviteCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Skips the copy while the code text is empty, for example before the first reply
                // or after a reply without referralCode.
                if (mTvInviteCode.getText().toString().length() > 0) {
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setPrimaryClip(ClipData.newPlainText(mTvInviteCode.getText().toString(), mTvInviteCode.getText().toString()));
                    ToastUtil.toLongToast(getBaseContext(), "已将推荐码复制,可直接粘贴");
                }
                // Returning false leaves the long press unconsumed, so other long-press handling
                // on the view can still run.
                return false;
            }
        });
    }

    @OnClick({R.id.back, R.id.tv_create_again})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_create_again:
                createInviteCode();
                break;
        }
    }

    /**
     *获取邀请码
     */

    public void createInviteCode() {
        // Hiding the panel first means an error or a non-1 status leaves it hidden, not showing
        // the previous code.
        if (mLLCreateInviteCode.getVisibility() == View.VISIBLE) {
            mLLCreateInviteCode.setVisibility(View.GONE);
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, "正在生成...");
        }
        mLoadingDialog.show();
        RequestUtils.getInstance().createInviteCode(getLoginUserId(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "createInviteCode===" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int statusCode = jsonObject.getInt("statusCode");
                    String statusHint = jsonObject.getString("statusHint");
                    // The server's hint is shown for every parsed reply, success or not.
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                    if (statusCode == 1 && !jsonObject.isNull("data")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Only the first element is read. An empty array makes getJSONObject(0)
                        // throw a JSONException, which is caught below, so the panel stays hidden.
                        JSONObject object = jsonArray.getJSONObject(0);
                        if (!object.isNull("referralCode")) {
                            mTvInviteCode.setText(object.getString("referralCode"));
                            mLLCreateInviteCode.setVisibility(View.VISIBLE);
                            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // The new code is copied without any user action, as well as being
                            // shown.
                            clip.setPrimaryClip(ClipData.newPlainText(object.getString("referralCode"), object.getString("referralCode")));
                            ToastUtil.toLongToast(getBaseContext(), "已将推荐码复制,可直接粘贴");
                        } else {
                            mTvInviteCode.setText("");
                        }
                        if (!object.isNull("activeMin")) {
                            // For example, an activeMin of 10 gives a note that the code is valid
                            // for 10 minutes and can be used once. Without activeMin the note
                            // keeps its earlier text.
                            mTvComplain.setText("注：该推荐码" + object.getString("activeMin") + "分钟内有效，只能使用一次.");
                        }
                        // Shown for any status-1 response with data; with no referralCode the code
                        // shown is empty, not the previous one.
                        mLLCreateInviteCode.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d(TAG, "createInviteCode-onError===========" + throwable.toString());
                handleException(throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.d(TAG, "createInviteCode-onCancelled===========" + e.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "createInviteCode-onFinished===========");
                // Runs after success, error and cancel, so the dialog shown in createInviteCode is
                // closed on every outcome.
                mLoadingDialog.dismiss();
            }
        });
    }
}
