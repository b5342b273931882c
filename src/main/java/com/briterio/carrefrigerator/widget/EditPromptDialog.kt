/*
 * Shows a dialog with a title, a text field and negative and positive buttons, set up through
 * chainable methods that each return the same dialog. The constructor inflates
 * common_editog_prompt before any view lookup. setEditView then makes the negative button only
 * dismiss, while the positive button calls the caller's listener with this dialog and the tapped
 * view before dismissing, so the listener can still read the field.
 */
package com.briterio.carrefrigerator.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.briterio.carrefrigerator.R

class EditPromptDialog (content: Context, boldText: Boolean = false) :
    Dialog(content, R.style.Dialog) {


    fun setDialogTitle(title: String): EditPromptDialog {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        return this
    }

    fun getEditString(): EditPromptDialog {
        var editext = findViewById<EditText>(R.id.et_devicename).text
          return this;
    }


    interface OnClickListener {
        fun onClick(dialog: Dialog, view: View)
    }

    init {
        setContentView(R.layout.common_editog_prompt)
        // boldText changes only the positive button, faking bold on its paint rather than swapping
        // the typeface.
        if (boldText) {
            val tvPositive = findViewById<TextView>(R.id.tv_positive)
            tvPositive.paint.isFakeBoldText = true
        }


        setCanceledOnTouchOutside(false)
    }

    fun generateOnClickListener(onClickListener: OnClickListener?): View.OnClickListener {
        return View.OnClickListener { view -> dismiss() }
    }

    fun generateOnClickListenerByEdit(onClickListener: OnClickListener?): View.OnClickListener {
        return View.OnClickListener { view ->
            onClickListener?.onClick(this, view)
            dismiss()
        }
    }


    fun setEditView(onClickListener: OnClickListener?): EditPromptDialog {
        val tvNegative = findViewById<TextView>(R.id.tv_negative)
        val tvPositive = findViewById<TextView>(R.id.tv_positive)

        tvNegative.setOnClickListener(generateOnClickListener(onClickListener))
        tvPositive.setOnClickListener(generateOnClickListenerByEdit(onClickListener))

        return this
    }



}
