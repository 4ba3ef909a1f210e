// Stand-in for the uni-app/Weex host's callback into a JS page (not served).
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
