/*
 * Plays a fixed remote video by loading its address straight into a web view. There is no language
 * switch, and the web settings stay at their defaults, so JavaScript is off. The back image
 * finishes the activity.
 */
package com.briterio.carrefrigerator.module.ble

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.briterio.base.kotlin.base.BaseActivity
import com.briterio.carrefrigerator.R

class WebVideoViewActivity : BaseActivity(), View.OnClickListener {
    override fun layoutId(): Int {
        return R.layout.web_activity_webactivity
    }

    override fun initData() {
        val webView = findViewById<WebView>(R.id.web_biew)
        // Keeps navigation from this load in the web view rather than an external app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl("http://www.appfiles.example:8086/app/cfridge_video.mp4")

        findViewById<ImageView>(R.id.main_set_left).setOnClickListener(this)
        findViewById<TextView>(R.id.set_web_title).setText(R.string.new_set_page_video)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.gzsnm.refrigerator.R.id.main_set_left -> finish()
        }
    }
}
