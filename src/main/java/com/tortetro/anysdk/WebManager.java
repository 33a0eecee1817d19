package com.tortetro.anysdk;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrorel.session.base.BillingEncode;
import com.snailgames.message.SnailAnySDKForUnity;

/**
 * In-game web page (notices) in a dialog, with a JavaScript bridge: the page calls
 * window.SnailAnySDK.sendMessage(text), which reaches Unity through the SnailAnySDKForUnity handed
 * in; the game calls the page's JavaScript methods through callJavaScriptSignMethod and
 * accountInfoMD5Encode.
 */
public class WebManager {
    public static final String JS_INTERFACE = "SnailAnySDK";
    private static SnailAnySDKForUnity snailAnySDKForUnity;
    private static Dialog dialog;
    private static WebView webView;

    public static void setSnailAnySDKForUnity(SnailAnySDKForUnity forUnity) {
        snailAnySDKForUnity = forUnity;
    }

    /** The object the page reaches as window.SnailAnySDK. */
    public static class JsBridge {
        @JavascriptInterface
        public void sendMessage(String message) {
            snailAnySDKForUnity.onWebMessage(message);
        }
    }

    /**
     * Shows url in a dialog placed by gravity with the offset x, y; width and height are parts of
     * the screen's width and height.
     */
    public static void showWebPage(Activity activity, String url, int gravity, int x, int y, float width, float height) {
        closeWebDialog();
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JsBridge(), JS_INTERFACE);
        webView.loadUrl(url);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(webView);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = gravity;
        lp.x = x;
        lp.y = y;
        lp.width = (int) (metrics.widthPixels * width);
        lp.height = (int) (metrics.heightPixels * height);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    public static void closeWebDialog() {
        if (dialog != null) {
            final Dialog shown = dialog;
            dialog = null;
            webView = null;
            shown.dismiss();
        }
    }

    /** Calls the page's JavaScript method jsMethodName with no arguments. */
    public static void callJavaScriptSignMethod(Activity activity, String jsMethodName) {
        callJavaScript(activity, jsMethodName + "()");
    }

    /**
     * Calls the page's JavaScript method jsMethodName with the activity name, the url, the open id
     * and the MD5 (hex) of activityName + openId.
     */
    public static void accountInfoMD5Encode(Activity activity, String activityName, String jsMethodName, String url, String openId) {
        callJavaScript(activity, jsMethodName + "('" + activityName + "','" + url + "','" + openId + "','"
                + BillingEncode.MD5(activityName + openId) + "')");
    }

    private static void callJavaScript(Activity activity, final String script) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript(script, null);
                }
            }
        });
    }
}
