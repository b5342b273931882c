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
 * 温度单位选择
 */

class UnitPromptDialog constructor(content: Context, boldText: Boolean = false) : Dialog(content, R.style.Dialog) {

    /**
     * 0 until a row is tapped, then 1 for °C or 2 for °F.
     */
    var set_unit: Int = 0

    /**
     * The stored unit in the same numbering: "setunit" holds the unit text, and anything but "°F"
     * counts as °C.
     */
    var saved_unit: Int = 1

    init {

        setContentView(R.layout.common_dialog_unit)
        setCanceledOnTouchOutside(false)
        if (boldText) {
            findViewById<TextView>(R.id.tv_positive).paint.isFakeBoldText = true
        }

        if ("°F" == SP.getInstance()?.GetData(BaseApplication.getInstance(), "setunit", "°C")) {
            saved_unit = 2
            findViewById<TextView>(R.id.ble_unit_f).setTextColor(Color.parseColor("#487AF7"))
        } else {
            findViewById<TextView>(R.id.ble_unit_c).setTextColor(Color.parseColor("#487AF7"))
        }

        findViewById<LinearLayout>(R.id.layout_unit_c).setOnClickListener {
            findViewById<TextView>(R.id.ble_unit_c).setTextColor(Color.parseColor("#487AF7"))
            findViewById<TextView>(R.id.ble_unit_f).setTextColor(Color.parseColor("#333333"))

            set_unit = 1
        }

        findViewById<LinearLayout>(R.id.layout_unit_f).setOnClickListener {
            findViewById<TextView>(R.id.ble_unit_f).setTextColor(Color.parseColor("#487AF7"))
            findViewById<TextView>(R.id.ble_unit_c).setTextColor(Color.parseColor("#333333"))

            set_unit = 2
        }
    }

    fun getSelected(): Int {
        return set_unit
    }

    /**
     * Cancel only dismisses; the passed listener is never called.
     */
    fun generateOnClickListener(onClickListener: OnClickListener?): View.OnClickListener {
        return View.OnClickListener {
            dismiss()
        }
    }

    /**
     * The callback runs first, then the dialog closes. It runs only when a row other than the stored
     * unit was picked: the caller converts the stored temperatures from the old unit, so confirming
     * untouched, or confirming the unit already in use, must not reach it.
     */
    fun generateOnClickListenerByEdit(onClickListener: OnClickListener?): View.OnClickListener {
        return View.OnClickListener {
            if (set_unit != 0 && set_unit != saved_unit) {
                onClickListener?.onClick(this@UnitPromptDialog, it)
            }
            dismiss()
        }
    }

    fun setEditView(onClickListener: OnClickListener?): UnitPromptDialog {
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
