/*
 * Shows a three-level voltage picker whose rows d, m and h map to 1, 2 and 3 in set_voltage. The
 * init block highlights the label matching the stored "voltage" value and wires each row tap to
 * repaint all three labels, so only the tapped one uses COLORSTRING. Touches outside the dialog do
 * not close it. setEditView attaches the buttons: the negative one only dismisses. The positive
 * one passes the dialog to the caller's callback, where getSelected gives the chosen level, and
 * then dismisses.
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

class WorkVoltageModPromptDialog constructor(content: Context, boldText: Boolean = false) : Dialog(content, R.style.Dialog) {

    /**
     * Holds 1, 2 or 3 only after a tap on the d, m or h row; it stays 0 until then, even when init
     * highlighted a stored level.
     */
    var set_voltage: Int = 0
    /**
     * The highlight and normal colors are mutable. Init reads COLORSTRING once, and each later tap
     * reads both values at tap time, so changing them only affects later repaints.
     */
    var COLORSTRING = "#487AF7"
    var COLORSTRING_33 = "#333333"

    init {

        setContentView(R.layout.common_dialog_workvoltage)
        // Only outside touches are blocked here; the dialog's cancelable setting is left as it is.
        setCanceledOnTouchOutside(false)


        // Stored 1, 2 and 3 light the d, m and h labels. Any other value, such as the 0 default or
        // a null when SP.getInstance() is null, matches no branch, so no label starts highlighted.
        when (SP.getInstance()?.GetData(BaseApplication.getInstance(),"voltage",0)) {
            1 -> findViewById<TextView>(R.id.ble_set_voltage_d).setTextColor(Color.parseColor(COLORSTRING))
            2 -> findViewById<TextView>(R.id.ble_set_voltage_m).setTextColor(Color.parseColor(COLORSTRING))
            3 -> findViewById<TextView>(R.id.ble_set_voltage_h).setTextColor(Color.parseColor(COLORSTRING))
        }


        // Each row handler sets all three label colors, not just two, so the previously
        // highlighted label is always cleared.
        findViewById<LinearLayout>(R.id.layout_voltage_h).setOnClickListener {

            findViewById<TextView>(R.id.ble_set_voltage_h).setTextColor(Color.parseColor(COLORSTRING))
            findViewById<TextView>(R.id.ble_set_voltage_m).setTextColor(Color.parseColor(COLORSTRING_33))
            findViewById<TextView>(R.id.ble_set_voltage_d).setTextColor(Color.parseColor(COLORSTRING_33))

            set_voltage=3
        }

        findViewById<LinearLayout>(R.id.layout_voltage_m).setOnClickListener {
            findViewById<TextView>(R.id.ble_set_voltage_h).setTextColor(Color.parseColor(COLORSTRING_33))
            findViewById<TextView>(R.id.ble_set_voltage_m).setTextColor(Color.parseColor(COLORSTRING))
            findViewById<TextView>(R.id.ble_set_voltage_d).setTextColor(Color.parseColor(COLORSTRING_33))

            set_voltage=2
        }

        findViewById<LinearLayout>(R.id.layout_voltage_d).setOnClickListener {
            findViewById<TextView>(R.id.ble_set_voltage_h).setTextColor(Color.parseColor(COLORSTRING_33))
            findViewById<TextView>(R.id.ble_set_voltage_m).setTextColor(Color.parseColor(COLORSTRING_33))
            findViewById<TextView>(R.id.ble_set_voltage_d).setTextColor(Color.parseColor(COLORSTRING))

            set_voltage=1
        }
    }

    fun getSelected():Int {
        return set_voltage
    }

    /**
     * Wired to the negative button; it closes the dialog and calls nothing back.
     */
    fun generateOnClickListener(onClickListener: OnClickListener?): View.OnClickListener {
        return View.OnClickListener {
            dismiss()
        }
    }

    /**
     * The callback runs before dismiss, so getSelected still holds the tapped level inside it;
     * with a null callback the tap only dismisses.
     */
    fun generateOnClickListenerByEdit(onClickListener: OnClickListener?): View.OnClickListener {
        return View.OnClickListener {
            onClickListener?.onClick(this@WorkVoltageModPromptDialog, it)
            dismiss()
        }
    }

    /**
     * Buttons stay inert until this is called; it returns this so construction, setEditView and
     * show can be chained.
     */
    fun setEditView(onClickListener: OnClickListener?): WorkVoltageModPromptDialog {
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
