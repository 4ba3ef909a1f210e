/*
 * Downloads a document into app-private storage when its location is an http(s) address, then
 * opens it in the QbSdk (X5/TBS) file reader. The constructor reads the JSON config and resolves
 * the local path. It then shows a horizontal progress dialog and runs downloadFile on a background
 * thread. On success that thread posts message 293 to the handler, which calls openWhenCoreReady.
 * If the TBS core is not initialised yet, that method initialises it, fetching it through initTbs
 * when needed, and opens the reader from the init callback. The single progressDialog field is
 * shared by the file download, the core download and core initialisation.
 */
package com.selravel.office;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.ycbjie.webviewlib.utils.ToastUtils;
import com.ycbjie.webviewlib.utils.X5LogUtils;
import com.ycbjie.webviewlib.view.X5WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class X5DocumentOpener {

    private Context context;
    /**
     * localFileName is set only for http(s) sources and bare names; localFilePath is set in every
     * branch of resolveLocalPath and is the path the reader opens and the delete calls remove.
     */
    private String url, fileType, fileName, localFileName, localFilePath, topBarBgColor, initTitle, initBody;
    private Integer connectTimeout, downloadThreadCount;
    private ProgressDialog progressDialog;
    /**
     * A null value is treated as false when the reader closes.
     */
    private Boolean deleteFileOnClose;
    /**
     * Receives message 293 from the download thread once the file is ready and ignores any other
     * message code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 文件下载结束，打开文档
                case 293:
                    openWhenCoreReady();
                    break;
            }
        }
    };

    /**
     * @param context 上下文
     * @param config  配置项：url（文档地址，网络地址或本地路径）、fileType、fileName、
     *                initTitle、initBody（进度框的标题与内容）、topBarBgColor（文档顶部导航条颜色）、
     *                isDeleteFile、downloadThreadCount、connectTimeout
     */
    public X5DocumentOpener(Context context, JSONObject config) {
        this.context = context;

        this.url = config.getString("url");
        config.getString("title");
        topBarBgColor = config.getString("topBarBgColor");
        config.getString("topBarTextColor");
        config.getBoolean("isBackArrow");
        this.fileType = config.getString("fileType");
        this.fileName = config.getString("fileName");
        this.initTitle = config.getString("initTitle");
        this.initBody = config.getString("initBody");

        // Null or empty title and body become empty strings, so the progress dialogs are never
        // given null text.
        initTitle = (TextUtils.isEmpty(initTitle) ? "" : initTitle);
        initBody = (TextUtils.isEmpty(initBody) ? "" : initBody);
        this.deleteFileOnClose = config.getBoolean("isDeleteFile");
        this.downloadThreadCount = config.getInteger("downloadThreadCount");
        // A missing or zero value falls back to 3.
        if (this.downloadThreadCount == null || this.downloadThreadCount == 0) {
            this.downloadThreadCount = 3;
        }
        this.connectTimeout = config.getInteger("connectTimeout");
        // The config gives seconds and the field stores milliseconds, e.g. 10 becomes 10000, while
        // null or 0 becomes 30000.
        this.connectTimeout = connectTimeout == null || connectTimeout==0 ? 30 * 1000 : connectTimeout*1000;
        // The path must be resolved before the download thread starts, because downloadFile writes
        // to localFileName and its failure path deletes localFilePath.
        resolveLocalPath();
        // A horizontal dialog with an empty title and body that the user cannot cancel shows
        // download progress; downloadFile cancels it when it finishes.
        showProgress("", "", true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadFile();
            }
        }).start();
    }

    /**
     * 下载文档，核心就是文件url流转 file输出流
     */
    private void downloadFile() {
        InputStream is = null;
        FileOutputStream outputStream = null;
        HttpURLConnection conn = null;
        boolean downloaded = false;
        try {

            // Only http or https addresses are fetched. For a local path nothing is downloaded and
            // downloaded still becomes true, so the existing file is opened directly.
            if (isValidUrl(url)) {
                URL url = new URL(this.url);
                // openFileOutput creates or truncates localFileName inside the app's private files
                // directory, which is the same file localFilePath points to.
                outputStream = context.openFileOutput(localFileName, Context.MODE_PRIVATE);

                conn  = (HttpURLConnection)url.openConnection();
                conn.setConnectTimeout(connectTimeout);
                // A read that stalls for two minutes throws, which leads into the failure path.
                conn.setReadTimeout(2 * 60*1000);
                conn.setRequestMethod("GET");
                conn.connect();
                is = conn.getInputStream();
                long totalLen = conn.getContentLength();
                byte[] buffer = new byte[1024];
                int len = 0;
                long downLen = 0;
                while ((len = is.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                    downLen += len;
                    // The percentage of Content-Length received so far, e.g. 512 of 2048 bytes
                    // gives 25.
                    progressDialog.setProgress((int) (downLen * 1.0f / totalLen * 100));
                }
                outputStream.flush();
            }
            downloaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(conn != null)
                conn.disconnect();

            // This runs on success and on failure, so the dialog is always closed. Success then
            // hands off to the handler, while a failure after the output file was opened deletes
            // the partial file.
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            // 下载失败不打开文档，并删除未下完的文件
            if (downloaded)
                handler.sendEmptyMessage(293);
            else if (outputStream != null)
                FileUtils.deleteFile(localFilePath);
        }
    }

    /**
     * 网址正则验证
     */
    private static boolean isValidUrl(String urls) {
        String regex = "https?://\\S+";
        // Null and empty input count as not a URL.
        if (urls != null && !"".equals(urls)) {
            Pattern p = Pattern.compile(regex.trim());
            Matcher matcher = p.matcher(urls.trim());
            return matcher.matches();
        } else {
            return false;
        }
    }

    /**
     * 核心功能就是生成存在本地的文件的存储名称，缀名
     */
    private void resolveLocalPath() {
        //不是服务器地址就是本地
        if (isValidUrl(url)) {
            //远程文件
            if (TextUtils.isEmpty(fileType) && TextUtils.isEmpty(fileName)) {
                //什么都没指定，根据url分析文件名称和类型
                localFileName = url.substring(url.lastIndexOf("/") + 1);
            } else if (!TextUtils.isEmpty(fileType) && TextUtils.isEmpty(fileName)) {
                localFileName = url.substring(url.lastIndexOf("/") + 1) + "." + fileType;
            } else if (TextUtils.isEmpty(fileType) && !TextUtils.isEmpty(fileName)) {
                localFileName = fileName;
            } else {
                // When both are given they are joined, e.g. notes and docx give notes.docx.
                localFileName = fileName + "." + fileType;
            }
            localFilePath = context.getFilesDir().getAbsolutePath() + File.separator + localFileName;
        } else if (!TextUtils.isEmpty(url) && url.contains("/")) {
            //本地地址
            localFilePath = url;
        } else {
            // A value with no slash is taken as the name of a file in the app's files directory.
            localFileName = url;
            localFilePath = context.getFilesDir().getAbsolutePath() + File.separator + localFileName;
        }
    }

    /**
     * 需要时下载X5内核，并显示下载进度
     */
    public void initTbs(Context context) {

        // The listener forwards the core download percentage to whichever progress dialog is
        // current; the finish callbacks do nothing.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
            }

            @Override
            public void onInstallFinish(int i) {
            }

            @Override
            public void onDownloadProgress(int i) {
                progressDialog.setProgress(i);
            }
        });
        //如果手机根本就没装X5内核
        if (TbsDownloader.needDownload(context, TbsDownloader.DOWNLOAD_OVERSEA_TBS)) {
            // Only when the core still has to be downloaded does this replace the current dialog
            // with a horizontal one that uses the configured title and body.
            showProgress(initTitle, initBody, true, false);
            TbsDownloader.startDownload(context);
        }
    }

    /**
     * Dismisses any earlier dialog first, so only one is held at a time. The horizontal style
     * tracks progress from 0 to 100 and uses the given cancelable flag; otherwise
     * ProgressDialog.show creates a spinner dialog.
     */
    void showProgress(String title, String body, boolean isHorizontalStyle, boolean cancelable) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (isHorizontalStyle) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle(title);
            progressDialog.setMessage(body);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        } else {
            progressDialog = ProgressDialog.show(context, title, body, false, true);
        }
    }


    /**
     * 打开文档阅读器
     */
    public void openFileReader() {

        // When the reader reports fileReaderClosed, the local file is deleted if isDeleteFile was
        // true; every callback value is logged.
        ValueCallback<String> callback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                X5LogUtils.i("openFileReader callback: " + s);
                if ("fileReaderClosed".equals(s)) {
                    // 阅读器关闭后，按配置删除本地文件
                    if(deleteFileOnClose != null && deleteFileOnClose)
                        FileUtils.deleteFile(localFilePath);
                }
            }
        };
        HashMap<String, String> params = new HashMap<>(2);
        // 打开文档阅读器样式
        params.put("style", "1");
        // 顶部标题栏背景色
        params.put("topBarBgColor", topBarBgColor);
        // Opens localFilePath with style 1 and the configured top bar colour; the callback above
        // then receives the reader's events.
        QbSdk.openFileReader(context, localFilePath, params, callback);
    }

    /**
     * 交给X5引擎判断是否已经就绪
     */
    public void openWhenCoreReady() {
        //内核出来了直接打开文档阅读器
        if (QbSdk.isTbsCoreInited()) {
            // The core is already initialised, so the document opens at once.
            openFileReader();
        } else {

            //需要能取得Application
            if (!(context.getApplicationContext() instanceof Application)) {
                // Throws when getApplicationContext does not return an Application, because the
                // core setup below needs one.
                throw new UnsupportedOperationException("context must be application...");
            }
            // A spinner is shown while the core initialises; initTbs may replace it with a
            // horizontal dialog if the core must be downloaded.
            showProgress(initTitle, initBody, false, false);
            Application app = (Application) context.getApplicationContext();
            HashMap<String, Object> initParams = new HashMap<>(2);
            initParams.put("use_speedy_classloader", true);
            initParams.put("use_dexloader_service", true);
            QbSdk.initTbsSettings(initParams);

            //允许在非WiFi环境下下载X5内核
            QbSdk.setDownloadWithoutWifi(true);
            initTbs(app);

            QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    //内核初始化已完成
                    X5LogUtils.i("apponCoreInitFinished ");
                    // Closes whichever dialog is current before the reader opens.
                    if (progressDialog != null)
                        progressDialog.cancel();
                    openFileReader();
                }

                @Override
                public void onViewInitFinished(boolean b) {
                    X5LogUtils.i("app" + "onViewInitFinished is " + b);
                }
            };

            // Initialisation is asynchronous, so the document opens from onCoreInitFinished rather
            // than from this method.
            QbSdk.initX5Environment(context.getApplicationContext(), preInitCallback);
            // As side effects, this also sets up ToastUtils, turns on long-press on images in
            // X5WebView and enables X5 logging for the whole process.
            ToastUtils.init(app);
            //开启长按图片功能
            X5WebView.isLongClick = true;
            X5LogUtils.setIsLog(true);
        }
    }

}
