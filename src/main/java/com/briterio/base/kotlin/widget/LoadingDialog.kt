/*
 * A non-cancelable loading dialog that shows a fixed layout and can change or hide its optional
 * message text.
 */
package com.briterio.base.kotlin.widget

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.gzsnm.refrigerator.R

class LoadingDialog(context: Context,themeResId:Int = R.style.Dialog) : Dialog(context,themeResId) {
    var tvLoading :TextView? = null

    init {
        setContentView(R.layout.common_dialog_loading)
        tvLoading = findViewById<TextView>(R.id.tv_loading)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun setLoadingText(message: CharSequence){
        tvLoading?.text = message.toString()
        // An empty message hides the label with GONE, so it takes no space.
        tvLoading?.visibility = if(TextUtils.isEmpty(message)) View.GONE else View.VISIBLE
    }
}
