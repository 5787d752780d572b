/*
 * Shows a web page in a WebView under a back-enabled toolbar. start packs the title and address
 * into the intent, and onCreate reads them back, sets the screen title and loads the page with
 * JavaScript enabled.
 */
package com.ixrirel.myhabit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.core.BaseActivity;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.web_view)
    public WebView webView;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    public String url, title;

    /**
     * Callers should use this method, because onCreate reads the "title" and "url" extras and
     * depends on the intent carrying extras.
     */
    public static void start(Context context, String title, String url) {
        Intent starter = new Intent(context, WebViewActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("url", url);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Binding has to follow setContentView, because ButterKnife finds the views in the layout
        // that has just been inflated.
        ButterKnife.bind(this);
        initToolbar();
        url = getIntent().getExtras().getString("url");
        title = getIntent().getExtras().getString("title");
        setTitle(title);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
