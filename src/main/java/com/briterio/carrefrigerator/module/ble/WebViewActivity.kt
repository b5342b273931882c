/*
 * Opens a support web page in an embedded web view set up like the contact screen, with
 * JavaScript, DOM storage and autoplaying media allowed and file and content provider access
 * blocked. The page is chosen by the stored language code, which defaults to "2". Codes "2" and
 * "3" both add a Chinese language parameter, and "1" uses the plain address. Any other code loads
 * no page. The back image finishes the activity.
 */
package com.briterio.carrefrigerator.module.ble

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.briterio.base.kotlin.base.BaseActivity
import com.briterio.base.kotlin.base.BaseApplication
import com.briterio.carrefrigerator.R
import com.briterio.carrefrigerator.widget.SP

class WebViewActivity : BaseActivity(), View.OnClickListener {
    override fun layoutId(): Int {
        return R.layout.web_activity_webactivity
    }

    override fun initData() {
        val webView = findViewById<WebView>(R.id.web_biew)
        // Set before loading so the page and its redirects stay inside this web view instead of an
        // external browser.
        webView.webViewClient = WebViewClient()
        val webSettings: WebSettings = webView.settings
        webSettings.useWideViewPort = true
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess = false // 设置不可访问文件
        val cacheDir = getApplicationContext().getCacheDir().getAbsolutePath()
        webSettings.allowContentAccess = false //是否可访问Content Provider的资源
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.mediaPlaybackRequiresUserGesture = false
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false

        // Read after the settings are applied, so the first load already runs with JavaScript and
        // the zoom options in effect.
        val language = SP.getInstance()?.GetData(
            BaseApplication.getInstance(),
            "Language", "2"
        )
        if ("1" == language) {
            webView.loadUrl("https://www.vendor-portal.example/portal/index/support")
        } else if ("3" == language) {
            webView.loadUrl("https://www.vendor-portal.example/portal/index/support?set-language=zh-cn")
        } else if ("2" == language) {
            webView.loadUrl("https://www.vendor-portal.example/portal/index/support?set-language=zh-cn")
        }

        findViewById<ImageView>(R.id.main_set_left).setOnClickListener(this)
        findViewById<TextView>(R.id.set_web_title).setText(R.string.new_set_page_des)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.gzsnm.refrigerator.R.id.main_set_left -> finish()
        }
    }
}
