/*
 * Shows a remote image in a web view, picking the file by the language code saved in shared
 * preferences. "3" and "8" each get their own image, and any other value, including the default
 * "1" used when nothing is stored, gets the third. The back image finishes the activity.
 */
package com.briterio.carrefrigerator.module.ble

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.briterio.base.kotlin.base.BaseActivity
import com.briterio.base.kotlin.base.BaseApplication
import com.briterio.carrefrigerator.R
import com.briterio.carrefrigerator.widget.SP

class WebAlarmViewActivity : BaseActivity(), View.OnClickListener {
    override fun layoutId(): Int {
        return R.layout.web_activity_webactivity
    }

    override fun initData() {
        val language = SP.getInstance()?.GetData(
            BaseApplication.getInstance(),
            "Language", "1"
        )
        val webView = findViewById<WebView>(R.id.web_biew)
        when (language) {
            "3" -> {
                webView.loadUrl("http://www.appfiles.example:8086/app/gzmts.png")
            }
            "8" -> {
                webView.loadUrl("http://www.appfiles.example:8086/app/gzmtsru.png")
            }
            else -> {
                webView.loadUrl("http://www.appfiles.example:8086/app/gzmtsen.png")
            }
        }

        // A plain WebViewClient keeps navigation and redirects inside this web view instead of
        // handing them to an external browser.
        webView.setWebViewClient(WebViewClient());
        findViewById<ImageView>(R.id.main_set_left).setOnClickListener(this)
        findViewById<TextView>(R.id.set_web_title).setText(R.string.new_set_page_gz)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.gzsnm.refrigerator.R.id.main_set_left -> finish()
        }
    }
}
