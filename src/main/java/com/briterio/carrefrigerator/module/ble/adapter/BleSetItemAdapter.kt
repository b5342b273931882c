package com.briterio.carrefrigerator.module.ble.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.briterio.carrefrigerator.R
import com.briterio.carrefrigerator.adapter.DataAdapter

/**
 * One row per value, shown with its unit; the selected value is drawn in #487AF7.
 */
class BleSetItemAdapter : DataAdapter<Int>() {

    var mUnit: String = ""

    /**
     * Null until setSelectData is called, so no row is marked at first.
     */
    var mSelectData: Int? = null

    fun setUnit(unit: String?) {
        mUnit = unit ?: ""
    }

    fun setSelectData(data: Int) {
        mSelectData = data
    }

    override fun getLayoutId(): Int = R.layout.ble_item_set_detail

    override fun onBindData(itemView: View, data: Int, position: Int) {
        val tvValue = itemView.findViewById<TextView>(R.id.tv_item_value)
        tvValue.text = "$data$mUnit"
        tvValue.setTextColor(Color.parseColor(if (data == mSelectData) "#487AF7" else "#333333"))
    }
}
