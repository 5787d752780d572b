/*
 * Assigns the toolbar and WebView fields of WebViewActivity from the inflated layout and clears
 * them again on unbind. The constructor throws if either view is missing or has the wrong type.
 */
package com.ixrirel.myhabit.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrirel.myhabit.R;

public class WebViewActivity_ViewBinding implements Unbinder {
    public WebViewActivity target;

    public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        // Calling unbind a second time throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.webView = null;
    }
}
