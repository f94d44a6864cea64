// Stand-in for the maker's com.common.file library, which no registry serves: shows the page
// whose address comes in the "LINK" extra, with the loading indicator until it has loaded.
package com.common.file

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        val indicator = showLoading(this, nextAnimation)
        // A WebViewClient keeps followed links inside this screen.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                indicator.visibility = View.GONE
            }
        }
        webView.loadUrl(intent.getStringExtra("LINK")!!)
    }
}
