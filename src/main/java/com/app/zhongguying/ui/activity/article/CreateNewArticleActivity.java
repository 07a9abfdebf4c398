/*
 * Shows one article form in one of three modes chosen by the ARTICLE_STATUS extra: a blank form
 * for a new article, a prefilled editable form for an update, or a read-only detail view. The
 * category comes from ChooseArticleTypeActivity, whose result sets typeId and the category label.
 * The submit button checks title, content and typeId in that order, then sends either a create or
 * an update request through RequestUtils. On statusCode 1 it raises
 * MyArticleListActivity.isRefresh so the list reloads when shown again, and closes itself. A
 * loading dialog is shown for each request and dismissed in onFinished.
 */
package com.app.zhongguying.ui.activity.article;

import android.content.Intent;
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
import com.app.zhongguying.utils.DateTimeUtil;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class CreateNewArticleActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView tv_title;

    @BindView(R.id.tv_new_time)
    TextView tv_new_time;
    @BindView(R.id.et_new_title)
    EditText et_new_title;
    @BindView(R.id.et_new_content)
    EditText et_new_content;
    @BindView(R.id.tv_new_group)
    TextView tv_new_group;
    @BindView(R.id.tv_create)
    TextView tv_create;

    /**
     * Category id to submit; -1 means none chosen yet, which blocks submission. Set from the
     * intent in update mode and from the picker result.
     */
    int typeId;

    /**
     * One of the ARTICLE_STATUS_* values read from the intent; only ARTICLE_STATUS_UPDATE changes
     * which request the submit button sends.
     */
    int mStatus;
    /**
     * Server id of the article being edited; read only in update mode and passed to updateArticle.
     */
    int mArticleId;

    /**
     * Mode values carried in the ARTICLE_STATUS extra; MyArticleListActivity sends UPDATE for
     * articles waiting for review and FINISH for approved ones, and a missing extra means CREATE.
     */
    public static final int ARTICLE_STATUS_CREATE = 1;
    public static final int ARTICLE_STATUS_UPDATE = 2;
    public static final int ARTICLE_STATUS_FINISH = 3;
    /**
     * Intent extra keys shared with MyArticleListActivity, which fills them from an Article, and
     * with the category picker, whose result is read with ARTICLE_TYPE and ARTICLE_TYPE_NAME.
     */
    public static final String ARTICLE_STATUS = "ARTICLE_STATUS";
    public static final String ARTICLE_ID = "ARTICLE_ID";
    public static final String ARTICLE_TITLE = "ARTICLE_TITLE";
    public static final String ARTICLE_CONTENT = "ARTICLE_CONTENT";
    public static final String ARTICLE_TIME = "ARTICLE_TIME";
    public static final String ARTICLE_TYPE = "ARTICLE_TYPE";
    public static final String ARTICLE_TYPE_NAME = "ARTICLE_TYPE_NAME";
    /**
     * A new dialog is created for each request, and that request's onFinished dismisses the dialog
     * this field holds.
     */
    LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_create_new_article);
        initView();
    }

    private void initView() {
        // Default time for a new article; update and detail modes overwrite it with the article's
        // own time.
        tv_new_time.setText(DateTimeUtil.getCurrentDateTime());
        typeId = -1;
        // An intent without the extra falls through to the create branch.
        mStatus = getIntent().getIntExtra(ARTICLE_STATUS, ARTICLE_STATUS_CREATE);
        if (mStatus == ARTICLE_STATUS_UPDATE) {
            // Keeps the article's current category so an unchanged edit passes the typeId check
            // without reopening the picker; a missing extra gives -1 and forces a new choice.
            typeId = getIntent().getIntExtra(ARTICLE_TYPE, -1);
            et_new_title.setText(stringIsNull(getIntent().getStringExtra(ARTICLE_TITLE)));
            et_new_content.setText(stringIsNull(getIntent().getStringExtra(ARTICLE_CONTENT)));
            tv_new_group.setText(stringIsNull(getIntent().getStringExtra(ARTICLE_TYPE_NAME)));
            tv_new_time.setText(stringIsNull(getIntent().getStringExtra(ARTICLE_TIME)));
            tv_create.setText("修改");
            mArticleId = getIntent().getIntExtra(ARTICLE_ID, -1);
            tv_new_group.setClickable(true);
            tv_title.setText("修改文章");
        } else if (mStatus == ARTICLE_STATUS_FINISH) {
            // Detail mode reads no ARTICLE_TYPE or ARTICLE_ID, so typeId stays -1; the submit
            // button is hidden below, so that value is never checked.
            et_new_title.setText(stringIsNull(getIntent().getStringExtra(ARTICLE_TITLE)));
            et_new_content.setText(stringIsNull(getIntent().getStringExtra(ARTICLE_CONTENT)));
            tv_new_group.setText(stringIsNull(getIntent().getStringExtra(ARTICLE_TYPE_NAME)));
            tv_new_time.setText(stringIsNull(getIntent().getStringExtra(ARTICLE_TIME)));

            et_new_title.setCursorVisible(false);//设置输入框中的光标不可见
            et_new_title.setFocusable(false);//无焦点
            et_new_title.setFocusableInTouchMode(false);//触摸时也得不到焦点

            et_new_content.setCursorVisible(false);//设置输入框中的光标不可见
            et_new_content.setFocusable(false);//无焦点
            et_new_content.setFocusableInTouchMode(false);//触摸时也得不到焦点

            // With the button gone no request can be sent from this mode, and the category label
            // no longer opens the picker.
            tv_create.setVisibility(View.GONE);
            tv_new_group.setClickable(false);
            tv_title.setText("文章详情");
        } else {
            // Create mode: title and content start empty and the category label opens the picker.
            tv_new_group.setClickable(true);
        }
    }

    @OnClick({R.id.back,
            R.id.tv_new_group,
            R.id.tv_create})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_new_group:
                //选择类别
                Intent intent = new Intent(CreateNewArticleActivity.this, ChooseArticleTypeActivity.class);
                // The chosen category comes back through onActivityResult.
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_create:
                // Checks run in this order and stop at the first failure with a toast: blank title
                // after trimming, blank content, then no category. Example: a title of three
                // spaces trims to length 0 and shows the title prompt.
                if (et_new_title.getText().toString().trim().length() == 0) {
                    ToastUtil.toShortToast(this, "请填写标题");
                    return;
                } else if (et_new_content.getText().toString().trim().length() == 0) {
                    ToastUtil.toShortToast(this, "请填写内容");
                    return;
                } else if (typeId == -1) {
                    ToastUtil.toShortToast(this, "请选择文章类型");
                    return;
                } else if (mStatus == ARTICLE_STATUS_UPDATE) {
                    updateArticle(mArticleId, et_new_title.getText().toString().trim(), et_new_content.getText().toString().trim(), typeId);
                } else {
                    createNewArticle(et_new_title.getText().toString().trim(), et_new_content.getText().toString().trim(), typeId);
                }
                break;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the type chosen before.
        if (resultCode == RESULT_OK) {
            // A result without ARTICLE_TYPE sets typeId to -1, so the next submit asks for a
            // category again.
            typeId = data.getIntExtra(ARTICLE_TYPE, -1);
            tv_new_group.setText(stringIsNull(data.getStringExtra(ARTICLE_TYPE_NAME)));
        }
    }


    /**
     * Posts a new article for the logged-in user. The reply JSON must hold an int statusCode and a
     * string statusHint; the hint is toasted, and only statusCode 1 flags the list for refresh and
     * closes this screen. A reply missing either field throws JSONException, which is only
     * printed, so the screen stays open with no toast.
     */
    public void createNewArticle(String title, String content, int type) {

        mLoadingDialog = new LoadingDialog(CreateNewArticleActivity.this, "提交中...");
        mLoadingDialog.show();
        RequestUtils.getInstance().createNewArticle(getLoginUserId(), title, content, type, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "createNewArticle===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                    if (statusCode == 1) {
                        // Static flag read by MyArticleListActivity.onRestart, which reloads page
                        // 1 when that list returns to the front after this screen closes.
                        MyArticleListActivity.isRefresh = true;
                        CreateNewArticleActivity.this.finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "createNewArticle-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d(TAG, "createNewArticle-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "createNewArticle-onFinished===========");
                // onFinished runs after success, error or cancel, so the dialog goes away on every
                // outcome.
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as createNewArticle, but sends the article id instead of the user id; the reply is
     * handled the same way.
     */
    public void updateArticle(int articleId, String title, String content, int type) {

        mLoadingDialog = new LoadingDialog(CreateNewArticleActivity.this, "提交中...");
        mLoadingDialog.show();
        RequestUtils.getInstance().updateArticle(articleId,title, content, type, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "updateArticle===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                    if (statusCode == 1) {
                        MyArticleListActivity.isRefresh = true;
                        CreateNewArticleActivity.this.finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "updateArticle-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d(TAG, "updateArticle-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "updateArticle-onFinished===========");
                mLoadingDialog.dismiss();
            }
        });
    }


}
