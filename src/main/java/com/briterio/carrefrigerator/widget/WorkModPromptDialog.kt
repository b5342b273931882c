/*
 * Shows a two-choice eco/max mode picker. The init block highlights one label from the stored
 * "mode" integer and makes each row tap recolor both labels and store 1 or 2 in set_mode. After
 * construction, setEditView wires the buttons: negative just closes, positive calls the supplied
 * callback and then closes. The caller is expected to read getSelected inside that callback.
 */
package com.briterio.carrefrigerator.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.briterio.base.kotlin.base.BaseApplication
import com.briterio.carrefrigerator.R

/**
 * 创建dialog
 */

class WorkModPromptDialog constructor(content: Context, boldText: Boolean = false) : Dialog(content, R.style.Dialog) {

    /**
     * Holds 1 after an eco-row tap or 2 after a max-row tap, and 0 if neither row was tapped. The
     * label highlighted by init does not change it.
     */
    var set_mode: Int = 0

    init {

        setContentView(R.layout.common_dialog_workmod)

        // Stored 0 or 3 highlights max; every other value, including null when SP.getInstance() is
        // null, highlights eco. For example, a stored 1 lights the eco label.
        when (SP.getInstance()?.GetData(BaseApplication.getInstance(),"mode",0)) {
            0,3 -> findViewById<TextView>(R.id.ble_max_mod).setTextColor(Color.parseColor("#487AF7"))
            else -> findViewById<TextView>(R.id.ble_eco_mod).setTextColor(Color.parseColor("#487AF7"))
        }


        findViewById<LinearLayout>(R.id.layout_diglog_eco).setOnClickListener {

            // Tapping a row always repaints both labels, so the highlight never ends up on two
            // labels at once.
            findViewById<TextView>(R.id.ble_eco_mod).setTextColor(Color.parseColor("#487AF7"))
            findViewById<TextView>(R.id.ble_max_mod).setTextColor(Color.parseColor("#333333"))

            set_mode=1
        }

        findViewById<LinearLayout>(R.id.layout_max).setOnClickListener {
            findViewById<TextView>(R.id.ble_max_mod).setTextColor(Color.parseColor("#487AF7"))
            findViewById<TextView>(R.id.ble_eco_mod).setTextColor(Color.parseColor("#333333"))

            set_mode=2
        }
    }

    fun getSelected():Int {
        return set_mode
    }

    /**
     * Negative button listener; it dismisses without invoking any callback.
     */
    fun generateOnClickListener(onClickListener: OnClickListener?): View.OnClickListener {
        return View.OnClickListener {
            dismiss()
        }
    }

    /**
     * Callback first, then dismiss, so the caller reads getSelected before the dialog closes.
     */
    fun generateOnClickListenerByEdit(onClickListener: OnClickListener?): View.OnClickListener {
        return View.OnClickListener {
            onClickListener?.onClick(this@WorkModPromptDialog, it)
            dismiss()
        }
    }

    /**
     * Must be called for the buttons to respond, and returns the dialog for chaining before show.
     */
    fun setEditView(onClickListener: OnClickListener?): WorkModPromptDialog {
        findViewById<TextView>(R.id.tv_negative)
            .setOnClickListener(generateOnClickListener(onClickListener))

        findViewById<TextView>(R.id.tv_positive)
            .setOnClickListener(generateOnClickListenerByEdit(onClickListener))

        return this
    }

    interface OnClickListener {
        fun onClick(dialog: Dialog, view: View)
    }
}
