/*
 * Exposes one method that JS pages can call on the UI thread; it passes the page's context and the
 * raw JSON options to a new X5DocumentOpener.
 */
package com.selravel.office;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class X5DocumentModule extends WXModule {

    /**
     * 下载（网络地址时）并用X5阅读器打开文档，options 即 X5DocumentOpener 的配置项
     */
    @JSMethod(uiThread = true)
    public void openDocument(JSONObject options) {
        new X5DocumentOpener(mWXSDKInstance.getContext(), options);
    }
}
