// Stand-in for the uni-app/Weex host's exception (not served).
package com.taobao.weex.common;

public class WXException extends Exception {
}
