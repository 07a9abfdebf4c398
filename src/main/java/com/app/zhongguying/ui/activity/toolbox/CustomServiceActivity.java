/*
 * Shows a chat-style thread of customer-service consults for the logged-in user, loaded page by
 * page from the server. Page 1 replaces the list and the view jumps to its last item; each pull on
 * the swipe layout asks for the next page and inserts it at the top. mCurrentPage tracks how far
 * back the thread has been loaded. Sending a new message or recalling one posts to the server and,
 * on status code 1, resets to page 1 and reloads. The adapter's item callback opens a
 * recall-or-copy dialog, and a delayed handler message scrolls to the last item once the keyboard
 * has opened.
 */
package com.app.zhongguying.ui.activity.toolbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.adapter.CustomServiceAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.CustomBean;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.listener.ViewItemClickListener;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 在线客服
 */
public class CustomServiceActivity extends BaseActivity {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.et_sendmessage)
    EditText et_sendmessage;
    /**
     * Tapping this view focuses the input box and opens the keyboard, as handled in onClick.
     */
    @BindView(R.id.view)
    View view;

    CustomServiceAdapter mAdapter;
    /**
     * Passed to the adapter when it is created; later loads change this same list in place and
     * call notifyDataSetChanged.
     */
    ArrayList<CustomBean> mList;
    LoadingDialog mLoadingDialog;

    /**
     * Highest page requested so far: 1 after initView, a send or a recall, raised by each pull and
     * lowered again when that older page fails.
     */
    int mCurrentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_custom_service);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // Plain row clicks do nothing; the recall/copy dialog is opened by the adapter's own
        // callback set in setRlAdapter.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true marks the long press as handled, so nothing further happens for
                // it.
                return true;
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull asks for the next older page, e.g. 1 becomes 2; the spinner is stopped in
                // onFinished.
                mCurrentPage++;
                getConsultList(mCurrentPage);
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Page and list are set before the first request, so onSuccess always finds mList ready to
        // fill.
        mCurrentPage = 1;
        mList = new ArrayList<>();
        getConsultList(mCurrentPage);
        // Pulling stays available until an older page comes back with no data.
        mSwipeRefreshLayout.setEnabled(true);

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput(CustomServiceActivity.this, et_sendmessage);
                // Returning false lets the list still scroll and take clicks after hiding the
                // keyboard.
                return false;
            }
        });
    }

    @OnClick({R.id.back, R.id.view, R.id.btn_send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.view:
                //占位View
                et_sendmessage.requestFocus();
                showSoftInput(this, et_sendmessage);
                // The 250 ms delay gives the keyboard time to open before the handler jumps to the
                // last item.
                handler.sendEmptyMessageDelayed(0, 250);
                break;
            case R.id.btn_send:
                if(et_sendmessage.getText().toString().length() == 0) {
                    ToastUtil.toShortToast(this,"请输入内容");
                } else {
                    createNewConsult(et_sendmessage.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * Created as a field on the main thread, so handleMessage runs there and may touch the list
     * view; what 0 asks it to scroll to the last item.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Skips the jump on an empty list, where the last index would be -1.
                    if (mList != null && mList.size() > 0)
                        mListView.setSelection(mList.size() - 1);
                    break;
            }
        }
    };

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideSoftInput does
        // when the list is touched.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the given view; flag 0 hides the keyboard without further
        // conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 获取在线客服列表
     *
     */
    public void getConsultList(final int page) {
        // Only page 1 shows a blocking dialog; older pages rely on the swipe layout's spinner
        // instead.
        if (page == 1) {
            mLoadingDialog = new LoadingDialog(this, "正在加载中...");
            mLoadingDialog.show();
        }
        RequestUtils.getInstance().getConsultList(getLoginUserId(), page, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "getConsultList===========page:"+page+"--------------result:" + s.toString());
                try {
                    JSONObject object = new JSONObject(s);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    if (statusCode == 1) {
                        if (!object.isNull("data")) {
                            JSONArray dataArray = object.getJSONArray("data");
                            // The data array is turned back into text and parsed with fastjson
                            // into CustomBean items.
                            List<CustomBean> list = com.alibaba.fastjson.JSONArray.parseArray(dataArray.toString(), CustomBean.class);
                            // Page 1, or the first page with data, replaces the list. Older pages
                            // are inserted at index 0, so they appear above what is already shown.
                            if(page == 1 || mAdapter == null) {
                                // Clearing and refilling keeps the same list object the adapter
                                // was given, so its view sees the change.
                                mList.clear();
                                mList.addAll(list);
                                setRlAdapter();
                            } else {
                                // Prepending keeps the thread in order; e.g. with 10 items shown
                                // and 10 older ones arriving, the earlier first item moves to
                                // index 10.
                                mList.addAll(0, list);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A later page without data means the start of the thread was reached,
                            // so pulling is switched off; on page 1 it stays on.
                            if(page != 1) {
                                mSwipeRefreshLayout.setEnabled(false);
                            }
                            ToastUtil.toShortToast(getBaseContext(), "没有更多数据了。");
                        }
                    } else {
                        // Any status other than 1 shows the server's hint and leaves the list
                        // unchanged.
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }
                } catch (JSONException e) {
                    // A reply that does not parse is only logged; onFinished still stops the
                    // spinner and closes the dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d(TAG, "getConsultList-onError===========" + throwable.toString());
                handleException(throwable);
                // A failed older page is asked for again on the next pull.
                if (page > 1) mCurrentPage--;
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancelled(CancelledException e) {
                Log.d(TAG, "getConsultList-onCancelled===========" + e.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getConsultList-onFinished===========");
                mSwipeRefreshLayout.setRefreshing(false);
                // mLoadingDialog is only replaced on page-1 loads, so a later page may find it
                // already dismissed; the check avoids dismissing it twice.
                if(mLoadingDialog != null && !mLoadingDialog.isDismiss()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs when page 1 or the first data fills the list. The first call creates the adapter,
     * attaches the recall/copy callback and jumps to the last item; later calls refresh the view
     * and jump to the end only when there is more than one item.
     */
    public void setRlAdapter(){
        if (mAdapter == null) {
            mAdapter = new CustomServiceAdapter(CustomServiceActivity.this, mList);
            mListView.setAdapter(mAdapter);
            mListView.setSelection(mAdapter.getCount() - 1);
            mAdapter.setViewItemClickListener(new ViewItemClickListener() {
                @Override
                public void click(int pos, Object obj) {
                    showListDialog(pos);
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
            if(mAdapter.getCount() > 1){
                mListView.setSelection(mAdapter.getCount() - 1);
            }
        }
    }

    /**
     * 显示ListDialog
     */
    private void showListDialog(final int pos) {
        // Index 0 recalls the item at pos on the server, index 1 copies its text to the clipboard.
        final String[] listItems = {"撤回", "复制"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setItems(listItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0) {
                    // pos is looked up in mList at the moment of the tap, so it refers to the list
                    // as it is then.
                    deleteConsult(mList.get(pos).getConsultId());
                } else if(which == 1) {
                    ClipboardManager clip = (ClipboardManager) getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The message text serves as both the clip label and the clip content.
                    clip.setPrimaryClip(ClipData.newPlainText(mList.get(pos).getContent(),mList.get(pos).getContent()));
                    ToastUtil.toShortToast(getBaseContext(),"复制成功");
                }
            }
        });
        listDialog.create().show();
    }

    /**
     * 创建客户咨询
     *
     * @param content
     */
    public void createNewConsult(String content) {
        RequestUtils.getInstance().createNewConsult(getLoginUserId(), content, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "createNewConsult===========" + s.toString());
                try {
                    JSONObject object = new JSONObject(s);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    if (statusCode == 1) {
                        // Resetting to page 1 makes the reload replace the list, so the thread is
                        // rebuilt and setRlAdapter jumps to its end, where the new message
                        // appears.
                        et_sendmessage.setText("");
                        mCurrentPage = 1;
                        getConsultList(mCurrentPage);

                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d(TAG, "createNewConsult-onError===========" + throwable.toString());
                // On failure the typed text stays in the box for another send.
                handleException(throwable);
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 删除客户咨询
     *
     * @param consultId
     */
    public void deleteConsult(int consultId) {
        RequestUtils.getInstance().deleteConsult(getLoginUserId(), consultId, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "deleteConsult===========" + s.toString());
                try {
                    JSONObject object = new JSONObject(s);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    if (statusCode == 1) {
                        // A successful recall is handled like a send: the input is cleared and the
                        // thread reloads from page 1, dropping older pages that were loaded by
                        // pulls.
                        et_sendmessage.setText("");
                        mCurrentPage = 1;
                        getConsultList(mCurrentPage);

                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d(TAG, "deleteConsult-onError===========" + throwable.toString());
                handleException(throwable);
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
