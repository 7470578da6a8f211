/*
 * Shows a web page full-screen. When a page finishes loading at a URL containing survey_done_path,
 * it calls the registered listener and closes. The listener sits in a static field, so a caller
 * sets it with setOnSuccessPresent, and it stays set until replaced.
 */
package com.tallavel.unzip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在线问卷：打开问卷地址（设置 survey_url），问卷提交后（页面跳到 survey_done_path）通知调用方并关闭。
 */
public class WenJuanActivity extends AppCompatActivity {

    public interface WenjuanSuccessPresent {
        void onSuccessfulPresent(WenJuanActivity activity);
    }

    /**
     * Static and shared by all instances; while null, reaching the done page does nothing and the
     * activity stays open.
     */
    private static WenjuanSuccessPresent successPresent;

    public static void present(Activity activity) {
        activity.startActivity(new Intent(activity, WenJuanActivity.class));
    }

    public static void setOnSuccessPresent(WenjuanSuccessPresent present) {
        successPresent = present;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This is a substring match, so a URL that has the done path followed by a query
                // string still counts.
                if (url != null && url.contains(getString(R.string.survey_done_path)) && successPresent != null) {
                    successPresent.onSuccessfulPresent(WenJuanActivity.this);
                    finish();
                }
            }
        });
        webView.loadUrl(getString(R.string.survey_url));
    }
}
