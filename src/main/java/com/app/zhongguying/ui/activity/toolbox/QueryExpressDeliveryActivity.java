/*
 * Looks up courier tracking events for a chosen company and tracking number, and lists them.
 * Tapping the company label opens ExpressDeliveryCompanyActivity, whose result fills mExpCode and
 * mExpName. A query then needs a company code and a usable number before it sends the request. A
 * successful reply's data array is parsed into ExpressDeliveryDetail beans, appended to the shared
 * mList, and handed to a lazily created adapter.
 */
package com.app.zhongguying.ui.activity.toolbox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.adapter.ExpressDeliveryAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.ExpressDeliveryDetail;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class QueryExpressDeliveryActivity extends BaseActivity {

    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.et_express_delivery_num)
    EditText mEtExpressDeliveryNum;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;


    /**
     * Replaced by a new dialog on every query; onFinished dismisses whichever instance was
     * assigned last.
     */
    LoadingDialog mLoadingDialog;

    /**
     * One list instance is reused across queries and is the same object given to the adapter, so
     * clearing it and notifying empties the screen.
     */
    ArrayList<ExpressDeliveryDetail> mList;

    ExpressDeliveryAdapter mAdapter;


    /**
     * Only onActivityResult sets these; mExpCode stays null until a company is picked, and the
     * query is refused while it is null.
     */
    private String mExpCode,mExpName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_query_express_delivery);

        // initView touches mRecyclerView, so it runs after the layout call rather than before it.
        initView();
    }



    private void initView() {
        // A LinearLayoutManager with default settings gives a vertical, single-column list of
        // tracking events.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }



    @OnClick({R.id.back, R.id.tv_query, R.id.tv_name})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_query:
                // The company check runs before the number check, so with neither filled in only
                // the company prompt is shown.
                if (mExpCode==null){
                    ToastUtil.toShortToast(this,"请选择快递公司");
                    return;
                }
                // The number is trimmed before the length test: "  12 " becomes "12", length 2,
                // and is rejected, while "123" passes.
                if (mEtExpressDeliveryNum.getText().toString().trim().length()<3){
                    ToastUtil.toShortToast(this,"快递单号有误");
                    return;
                }
                getExpressDeliveryDetailList(mExpCode,mEtExpressDeliveryNum.getText().toString().trim());
                break;
            case R.id.tv_name:
                Intent intent = new Intent(this,ExpressDeliveryCompanyActivity.class);
                // The picked company comes back through onActivityResult below.
                startActivityForResult(intent, 1);
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out, leaves the previous company choice and
        // label unchanged.
        if (resultCode == RESULT_OK){
            mExpCode = data.getStringExtra(ExpressDeliveryCompanyActivity.EXP_CODE);
            mExpName = data.getStringExtra(ExpressDeliveryCompanyActivity.EXP_NAME);
            // The label shows the code and name separated by four tab characters.
            mTvName.setText(mExpCode+"\t\t\t\t"+mExpName);
        }
    }

    public void getExpressDeliveryDetailList(String expCode,String expNum) {
        // The list stays hidden for the whole request and is shown again only when a reply with
        // data arrives.
        mRecyclerView.setVisibility(View.GONE);
        mLoadingDialog = new LoadingDialog(this, "加载中...");
        mLoadingDialog.show();
        // On the first query the list is created; later queries clear it and refresh the adapter
        // so old results are gone before the new reply.
        if (mList==null){
            mList=new ArrayList<ExpressDeliveryDetail>();
        }else{
            mList.clear();
            if (mAdapter!=null){
                mAdapter.notifyDataSetChanged();
            }
        }
        RequestUtils.getInstance().getExpressDeliveryDetailList(expCode,expNum,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getExpressDeliveryDetailList===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint= object.getString("statusHint");
                    // Only statusCode 1 counts as success; any other code just toasts the server's
                    // statusHint.
                    if (statusCode == 1) {
                        // isNull is true both for a missing "data" key and for a JSON null value,
                        // and either case shows the no-logistics toast.
                        if (!object.isNull("data")){
                            mRecyclerView.setVisibility(View.VISIBLE);
                            JSONArray array = object.getJSONArray("data");
                            // fastjson maps each array element onto an ExpressDeliveryDetail bean;
                            // the beans are appended to the already cleared mList.
                            List<ExpressDeliveryDetail> list = com.alibaba.fastjson.JSONArray.parseArray(array.toString(), ExpressDeliveryDetail.class);
                            mList.addAll(list);
                            setDataToView(mList);
                        }else{
                            ToastUtil.toLongToast(getBaseContext(),"找不到相关物流信息");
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
                Log.d(TAG, "getExpressDeliveryDetailList-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "getExpressDeliveryDetailList-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getExpressDeliveryDetailList-onFinished===========");
                // In xUtils, onFinished runs after success, error or cancellation alike, so the
                // dialog is closed on every path.
                mLoadingDialog.dismiss();
            }
        });
    }

    private void setDataToView(ArrayList<ExpressDeliveryDetail> list) {
        // The first call creates and attaches the adapter; later calls pass the same mList again
        // and refresh the adapter.
        if (mAdapter ==null){
            mAdapter =new ExpressDeliveryAdapter();
            mAdapter.setDatas(list);
            mRecyclerView.setAdapter(mAdapter);
        }else{
            mAdapter.setDatas(list);
            mAdapter.notifyDataSetChanged();
        }
    }

}
