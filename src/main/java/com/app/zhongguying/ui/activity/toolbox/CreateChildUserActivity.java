/*
 * Creates a sub-user account for a role, or changes the account and password of an existing one,
 * depending on the extras the screen is started with. initView reads the role id, role name and
 * optional account from the intent and sets isNewCreate. The create button checks the input fields
 * in order and then calls createChildUser or updateChildUserMsg. Both requests show the server's
 * hint. On status 1 they set ChildUserListActivity.isRefresh and close the screen, so the list
 * reloads when it returns to the front.
 */
package com.app.zhongguying.ui.activity.toolbox;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class CreateChildUserActivity extends BaseActivity {

    /**
     * Intent extra keys shared with ChildUserListActivity, which fills them from the tapped item.
     */
    public static final String ROLE_ID ="ROLE_ID";
    public static final String ROLE_NAME ="ROLE_NAME";
    public static final String ACCOUNT ="ACCOUNT";
    /**
     * Role id from the intent, or -1 when the extra is missing.
     */
    int mCurrentRoleId;
    String mRoleName;

    /**
     * True means the button creates a user; false means it updates the account given in the
     * ACCOUNT extra.
     */
    boolean isNewCreate;
    @BindView(R.id.tv_role_name)
    TextView mTvRoleName;
    @BindView(R.id.et_account)
    EditText mEtAccount;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.et_password_again)
    EditText mEtPasswordAgain;
    LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_create_child_user);
       initView();
    }

    private void initView() {

        mCurrentRoleId = getIntent().getIntExtra(ROLE_ID,-1);
        mRoleName = getIntent().getStringExtra(ROLE_NAME);
       isNewCreate = true;
       // Both role id and name are required; if either is missing, the screen shows a data error
       // and closes. For example, role id 3 with a name and no account stays in create mode.
       if(mCurrentRoleId!=-1&&mRoleName!=null){
           mTvRoleName.setText(mRoleName);
          // An account extra pre-fills the field and switches the screen to update mode.
          if(getIntent().getStringExtra(ACCOUNT)!=null){
              mEtAccount.setText(getIntent().getStringExtra(ACCOUNT));
              isNewCreate = false;
          }
       }else {
           ToastDataException(this);
           finish();
       }

    }

    @OnClick({R.id.back, R.id.btn_create})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_create:
                // Checks run in order and stop at the first failure: empty account, empty
                // password, empty confirmation, then mismatch. All values are trimmed before the
                // checks, so "abc " and "abc" count as equal.
                if(mEtAccount.getText().toString().trim().length()==0){
                    ToastUtil.toShortToast(this,"请输入账号");
                }else if(mEtPassword.getText().toString().trim().length()==0){
                    ToastUtil.toShortToast(this,"请输入密码");
                }else if(mEtPasswordAgain.getText().toString().trim().length()==0){
                    ToastUtil.toShortToast(this,"请再次确认密码");
                }else if(!mEtPassword.getText().toString().trim().equals(mEtPasswordAgain.getText().toString().trim())){
                    ToastUtil.toShortToast(this,"请两次密码输入不一致");
                }else {
                    // The same trimmed account and password go to either request, together with
                    // the role id from the intent.
                    if(isNewCreate){
                        createChildUser(mCurrentRoleId,mEtAccount.getText().toString().trim(),mEtPassword.getText().toString().trim());
                    }else {
                        updateChildUserMsg(mCurrentRoleId,mEtAccount.getText().toString().trim(),mEtPassword.getText().toString().trim());
                    }
                }
                break;

        }
    }

    /**
     * 新建子用户
     */
    public void createChildUser(int roleId, String account, String pwd) {
        // Each call makes a new loading dialog, and onFinished dismisses the one stored here.
        mLoadingDialog = new LoadingDialog(this, "提交中...");
        mLoadingDialog.show();

        RequestUtils.getInstance().createChildUser(getLoginUserId(),roleId,account,pwd, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "createChildUser===========" + result.toString());

                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    // The hint is shown for every reply that parses, whether or not it succeeded;
                    // only status 1 also closes the screen.
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                    if (statusCode == 1) {
                        // Setting the flag before finish makes ChildUserListActivity reload in
                        // onRestart when it comes back.
                        ChildUserListActivity.isRefresh = true;
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "createChildUser-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d(TAG, "createChildUser-onCancelled===========" + cex.toString());

            }

            @Override
            public void onFinished() {
                Log.d(TAG, "createChildUser-onFinished===========");
                // Runs once the request ends, so the dialog closes on success, error or cancel.
                mLoadingDialog.dismiss();
            }
        });

    }

    /**
     * 修改子用户账号密码
     */
    public void updateChildUserMsg(int roleId, String account, String pwd) {
        mLoadingDialog = new LoadingDialog(this, "提交中...");
        mLoadingDialog.show();

        // Same reply handling as createChildUser; only the server call differs.
        RequestUtils.getInstance().updateChildUserMsg(getLoginUserId(),roleId,account,pwd, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "updateChildUserMsg===========" + result.toString());

                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                    if (statusCode == 1) {
                        ChildUserListActivity.isRefresh = true;
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "updateChildUserMsg-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d(TAG, "updateChildUserMsg-onCancelled===========" + cex.toString());

            }

            @Override
            public void onFinished() {
                Log.d(TAG, "updateChildUserMsg-onFinished===========");
                mLoadingDialog.dismiss();
            }
        });

    }

}
