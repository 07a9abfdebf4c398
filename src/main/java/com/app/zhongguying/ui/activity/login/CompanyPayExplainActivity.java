/*
 * Loads the payment items and bank account details from the server and lists them, and tapping a
 * row copies that row's value to the clipboard. onCreate inflates the layout, then initView sets a
 * vertical layout manager, creates an empty mList and calls getBankMsg. getBankMsg shows a loading
 * dialog and sends the request. On success it reads the first element of the data array: its
 * itemList becomes one text row and its bankList is appended as further rows, and only then is the
 * adapter built over mList.
 */
package com.app.zhongguying.ui.activity.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.app.zhongguying.R;
import com.app.zhongguying.adapter.BaseRecyclerAdapter;
import com.app.zhongguying.adapter.CompanyPayExplainAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.CompanyPayExplain;
import com.app.zhongguying.bean.WaitPayItem;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class CompanyPayExplainActivity extends BaseActivity {

    /**
     * Built from the runtime class name and used as the tag for every log line in the request
     * callbacks.
     */
    public final String TAG = getClass().getName();
    @BindView(R.id.recyclerView)
    RecyclerView mRecycleView;
    CompanyPayExplainAdapter mAdapter;
    private LoadingDialog mLoadingDialog;
    /**
     * Rows in display order: the payment-item summary first when itemList is present, then the
     * bank entries; it is filled only inside onSuccess.
     */
    ArrayList<CompanyPayExplain> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_company_pay_explain);
        initView();
    }

    private void initView() {
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<CompanyPayExplain>();
        getBankMsg();
    }

    @OnClick(R.id.back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 获取支付项目和银行账户信息
     */
    public void getBankMsg() {
        // A new dialog is made on each call. The success branch dismisses it early, and onFinished
        // dismisses it if it is still open, so it also closes on error, on cancel and on a non-1
        // status.
        mLoadingDialog = new LoadingDialog(this, "正在提交...");
        mLoadingDialog.show();
        RequestUtils.getInstance().getBankMsg(new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getBankMsg===========" + result.toString());
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // getInt and getString throw JSONException when a key is missing; the catch
                    // below only prints the trace, so no list is shown.
                    int statusCode = resultJson.getInt("statusCode");
                    String statusHint = resultJson.getString("statusHint");

                    // A status of 1 is the only one that builds the list; any other value shows
                    // the server's statusHint as a toast.
                    if (statusCode == 1) {
                        mLoadingDialog.dismiss();
                        //获取成功。
                        if (!resultJson.isNull("data")) {
                            // Only element 0 of data is read; an empty array makes getJSONObject
                            // throw JSONException, which the catch below handles.
                            JSONObject itemObject = resultJson.getJSONArray("data").getJSONObject(0);
                            if (itemObject != null && !itemObject.isNull("itemList")) {
                                // The org.json array is turned back into a string so that fastjson
                                // can bind it to WaitPayItem beans.
                                List<WaitPayItem> itemList = JSONArray.parseArray(itemObject.getJSONArray("itemList").toString(), WaitPayItem.class);
                                String itemText = "";
                                // Numbering starts at 1; items A (100, note x) and B (50, note y)
                                // give "1、A(100元)：\tx\n2、B(50元)：\ty\n".
                                for (int i = 0; i < itemList.size(); i++) {
                                    itemText = itemText + (i + 1) + "、" + itemList.get(i).getTitle() + "(" + itemList.get(i).getMoney() + "元)：\t" + itemList.get(i).getNote() + "\n";
                                }
                                mList.add(new CompanyPayExplain("支付项目类型", itemText));
                            }
                            if (itemObject != null && !itemObject.isNull("bankList")) {
                                // Bank entries are parsed into the same bean type as the summary
                                // row, so the adapter handles one type throughout.
                                List<CompanyPayExplain> itemList = JSONArray.parseArray(itemObject.getJSONArray("bankList").toString(), CompanyPayExplain.class);
                                mList.addAll(itemList);
                            }
                            mAdapter = new CompanyPayExplainAdapter();
                            mAdapter.setDatas(mList);
                            mRecycleView.setAdapter(mAdapter);
                            mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position, Object data) {
                                    // Row 0 is never copied; when itemList was present that row is
                                    // the payment-item summary. The value from getConstValue is
                                    // used both as the clip label and as the clip text.
                                    if (position != 0) {
                                        CompanyPayExplain explain = (CompanyPayExplain) data;
                                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        clipboardManager.setPrimaryClip(ClipData.newPlainText(explain.getConstValue(), explain.getConstValue()));
                                        ToastUtil.toShortToast(getBaseContext(), "已复制：" + explain.getConstValue());
                                    }

                                }
                            });
                        } else {
                            ToastUtil.toShortToast(getBaseContext(), "发送验证码失败。");
                        }
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "getBankMsg-onError===========" + ex.toString());
                // Failures go to handleException; the dialog is closed afterwards in onFinished.
                handleException(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "getBankMsg-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getBankMsg-onFinished===========");
                if (!mLoadingDialog.isDismiss()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }


}
