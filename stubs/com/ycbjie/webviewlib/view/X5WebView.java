// Replacement for YCWebView's X5WebView (not served): only its long-click switch.
package com.ycbjie.webviewlib.view;

public class X5WebView {
    public static boolean isLongClick;
}
