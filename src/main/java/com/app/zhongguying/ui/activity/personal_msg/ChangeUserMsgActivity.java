/*
 * Lets the user edit one personal field and submit it. The title, the current value and the field
 * type arrive as intent extras, and the text box is pre-filled with the value. The submit button
 * is enabled only while the box holds text. Pressing it sends the login user id, the type and the
 * new text to the server; on a success status the screen shows the server's hint, raises the
 * static refresh flag on PersonalMsgActivity and closes.
 */
package com.app.zhongguying.ui.activity.personal_msg;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ChangeUserMsgActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.edittext)
    EditText mEditText;
    @BindView(R.id.btn_change)
    Button mBtnChange;

    private LoadingDialog mLoadingDialog;

    private int mCurrentType;

    /**
     * Intent extra keys read by initView: TITLE and CONTENT are strings, and TYPE is an int whose
     * missing default of -1 closes the screen.
     */
    public static final String TITLE = "TITLE";
    public static final String CONTENT = "CONTENT";
    public static final String TYPE = "TYPE";
    /**
     * Values for the TYPE extra; the one that arrives is stored in mCurrentType and sent unchanged
     * as the typeId of the update request.
     */
    public static final int MSG_TYPE_USERNAME = 1;
    public static final int MSG_TYPE_QUALIFICATIONS = 2;
    public static final int MSG_TYPE_PROFESSIONAL_TITLE = 3;
    public static final int MSG_TYPE_EMAIL = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_change_user_msg);
        initView();

    }

    private void initView() {
        mTvTitle.setText(stringIsNull(getIntent().getStringExtra(TITLE)));
        // A missing TYPE extra yields -1, so the screen shows an error toast and finishes;
        // otherwise mCurrentType takes the value, for example 4 for the email field.
        if (getIntent().getIntExtra(TYPE, -1) == -1) {
            ToastDataException(ChangeUserMsgActivity.this);
            finish();
        } else {
            mCurrentType = getIntent().getIntExtra(TYPE, -1);
        }
        mEditText.setText(stringIsNull(getIntent().getStringExtra(CONTENT)));
        // Puts the cursor after the pre-filled text, for example at index 5 for a five-character
        // value; this is skipped for empty text.
        if (stringIsNull(getIntent().getStringExtra(CONTENT)).length() > 0) {
            mEditText.setSelection(stringIsNull(getIntent().getStringExtra(CONTENT)).length());
        }
        // The button starts dimmed and unclickable. The watcher below is attached after the
        // pre-filled text is set, so that text does not enable the button and the user must edit
        // the field first.
        mBtnChange.setAlpha(0.5f);
        mBtnChange.setClickable(false);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text of one or more characters gives full opacity and clicks; emptying the
                // box dims and disables the button again.
                if (s.toString().length() > 0) {
                    mBtnChange.setAlpha(1.0f);
                    mBtnChange.setClickable(true);
                } else {
                    mBtnChange.setAlpha(0.5f);
                    mBtnChange.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.back, R.id.btn_change})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_change:
                // With no text, a prompt built from a fixed prefix and the screen title is shown
                // instead of sending.
                if (mEditText.getText().toString().length() > 0) {
                    updatePersonalMsg(mCurrentType, mEditText.getText().toString());
                } else {
                    ToastUtil.toShortToast(ChangeUserMsgActivity.this, "请输入" + mTvTitle.getText().toString());
                }
                break;

        }
    }

    public void updatePersonalMsg(int typeId, String content) {
        // A new loading dialog is created for each request and kept in the field so the callbacks
        // below can close it.
        mLoadingDialog = new LoadingDialog(ChangeUserMsgActivity.this, "正在加载...");
        mLoadingDialog.show();
        RequestUtils.getInstance().updatePersonalMsg(getLoginUserId(), typeId, content, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "updatePersonalMsg===========" + result.toString());
                try {
                    JSONObject obj = new JSONObject(result);
                    int statusCode = obj.getInt("statusCode");
                    String statusHint = obj.getString("statusHint");
                    // The hint is shown for every parsed reply; only status 1 dismisses the dialog
                    // and closes the screen.
                    ToastUtil.toShortToast(ChangeUserMsgActivity.this.getBaseContext(), statusHint);
                    if (statusCode == 1) {
                        mLoadingDialog.dismiss();
                        PersonalMsgActivity.isRefresh = true;
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "updatePersonalMsg-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "updatePersonalMsg-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "updatePersonalMsg-onFinished===========");
                // Runs after success, error or cancel, and dismisses the dialog only when
                // isDismiss reports the success path has not already done so.
                if (!mLoadingDialog.isDismiss()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }
}
