/*
 * Checks a remote endpoint for a newer build, stores its package on external storage and asks the
 * user to install it. checkUpdate fetches JSON into UpdateInfo and compares versionCode with the
 * installed one. Only a larger remote code leads to downloadNewApk. That method reuses a file
 * already on disk or downloads it, then calls showApkInstallDialog. Confirming the dialog calls
 * installApk, which checks the package name and signatures before handing the file to the system
 * installer. One shared instance holds the isDownloading flag and the last dialog shown.
 */
package com.obtarex.zhanchuang.show.main.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.tools.network.Http;
import com.obtarex.zhanchuang.ui.CustomDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class Update {
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static Update updateManager;
    /**
     * Default endpoint, used only when the system property zc.update.url is not set.
     */
    private String jsonPath = "http://app.vendor.example/app/update/";
    /**
     * Holds the most recently created install dialog.
     */
    public CustomDialog dialog;
    /**
     * Blocks a second download while one is running; it is set before the request and cleared in
     * both onSuccess and onFailure.
     */
    private boolean isDownloading;
    private Update() { }

    public static Update getInstance() {
        // Locking on the class means concurrent first calls still create just one instance.
        synchronized (Update.class) {
            if (updateManager == null)
                updateManager = new Update();
        }
        return updateManager;
    }

    /**
     * 是否是最新版本，不是就下载更新
     *
     * @param mContext
     * @param callback 回调接口
     */
    public void checkUpdate(final Context mContext, final CheckUpdateCallback callback) {
        // Sent as query parameters, so the server can answer for this app variant.
        Map<String, String> map = new HashMap<>();
        map.put("variant","zhanchuang");
        new Http().GET(mContext, System.getProperty("zc.update.url", jsonPath),map, new Http.IHttpResultListener() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                // A non-200 response, like a failed request or unparseable body, ends the check
                // without calling the callback.
                if (statusCode != 200){ //任何错误都忽略
                    return;
                }
                Gson gson = new Gson();
                UpdateInfo ui;
                try {
                    ui = gson.fromJson(new String(responseBody), UpdateInfo.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                // Example: installed 12 and remote 13 starts a download; remote 12 or lower
                // reports isLatest true through the callback.
                int versionCode = getVersionCode(mContext);
                if (ui.versionCode > versionCode){
                    Log.d("UPDATE","发现新版本"+ui.versionName);
                    downloadNewApk(mContext,ui);
                }else{
                    if(callback!=null)
                        callback.onCheckDown(true);
                }
            }
            // Network failures are dropped silently and the callback is not told.
            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) { }
        });

    }

    /**
     * 获取当前应用的版本号
     */
    private int getVersionCode(Context context) {
        // Returns 0 when the package cannot be found, so any positive remote versionCode then
        // counts as newer.
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void downloadNewApk(final Context mContext, final UpdateInfo ui){
        // A check that arrives during a download does nothing, so no second dialog is shown.
        if(isDownloading)
            return;
        String destDirPath = Environment.getExternalStorageDirectory().getPath() + "/zhanchuang/";
        // getName keeps only the last path segment, so versionName "a/1.2" gives "1.2.apk".
        String apkName = new File(ui.versionName).getName()+".apk";
        File destDir = new File(destDirPath);
        // mkdir creates only the last directory level and assumes external storage root exists.
        if (!destDir.exists())
            destDir.mkdir();
        final File appFile = new File(destDirPath+apkName);
        // An existing file is reused without downloading again; installApk's signature check
        // rejects it if it does not match.
        if (!appFile.exists()){
            Log.d("UPDATE","本地不存在安装包 准备下载");
            AsyncHttpClient client = new AsyncHttpClient();
            isDownloading = true;
            client.get(ui.url, new BinaryHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] header, byte[] binaryData) {
                    // Cleared before writing, so a later check can start a new download even if
                    // saving fails.
                    isDownloading = false;
                    Log.d("binaryData:","共下载了："+binaryData.length);
                    FileOutputStream output = null;
                    try {
                        // The whole package arrives in memory as binaryData and is written in one
                        // call.
                        output = new FileOutputStream(appFile);
                        BufferedOutputStream bufferedOutput = new BufferedOutputStream(output);
                        bufferedOutput.write(binaryData);
                        bufferedOutput.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removing the partial file stops the next check from reusing it as if it
                        // were complete.
                        appFile.delete();
                        return;
                    } finally {
                        // Closes the underlying stream if an exception skipped
                        // bufferedOutput.close().
                        if (output != null) {
                            try {
                                output.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    // Reached only after the file was fully written.
                    showApkInstallDialog(mContext,ui);
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    // No dialog is shown; the next checkUpdate call will try the download again.
                    isDownloading = false;
                    Log.d("UPDATE","apk文件下载失败");
                    error.printStackTrace();
                }
                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    //这里回调下载进度
                    Log.d("UPDATE","正在下载apk文件% "+(int)((bytesWritten*1.0) / (totalSize*1.0)*100));
                }
                @Override
                public void onRetry(int retryNo) {
                    // 重试时回调
                    super.onRetry(retryNo);
                }
            });
        }else{
            showApkInstallDialog(mContext,ui);
        }
    }

    private void showApkInstallDialog(final Context mContext,final UpdateInfo ui){
        // mContext must be an Activity or the cast throws; if it is not the top activity the
        // dialog is skipped, but the saved file lets a later check show it straight away.
        if (!isForeground((Activity)mContext))
            return;
        Log.d("UPDATE","弹出确认窗口");
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        // Each semicolon in content becomes a line break, so "Fix A;Fix B" shows on two lines.
        builder.setMessage(ui.content.replace(";","\n"));
        builder.setTitle(ui.title);
        builder.setPositiveButton(R.string.software_update,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        installApk(mContext,ui);
                    }
                });
        // A forced update gets no cancel button, and with setCancelable(false) below the user can
        // only choose to update.
        if (!ui.mustUpdate) {
            builder.setNegativeButton(R.string.software_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {
                            dialog.dismiss();
                        }
                    });
        }
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void installApk(Context context,UpdateInfo ui){
        Log.d("UPDATE","开始安装");
        // The path must be built exactly as in downloadNewApk, or the file written there will not
        // be found.
        String destDirPath = Environment.getExternalStorageDirectory().getPath() + "/zhanchuang/";
        String apkName = new File(ui.versionName).getName()+".apk";
        File file = new File(destDirPath+apkName);
        // A mismatched file is deleted so the next check downloads a fresh copy.
        if (!hasSameSignature(context, file)) {
            Log.d("UPDATE","安装包签名不一致");
            file.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7.0, file URIs cannot be passed to other apps, so a FileProvider content
        // URI with a read grant is used; the authority must match the app's declared provider.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, "com.obtarex.zhanchuang.fileProvider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // setFlags replaces earlier flags, so each branch sets only its own flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private boolean hasSameSignature(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        // Fails if the archive cannot be parsed, carries no signatures or declares a different
        // package name.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName))
            return false;
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null)
                return false;
            // Comparing as sets ignores order, but one extra or missing signature on either side
            // still fails.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Also reached when the installed package cannot be looked up.
        return false;
    }

    /**
     * Called only when no newer version exists, never on errors or when an update is found.
     */
    public interface CheckUpdateCallback {
        /**
         * @param isLatest 是否是最新
         */
        void onCheckDown(boolean isLatest);
    }

    /**
     * Filled by Gson, which matches JSON keys to these field names.
     */
    class UpdateInfo {
        int versionCode;
        String versionName;
        String title;
        String url;
        boolean mustUpdate;//是否强制更新
        String content;
    }

    /**
     * 判断当前应用程序处于前台
     */
    public boolean isForeground(Activity activity) {
        // Uses the activity's own class name as the one expected on top.
        return isForeground(activity, activity.getClass().getName());
    }

    /**
     * 判断当前应用程序处于前台
     */
    public boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className))
            return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top activity of the most recent task is checked, and the class name must match
        // exactly.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName()))
                return true;
        }
        return false;
    }
}
