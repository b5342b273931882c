/*
 * Lets the user pick one integer from a range given in the starting intent and hands that pick
 * back to the caller. initData reads the lower bound, upper bound and unit extras, fills mDatas
 * with the range, and binds it to a list whose item clicks store the chosen value in mSelectData.
 * Every exit (toolbar right button, back key, cancel, confirm) goes through setResult, which
 * always returns RESULT_OK. Only confirm sets mValueChange, so the caller must check that flag,
 * not the result code, to know whether to apply the value.
 */
package com.briterio.carrefrigerator.module.ble

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.briterio.base.kotlin.base.BaseActivity
import com.briterio.carrefrigerator.R
import com.briterio.carrefrigerator.adapter.DataAdapter
import com.briterio.carrefrigerator.module.ble.adapter.BleSetItemAdapter

class BleSetDetailAct: BaseActivity(), View.OnClickListener{
    var mDatas = ArrayList<Int>()
    var mAdapter: BleSetItemAdapter? = null
    var mValueChange: Boolean = false
    /**
     * Holds 0 until an item is clicked, so confirming without a pick returns 0 even when 0 is
     * outside the range.
     */
    var mSelectData = 0

    override fun layoutId(): Int {
        return R.layout.ble_activity_set_detail
    }

    override fun onToolbarRightClick(view: View) {
        super.onToolbarRightClick(view)
        setResult()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed here so the screen closes through setResult with the current flags
        // instead of finishing with no result.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            setResult()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initData() {
        var initValue: Int = intent.getIntExtra("ble_set_activity_key_down_range", 0)
        val limitValue: Int = intent.getIntExtra("ble_set_activity_key_up_range", 0)
        val unit: String? = intent.getStringExtra("ble_set_activity_key_unit")
        // Fill the list with every value from the lower to the upper bound, inclusive
        if(initValue <= limitValue) {
            // Checking for the bound before incrementing stops at limitValue even when it equals
            // Int.MAX_VALUE, where incrementing first would overflow. A range of 3 to 5 gives 3,
            // 4, 5, and a lower bound above the upper one leaves the list empty.
            while(true) {
                mDatas.add(initValue)
                if(initValue == limitValue) {
                    break
                }
                initValue++
            }
        }
        initRecycleView(unit)
        initClick()
    }

    private fun initClick() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            com.gzsnm.refrigerator.R.id.tv_cancel -> {
                setResult()
            }
            com.gzsnm.refrigerator.R.id.tv_sure-> {
                mValueChange = true
                setResult()
            }
        }
    }

    private fun initRecycleView(unit: String?) {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        this.mAdapter = BleSetItemAdapter().apply {
            setUnit(unit)
        }
        mAdapter?.setData(mDatas)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : DataAdapter.OnItemClickListener<Int> {
            override fun onItemClick(adapter: RecyclerView.Adapter<*>, data: Int, position: Int) {
                mSelectData = data
                mAdapter?.setSelectData(mSelectData)
                mAdapter?.notifyDataSetChanged()
            }

        })
    }

    private fun setResult() {
        val intent = Intent()
        intent.putExtra("ble_set_activity_key_result_change", mValueChange)
        intent.putExtra("ble_set_activity_key_result", mSelectData)
        setResult(RESULT_OK, intent)
        finish()
    }
}
