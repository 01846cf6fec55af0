package com.norriria.usrcck.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norriria.usrcck.units.BstLog;
import com.norriria.usrcck.units.ClipboardUtils;

/**
 * WebView跳转工具类
 */
public class TempWebviewUtil {
    /**
     * 跳转网页
     */
    public static void jumpWebview(final Activity activity, final ViewGroup viewGroup, String url) {
        // Created per call and held by viewGroup until a handled link removes it; calling twice
        // leaves two WebViews.
        final WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String str) {
                // Older-API overload that defers to the default behaviour, letting the WebView
                // load the URL itself; the checks below run only through the request overload.
                return super.shouldOverrideUrlLoading(view, str);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                BstLog.e("LoginView", "shouldOverrideUrlLoading url:" + url);
                if (null == url) {
                    viewGroup.removeView(webView);
                    return false;
                }
                if (url.toLowerCase().startsWith("wechat://")) {
                    try {
                        String wechat = url.replaceFirst("(?i)wechat://", "");
                        ClipboardUtils.copyToClipboard(activity, wechat);
                        Toast.makeText(activity, "微信号已复制，请添加客服好友", Toast.LENGTH_LONG).show();
                        // Launches the chat app's launcher activity by explicit component; if it
                        // is not installed the start throws ActivityNotFoundException and the
                        // toast below is shown.
                        Intent wxIntent = new Intent("android.intent.action.MAIN");
                        // com.tencent.mm.ui.LauncherUI是微信中第一个activity
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        wxIntent.addCategory("android.intent.category.LAUNCHER");
                        wxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        wxIntent.setComponent(comp);
                        activity.startActivityForResult(wxIntent, 123456);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "请检查是否已经安装微信", Toast.LENGTH_LONG).show();
                    }
                    viewGroup.removeView(webView);
                    // Returning true tells the WebView the link was handled, so it does not load
                    // it.
                    return true;
                } else if (url.startsWith("http://wpa.qq.com/msgrd")) {
                    try {
                        // The prefix up to uin= and the suffix &site=qq&menu=yes are cut, so
                        // uin=12345 yields a chat URI ending in uin=12345; any other query
                        // parameters stay attached to the id.
                        String qq = url.replace("http://wpa.qq.com/msgrd?v=3&uin=", "");
                        qq = qq.replaceAll("&site=qq&menu=yes", "");
                        String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivityForResult(intent, 123456);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "请检查是否已经安装QQ", Toast.LENGTH_LONG).show();
                    }
                    viewGroup.removeView(webView);
                    return true;
                } else if (url.startsWith("weixin://biz/ww/")) {
                    try {
                        // Parses the link as an intent URI; clearing component and selector and
                        // adding BROWSABLE limits delivery to apps that accept browsable links for
                        // this scheme.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivityForResult(intent, 123456);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "请检查是否已经安装微信", Toast.LENGTH_LONG).show();
                    }
                    viewGroup.removeView(webView);
                    return true;
                }else {
                    // Other links load in the same hidden WebView, and true is returned since the
                    // load is started explicitly.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Runs for every resource, not just navigations, so the same schemes are caught
                // here too; matching payment page URLs are only logged.
                if (url.indexOf("/payment/index.apsx") > -1) {
                    BstLog.i("pay_url", url);
                }
                try {
                    if (url.startsWith("http://wpa.qq.com/msgrd")) {
                        String qq = url.replace("http://wpa.qq.com/msgrd?v=3&uin=", "");
                        qq = qq.replaceAll("&site=qq&menu=yes", "");
                        String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivityForResult(intent, 123456);
                        viewGroup.removeView(webView);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "请检查是否已经安装QQ", Toast.LENGTH_LONG).show();
                    viewGroup.removeView(webView);
                    return;
                }

                try {
                    if (url.toLowerCase().startsWith("wechat:")) {
                        // Strips either of the two spellings of the prefix before copying.
                        String wechat = url.replaceFirst("WeChat://", "");
                        wechat = wechat.replaceFirst("wechat://", "");
                        ClipboardUtils.copyToClipboard(activity, wechat);
                        Toast.makeText(activity, "微信号已复制，请添加客服好友", Toast.LENGTH_LONG).show();
                        Intent wxIntent = new Intent("android.intent.action.MAIN");
                        // com.tencent.mm.ui.LauncherUI是微信中第一个activity
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        wxIntent.addCategory("android.intent.category.LAUNCHER");
                        wxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        wxIntent.setComponent(comp);
                        // Unlike the navigation path, this launch uses startActivity.
                        activity.startActivity(wxIntent);
                        viewGroup.removeView(webView);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "请检查是否已经安装微信", Toast.LENGTH_LONG).show();
                    viewGroup.removeView(webView);
                    return;
                }
                // Opens the link with any app that resolves ACTION_VIEW; when none resolves
                // nothing launches, but the WebView is removed either way.
                if (url.startsWith("https://work.weixin.qq.com/kfid/")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW); // 为Intent设置Action属性
                    Uri data = Uri.parse(url.replaceFirst("weixin://biz/ww/kefu/", "")); // 为Intent设置Data属性
                    intent.setData(data);
                    // 对用于处理该数据的Activity进行匹配（即找到并启动浏览器）
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {  //只有resolveActivity方法找到与之匹配的Activity才能调用startActivity方法
                        activity.startActivityForResult(intent, 123456);
                    }
                    viewGroup.removeView(webView);
                    return;
                }
                try {
                    // These schemes are parsed as intent URIs with component and selector cleared;
                    // a parse or launch failure removes the WebView without a toast.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:")
                            || url.startsWith("tel:")) {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        activity.startActivityForResult(intent, 123456);
                        viewGroup.removeView(webView);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewGroup.removeView(webView);
                    return;
                }
                // Unmatched resources fall through to the default handler.
                super.onLoadResource(view, url);
            }

        });
        // A 2x2 px size keeps the WebView in the hierarchy while showing almost nothing.
        viewGroup.addView(webView, new ViewGroup.LayoutParams(2, 2));
        WebSettings webSettings = webView.getSettings();
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 关闭插件
        webSettings.setPluginState(WebSettings.PluginState.OFF);
        // 设置适应系统缩放功能
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置文字大小
        webSettings.setTextZoom(100);
        // 开启DOM存储
        webSettings.setDomStorageEnabled(true);
        // 加载url
        webView.loadUrl(url);
    }
}
