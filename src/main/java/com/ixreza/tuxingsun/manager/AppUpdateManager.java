/*
 * Checks whether the server has a newer version and, if so, offers an update dialog, downloads the
 * package to external storage on a background thread, checks its MD5 against the server value and
 * hands it to the system installer. Control runs from checkNetworkState or checkUpdate to
 * showNoticeDialog, then showDownloadDialog, which starts downloadApkThread. The thread shares
 * progress, cancelUpdate and mSavePath with the UI side and reports only through mHandler
 * messages, so progress updates, the MD5 check and the install run on the Looper thread that
 * created the manager. Each new dialog replaces the dialog field, so the thread's final dismiss
 * closes the download dialog.
 */
package com.ixreza.tuxingsun.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.api.bean.AppVersion;
import com.ixreza.tuxingsun.util.SharedPreferencesUtil;
import com.ixreza.tuxingsun.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

public class AppUpdateManager {
    private Context mContext;
    /**
     * Message codes the download thread sends to mHandler: a progress tick, the end of the stream,
     * and a URL or I/O failure.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_FAILED = 3;

    private ProgressBar mProgress;
    /**
     * Percentage from 0 to 100, written by the download thread just before each DOWNLOAD message
     * and read by mHandler.
     */
    private int progress;
    /**
     * Checked after each chunk is written; the cancel button sets it and downloadApk resets it
     * before each start.
     */
    private boolean cancelUpdate = false;

    /**
     * Server reply whose data supplies version, message, url and md5 for the steps below.
     */
    AppVersion app_version_info;
    private Dialog dialog;

    public AppUpdateManager(Context context, AppVersion app_version_info){
        this.mContext = context;
        this.app_version_info = app_version_info;
        // Called only for its side effect; the returned instance is not kept.
        SharedPreferencesUtil.getinstance(context);
    }

    public void checkUpdate(){
        if(isUpdate()){
            showNoticeDialog();
        }
    }

    /**
     * Widens the integer versionCode to double and compares it with the parsed server string, so a
     * server "12" against a local 11 returns true, and so does "11.5". A non-numeric version
     * throws NumberFormatException, and a local code of 0 makes any positive server version count
     * as newer.
     */
    public boolean isUpdate(){
        double localversion = getVersionCode(mContext);
        double serverversion = Double.parseDouble(app_version_info.data.version);
        LogUtil.d("wh", "localversion="+localversion);
        LogUtil.d("wh", "serverversion="+serverversion);
        return (serverversion > localversion);
    }

    /**
     * Looks up the fixed package name rather than context.getPackageName(), and returns 0 when
     * that package is not found.
     */
    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo("com.ixreza.tuxingsun", 0).versionCode;
            LogUtil.d("versionCode=", ""+versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void showNoticeDialog(){
        RelativeLayout layout = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.dialog_download, null);
        dialog = new AlertDialog.Builder(mContext).create();
        // The dialog is shown before its window content is replaced, so the custom layout is not
        // overwritten when the AlertDialog builds its own content during show.
        dialog.show();
        dialog.getWindow().setContentView(layout);

        TextView text = (TextView)layout.findViewById(R.id.Tv_title_dialgask);
        Button bt_update = (Button)layout.findViewById(R.id.Btn_okdialog_dialogask);
        Button bt_later = (Button)layout.findViewById(R.id.Btn_cancledialog_dialogask);

        text.setText(app_version_info.data.message);//设置提示更新内容
        bt_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The notice dialog is dismissed first because showDownloadDialog overwrites the
                // dialog field with the download dialog.
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        bt_later.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    private void showDownloadDialog(){

        RelativeLayout layout = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.dialog_download_now, null);
        dialog = new AlertDialog.Builder(mContext).create();

        // mProgress must be set before downloadApk starts the thread, because every DOWNLOAD
        // message calls setProgress on it.
        mProgress = (ProgressBar)layout.findViewById(R.id.update_progress);

        dialog.show();
        dialog.getWindow().setContentView(layout);

        Button bt_later = (Button)layout.findViewById(R.id.Btn_cancledialog_dialogask);

        bt_later.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The thread sees the flag only after its current chunk is written, so at most one
                // more 1 KB chunk is saved before the loop ends.
                cancelUpdate = true;
                dialog.dismiss();
            }
        });
        downloadApk();
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    mProgress.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    //升级文件MD5值
                    String md5 = getFileMd5(new File(mSavePath, "tuxingshun"));
                    LogUtil.d("wh", "该程序的MD5为="+md5);
                    LogUtil.d("wh", "服务器端MD5为="+app_version_info.data.md5);
                    // equalsIgnoreCase lets an uppercase server digest match the lowercase hex
                    // that getFileMd5 produces; the package is installed only on a match.
                    if (md5 != null && md5.equalsIgnoreCase(app_version_info.data.md5)) {
                        installApk();
                    } else {
                        Utils.showToast(mContext, "版本更新失败，请重新尝试或从官网下载更新。");
                    }

                    break;
                case DOWNLOAD_FAILED:
                    Utils.showToast(mContext, "版本更新失败，请重新尝试或从官网下载更新。");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Streams data.url into mSavePath/tuxingshun in 1 KB chunks, posting a progress message after
     * each read.
     */
    private class downloadApkThread extends Thread{
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // When external storage is not mounted nothing is downloaded and no message is
                // sent, but the dialog is still dismissed at the end.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    String sdpath = Environment.getExternalStorageDirectory()+"/";
                    // mSavePath is set here and read later by the DOWNLOAD_FINISH branch and
                    // installApk, which run only after this thread has posted that message.
                    mSavePath = sdpath+"download";
                    URL url = new URL(app_version_info.data.url);
                    LogUtil.d( "url="+app_version_info.data.url);

                    conn = (HttpURLConnection)url.openConnection();
                    conn.connect();

                    // getContentLength returns -1 when the server sends no length; the progress
                    // formula below then stays at 0.
                    int length = conn.getContentLength();
                    is = conn.getInputStream();

                    File file = new File(mSavePath);
                    if(!file.exists()){
                        // mkdir creates only the last directory level and its result is not
                        // checked; a failure surfaces as an IOException when the output stream is
                        // opened.
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, "tuxingshun");
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte buf[] = new byte[1024];

                    do{
                        int numread = is.read(buf);
                        if(numread > 0){
                            count += numread;
                        }
                        // The float division avoids integer truncation to 0 before completion; for
                        // example, 512000 bytes of 1024000 gives 0.5 * 100 = 50.
                        progress = length > 0 ? (int)(((float)count / length) * 100) : 0;
                        //更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // read returns -1 at end of stream, so DOWNLOAD_FINISH is posted only
                        // after the last real chunk was written.
                        if(numread <= 0){
                            //下载完成通知安装
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // The write comes after the end check so that -1 is never passed as a
                        // length.
                        fos.write(buf,0,numread);
                    }while(!cancelUpdate);//点击取消就停止下载
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            } catch(IOException e){
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                try {
                    if(fos != null) fos.close();
                    if(is != null) is.close();
                } catch(IOException e1){
                    e1.printStackTrace();
                }
            }
            if(conn != null){
                conn.disconnect();
            }
            // Runs on every exit: success, cancel, failure or storage not mounted.
            dialog.dismiss();
        }
    }

    private void downloadApk(){
        // Reset so that an earlier cancel does not stop a new download after its first chunk.
        cancelUpdate = false;
        new downloadApkThread().start();
    }

    /**
     * Hashes the file in 8 KB blocks and returns 32 lowercase hex characters; any exception,
     * including a missing file, yields null.
     */
    private String getFileMd5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    digest.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns a negative byte such as -1 into 255, giving "ff" rather
                // than a sign-extended value; %02x pads 0x0a to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String mSavePath;
    /**
     * Returns silently if the file is missing; FLAG_ACTIVITY_NEW_TASK is needed because mContext
     * may not be an Activity, and the MIME type routes the file to the package installer.
     */
    private void installApk(){
        File apkfile = new File(mSavePath, "tuxingshun");
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
        mContext.startActivity(i);

    }

    /**
     * 当前网络是WiFi时直接下载更新，手机网络时先弹出更新提示框
     * @param context
     */
    public void checkNetworkState(Context context){
        // The Wi-Fi branch skips isUpdate and starts downloading at once; a null context, no
        // active network or any other network type does nothing.
        if (context!=null) {
            ConnectivityManager mConnectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo=mConnectivityManager.getActiveNetworkInfo();
            if (networkInfo!=null) {
                int state=networkInfo.getType();
                if (ConnectivityManager.TYPE_WIFI==state) {
                    showDownloadDialog();
                }else if(state==ConnectivityManager.TYPE_MOBILE){
                    checkUpdate();
                }
            }
        }

    }


}
