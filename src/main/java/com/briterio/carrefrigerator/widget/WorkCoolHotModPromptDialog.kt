/*
 * Shows a two-choice mode picker built on the platform Dialog. The init block inflates the layout
 * and highlights the label matching the stored "workmode" value. It also wires taps on the two
 * rows to recolor both labels and record 1 or 2 in set_mode. setEditView then attaches the
 * buttons, and the positive one passes the dialog to the caller's callback, which can read
 * getSelected, before dismissing.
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

class WorkCoolHotModPromptDialog constructor(content: Context, boldText: Boolean = false) : Dialog(content, R.style.Dialog) {

    /**
     * Set only by row taps: 1 for the cool row, 2 for the max row. It stays 0 if the user confirms
     * without tapping, whichever label init highlighted.
     */
    var set_mode: Int = 0

    init {

        setContentView(R.layout.common_dialog_coolorhotworkmod)

        // The stored value is compared as a string: only "2" highlights the max label. Any other
        // value, including the "0" default or a null when SP.getInstance() is null, highlights the
        // eco label.
        if (("2"==SP.getInstance()?.GetData(BaseApplication.getInstance(),"workmode","0"))){
            findViewById<TextView>(R.id.ble_max_mod).setTextColor(Color.parseColor("#487AF7"))
        }else{
            findViewById<TextView>(R.id.ble_eco_mod).setTextColor(Color.parseColor("#487AF7"))
        }

        findViewById<LinearLayout>(R.id.layout_diglog_cool).setOnClickListener {

            // Both labels are recolored on every tap, so exactly one shows the highlight color
            // afterwards.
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
     * Used for the negative button: it only closes the dialog and calls back nothing.
     */
    fun generateOnClickListener(onClickListener: OnClickListener?): View.OnClickListener {
        return View.OnClickListener {
            dismiss()
        }
    }

    /**
     * The callback runs before dismiss, so it can still read getSelected here.
     */
    fun generateOnClickListenerByEdit(onClickListener: OnClickListener?): View.OnClickListener {
        return View.OnClickListener {
            onClickListener?.onClick(this@WorkCoolHotModPromptDialog, it)
            dismiss()
        }
    }

    /**
     * Neither button has a listener until this runs; it returns this so it can be chained after
     * construction.
     */
    fun setEditView(onClickListener: OnClickListener?): WorkCoolHotModPromptDialog {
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
