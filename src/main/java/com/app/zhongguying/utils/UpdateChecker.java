/*
 * Checks the server for a newer build of the running app and, when one applies, offers to download
 * and install it. updataApp sends a network request. Its callback parses the reply into infoBean
 * and posts a message coded with mType to mHandler, which compares version codes and shows either
 * the update dialog or a "no update" dialog. Choosing to update streams the package on a
 * background thread into external storage, posting a maximum and progress values to the same
 * handler to drive pBar. The file is then handed to the system installer only if its package name
 * and signing certificates match the installed app. infoBean, pBar and mHandler are instance state
 * shared across these steps.
 */
package com.app.zhongguying.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.zhongguying.bean.UpdateInfoBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public class UpdateChecker {
    private UpdateInfoBean infoBean;
    private Context mContext;
    /**
     * Holds AutoUpdate or ClickUpdate; it decides whether an up-to-date result is reported to the
     * user (ClickUpdate) or passes silently (AutoUpdate).
     */
    private int mType;
    /**
     * These two values double as mHandler message codes, next to SetMax (1) and SetProgress (2),
     * so all four must stay distinct.
     */
    public static final int AutoUpdate = 0;
    public static final int ClickUpdate = 3;
    String TAG = "UpdateChecker";

    public UpdateChecker(Context context, int type){
        mContext = context;
        mType = type;
    }

    public void Log(String content){
        Log.d(TAG, content);
    }
    /**
     * Returns early with a toast when there is no network. A reply with statusCode 1 and a null
     * data field means nothing is on offer, and only a ClickUpdate check shows a dialog then.
     * Otherwise the first element of data becomes infoBean and the decision moves to mHandler. Any
     * other statusCode shows statusHint as a toast, and a malformed reply is only printed.
     */
    public void updataApp(){
        Log("当前版本："+getVersion());
    // 检测网络
        if (!NetworkHelper.checkNet(mContext)) {
            Toast.makeText(mContext, "网络连接失败，请检查网络...", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestUtils.getInstance().getUpdateApkInfo(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG,"getUpdateApkInfo_result:---" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    int statusCode = obj.getInt("statusCode");
                    String statusHint = obj.getString("statusHint");

                    if (statusCode == 1) {
                        if (obj.isNull("data")){
                            if (mType == ClickUpdate){
                                showNoUpdateDialog();
                            }

                        }else {
                            JSONArray array = obj.getJSONArray("data");
                            // Only element 0 is read; an empty array makes getJSONObject throw
                            // JSONException, which the catch below only prints.
                            infoBean = JSON.parseObject(array.getJSONObject(0).toString(),UpdateInfoBean.class);
                            if (infoBean != null) {
                                if (mType == AutoUpdate) {
                                    // The decision runs in mHandler.handleMessage, on the looper
                                    // of the thread that built this object, and the message code
                                    // tells it whether to report "no update".
                                    mHandler.sendEmptyMessage(AutoUpdate);
                                }else {
                                    mHandler.sendEmptyMessage(ClickUpdate);
                                }

                            }
                        }
                    } else {
                        ToastUtil.toShortToast(mContext,statusHint);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG,"请求异常："+ex.toString());
                // Only HttpException gets a toast; other failures, such as connection errors, are
                // only logged.
                if (ex instanceof HttpException){
                    ToastUtil.toShortToast(mContext,"服务器繁忙");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    private static boolean firstShow = true;

    /**
     * There are three cases for the per-user file: if it is absent, the button downloads it. If it
     * is shorter than getVersionSize(), it is deleted first, then downloaded; e.g. 3,000,000 bytes
     * against 5,000,000 takes this branch. Otherwise it counts as complete and is installed with
     * no download. setCancelable(false) blocks dismissal by the back key, so when getIsMust() is
     * nonzero no cancel button is added and the dialog can only end through the update button.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("发现新版本"+infoBean.getVersionNum());
        builder.setMessage(infoBean.getVersionDesc());
        builder.setCancelable(false);
        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/zgy/"+ UserMsgUtil.getUserId(mContext)+"/apk/zgy(" + infoBean.getVersionNum() + ").apk");
        // length() yields 0 for a missing file, so this size only matters in the branches after
        // the exists check.
        long fileSize = file.length();
        if(!file.exists()){
            builder.setPositiveButton("立即更新",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        dialog.dismiss();
                        // The directory must exist first, because the FileOutputStream opened in
                        // saveToFile does not create parent directories.
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/zgy/"+ UserMsgUtil.getUserId(mContext)+"/apk");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String downloadUrl = UrlManager.MAINURL+infoBean.getVersionUrl();
                        // This path has no leading slash, unlike the install path below. Both
                        // saveToFile and update resolve it with File(parent, child), which joins
                        // the two the same way either way.
                        downFile(downloadUrl,"zgy/"+ UserMsgUtil.getUserId(mContext)+"/apk/zgy(" + infoBean.getVersionNum() + ").apk");
                    }else {
                        Toast.makeText(mContext, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else if(fileSize < infoBean.getVersionSize()){
            if(file.exists()){
                file.delete();
            }
            builder.setPositiveButton("立即更新",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        dialog.dismiss();
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/zgy/"+ UserMsgUtil.getUserId(mContext)+"/apk");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String downloadUrl = UrlManager.MAINURL+infoBean.getVersionUrl();
                        downFile(downloadUrl,"zgy/"+ UserMsgUtil.getUserId(mContext)+"/apk/zgy(" + infoBean.getVersionNum() + ").apk");
                    }else {
                        Toast.makeText(mContext, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            builder.setPositiveButton("立即安装(免流量)",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    update("/zgy/"+ UserMsgUtil.getUserId(mContext)+"/apk/zgy(" + infoBean.getVersionNum() + ").apk");
                }
            });
        }
        if (infoBean.getIsMust() == 0) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();

    }
    private void showNoUpdateDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("该版本已是最新版本！！");
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Returns true only when infoBean exists, has a non-empty download URL and its versionCode is
     * strictly higher; e.g. local 12 against server 13 gives true, and 13 against 13 gives false.
     * If getVersion failed, it returned -1, so any non-negative server code counts as newer.
     */
    private boolean isNeedUpdate() {
        if (infoBean != null && !TextUtils.isEmpty(infoBean.getVersionUrl())) {
            int localVersion = getVersion();
            int serverCode = infoBean.getVersionCode();
            if (localVersion < serverCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads versionCode of this app's own installed package, or returns -1 if the lookup fails.
     */
    private int getVersion() {
        int versionCode = -1;
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Static counterpart that returns versionName, or an empty string if the lookup fails.
     */
    public static String getVersionName(Context context){
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Created in downFile, moved by handler messages, and dismissed either by down or by the
     * failure path in downFile.
     */
    private ProgressDialog pBar;//等待进度条
    private static final int SetMax = 1;
    private static final int SetProgress = 2;
    /**
     * The dialog is shown on the calling thread, and saveToFile runs on a new thread because the
     * platform forbids network I/O on the main thread. On IOException, dismissal and the toast are
     * posted to mHandler, because views may only be touched on their own thread.
     */
    void downFile(final String url,  final String apkpath){
        pBar = new ProgressDialog(mContext);    //进度条，在下载的时候实时更新进度
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setTitle("正在下载");
        pBar.setMessage("下载中请勿退出界面，否则有可能导致下载失败。");
        pBar.setProgress(0);
        pBar.setCancelable(false);
        if(!pBar.isShowing()){
            pBar.show();
        }

        new Thread(){
            @Override
            public void run() {

                try {
                    /* 保存网络数据到本地 */
                    saveToFile(url,apkpath);

                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pBar.dismiss();
                            Toast.makeText(mContext, "下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    public void saveToFile(String destUrl,  String apkPath) throws IOException {
        FileOutputStream fos = null;
        byte[] buf = new byte[8096];
        int process = 0;
        HttpURLConnection httpUrl = null;
        BufferedInputStream bis = null;


        URL url = new URL(destUrl);
        httpUrl = (HttpURLConnection) url.openConnection();
        httpUrl.connect();
        // getContentLength returns -1 when the server sends no length, and that value goes to
        // setMax unchanged.
        int fileLength = httpUrl.getContentLength();
        // Values travel in arg1: SetMax is sent once before reading, then SetProgress after each
        // chunk with the running total; e.g. reads of 8096, 8096 and 500 bytes send 8096, 16192
        // and 16692.
        Message msg1 = new Message();
        msg1.what = SetMax;
        msg1.arg1 = fileLength;
        mHandler.sendMessage(msg1);

        bis = new BufferedInputStream(httpUrl.getInputStream());
        if (bis != null) {
            File file = new File(Environment
                    .getExternalStorageDirectory().getAbsolutePath(), apkPath);
            fos = new FileOutputStream(file);

            int size = 0;

            while ((size = bis.read(buf)) != -1) {
                fos.write(buf, 0, size);
                process += size;
                Message msg = new Message();
                msg.what = SetProgress;
                msg.arg1 = process;
                mHandler.sendMessage(msg);
            }

        }
        fos.flush();
        fos.close();
        bis.close();
        httpUrl.disconnect();
        // Reached only after the whole body is written; down then moves installation onto the
        // handler's thread.
        down(apkPath);
    }
    /**
     * Codes 1 and 2 move pBar, while 0 and 3 make the update decision. AutoUpdate stays silent
     * when no update applies; ClickUpdate shows the no-update dialog.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what){
                case SetMax:
                    pBar.setMax(msg.arg1);
                    break;
                case SetProgress:
                    pBar.setProgress(msg.arg1);
                    break;
                case AutoUpdate:
                    if (isNeedUpdate()) {
                        showUpdateDialog();
                    }
                    break;
                case ClickUpdate:
                    if (isNeedUpdate()) {
                        showUpdateDialog();
                    }else {
                        showNoUpdateDialog();
                    }
                    break;
            }
        }
    };
    /**
     * Called from the download thread; posting ensures that dismissing pBar and starting the
     * installer happen on the handler's thread.
     */
    void down(final String apkPath) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pBar != null) {
                    pBar.dismiss();
                }
                update(apkPath);
            }
        });
    }
    /**
     * Returns true only when the archive can be parsed, carries at least one signature, has this
     * app's package name, and its signature set equals the installed one. Comparing as sets
     * ignores order and collapses duplicates. A failed lookup yields false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo archive = manager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = manager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
    void update(String apkPath) {
        File apkFile = new File(Environment.getExternalStorageDirectory(), apkPath);
        // A rejected file is deleted, so the next update dialog finds no file and offers a fresh
        // download.
        if (!isSignedLikeThisApp(apkFile)) {
            apkFile.delete();
            Toast.makeText(mContext, "安装包校验失败，请重新下载", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed so startActivity also works when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(mContext,"com.app.zhongguying.fileProvider",new File(Environment
                    .getExternalStorageDirectory(), apkPath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else {
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType("application/vnd.android.package-archive");
            intent.setData(Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), apkPath)));
            // This call is what takes effect, because setType and setData each clear the value the
            // other set.
            intent.setDataAndType(Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), apkPath)),
                    "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }
}
