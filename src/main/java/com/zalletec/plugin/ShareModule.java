package com.zalletec.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;

import java.io.File;
import java.util.ArrayList;

public class ShareModule extends WXModule
{
    String TAG = "ShareModule";
    public static int REQUEST_CODE = 1000;

    /**
     * The callback receives code "200" when something was shared and "404" otherwise, including
     * for an unknown type. It is not invoked when the instance is missing or its context is not an
     * Activity.
     */
    @JSMethod(uiThread = true)
    public void share(JSONObject options, JSCallback callback)
    {
        int type = 3;
        boolean shared = false;
        JSONArray path=new JSONArray();
        if (options.containsKey("type"))
        {
            type = options.getIntValue("type");
        }

        if (options.containsKey("path")){
            path = options.getJSONArray("path");
        }

        if (mWXSDKInstance == null) {
            return;
        }
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();

            if (type == 1) {
                ArrayList<Uri> uris = new ArrayList<>();
                // Missing files are skipped, so three paths with one absent give two URIs.
                for (int i=0; i<path.size(); i++)
                {
                    String pathStr = path.getString(i);
                    File file = new File(pathStr.replace("file://", ""));
                    if (file.exists())
                        uris.add(FileUtil.getFileUri(mWXSDKInstance.getContext(), "image/*", file));
                }

                new Share2.Builder(activity)
                        .setContentType("image/*")
                        .setShareFileUris(uris)      //传递多个Uri
                        .setTitle("")
                        .build()
                        .shareBySystem();
                // The share sheet is launched whether or not the list is empty; the result code
                // alone shows whether any URI was added.
                shared = !uris.isEmpty();
            } else if (type == 2) {
                // Only the first path is used. An empty array gives an empty path that does not
                // exist, so nothing is shared.
                File videoFile = new File((path.isEmpty() ? "" : path.getString(0)).replace("file://", ""));
                if (videoFile.exists()) {
                    Uri uri = FileUtil.getFileUri(mWXSDKInstance.getContext(), "video/*", videoFile);
                    new Share2.Builder(activity)
                            .setContentType("video/*")
                            .setShareFileUri(uri)      //传递视频Uri
                            .setTitle("")              //设置标题
                            .build()
                            .shareBySystem();
                    shared = true;
                }
            } else if (type == 3) {
                String pathStr = path.isEmpty() ? "" : path.getString(0);
                File file = new File(pathStr.replace("file://", ""));
                if (file.exists()) {
                    Uri uri = FileUtil.getFileUri(mWXSDKInstance.getContext(), "*/*", file);
                    new Share2.Builder(activity)
                            .setContentType("*/*")
                            .setShareFileUri(uri)      //传递文件Uri
                            .setTitle("")              //设置标题
                            .build()
                            .shareBySystem();
                    shared = true;
                }
            }

            if (callback != null)
            {
                JSONObject re = new JSONObject();
                re.put("code", shared ? "200" : "404");
                callback.invoke(re);
            }
        }
    }

    /**
     * This override does nothing, so share results are not tracked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


}
