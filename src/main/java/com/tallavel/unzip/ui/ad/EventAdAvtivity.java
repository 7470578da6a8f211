/*
 * Shows a web page whose URL arrives in the "key_ad" intent extra, with a device_id query
 * parameter appended. Links open inside the same WebView, and page starts, page finishes and
 * touches are reported to Tracker. The close button and the back key first step back through the
 * page history and only leave the screen when there is no history left.
 */
package com.tallavel.unzip.ui.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bytedance.applog.tracker.Tracker;
import com.tallavel.unzip.R;

public class EventAdAvtivity extends Activity implements View.OnClickListener {
    ImageView ivClose;
    WebView wbCustomAd;
    String webUrl;
    String device_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_ad);
        initView();
        initIntent();
        setWebView();
    }

    private void initView() {
        ivClose=findViewById(R.id.iv_close);
        wbCustomAd=findViewById(R.id.wb_custom_ad);
        ivClose.setOnClickListener(this);
        wbCustomAd.setOnClickListener(this);
    }

    private void initIntent() {
        if(this.getIntent()==null)
            return;
        webUrl=this.getIntent().getStringExtra("key_ad");
        if(webUrl==null)
            return;
        // '&' is used, so the incoming URL is expected to already have a query string; for example
        // "…?a=1" becomes "…?a=1&device_id=" followed by the field's current value.
        webUrl+="&device_id="+device_id;
    }

    private void setWebView() {
        // With no "key_ad" extra nothing is loaded and the WebView stays blank.
        if (webUrl==null)
            return;
        wbCustomAd.setWebChromeClient(new WebChromeClient());
        // setMixedContentMode exists only from API 21 (Lollipop), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wbCustomAd.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wbCustomAd.getSettings().setJavaScriptEnabled(true);
        wbCustomAd.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // reject pages with invalid certificates
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Tracker.onPageFinished(this, view, url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Tracker.onPageStarted(this, view, url, favicon);
                super.onPageStarted(view, url, favicon);
            }
        });
        wbCustomAd.loadUrl(webUrl);
    }
    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // Only the close button acts; clicks on the WebView itself are reported to Tracker and
        // otherwise ignored.
        if(v.getId()==R.id.iv_close){
            if(wbCustomAd.canGoBack())
                wbCustomAd.goBack();
            else
                finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wbCustomAd.canGoBack()) {
            wbCustomAd.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no page history left, the back key falls through to the default back handling,
            // which closes the screen.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Tracker.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
