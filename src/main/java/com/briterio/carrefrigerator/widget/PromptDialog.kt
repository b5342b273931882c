/*
 * Builds a prompt dialog from the common_dialog_prompt layout with the R.style.Dialog theme. Every
 * setter finds its TextView by id in that layout and returns the dialog itself. A caller can
 * therefore chain setDialogTitle, setContent and setNeutralButton and then call show(). The layout
 * must already be set, as init does, before any setter runs, or the lookups find nothing.
 */
package com.briterio.carrefrigerator.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.briterio.carrefrigerator.R

/**
 * One-button prompt. The neutral button only calls its listener, so the caller decides whether it
 * dismisses the dialog or finishes the screen. Tapping outside never closes it.
 */
class PromptDialog(content: Context) : Dialog(content, R.style.Dialog) {

    init {
        setContentView(R.layout.common_dialog_prompt)
        setCanceledOnTouchOutside(false)
    }

    fun setDialogTitle(@StringRes title: Int): PromptDialog {
        findViewById<TextView>(R.id.tv_title).setText(title)
        return this
    }

    fun setDialogTitle(title: String): PromptDialog {
        findViewById<TextView>(R.id.tv_title).text = title
        return this
    }

    fun setContent(@StringRes content: Int): PromptDialog {
        findViewById<TextView>(R.id.tv_content).setText(content)
        return this
    }

    fun setContent(content: String): PromptDialog {
        findViewById<TextView>(R.id.tv_content).text = content
        return this
    }

    fun setNeutralButton(@StringRes text: Int, onClickListener: OnClickListener): PromptDialog {
        val tvNeutral = findViewById<TextView>(R.id.tv_neutral)
        tvNeutral.setText(text)
        // The wrapper passes this dialog and the tapped view to the listener, so the callback can
        // dismiss it itself.
        tvNeutral.setOnClickListener {
            onClickListener.onClick(this@PromptDialog, it)
        }
        return this
    }

    interface OnClickListener {
        fun onClick(dialog: Dialog, view: View)
    }
}
