/*
 * Provides a test screen that shows a formatted version string and has handlers that show a toast
 * of BleVersionHelper.mBoxType or log hex and number conversions. The handlers that take a View
 * have the public fun(View) signature that click handlers declared in a layout need.
 */
package com.briterio.carrefrigerator.module

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.briterio.carrefrigerator.R
import com.briterio.carrefrigerator.module.ble.helper.BleVersionHelper
import com.briterio.carrefrigerator.utils.HexUtil
import com.briterio.carrefrigerator.utils.StringUtils
import com.briterio.carrefrigerator.utils.ToastUtils

class TestActivity : AppCompatActivity() {
    private val TAG = "TestActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.test_activity_test)

        // The version format string is filled with an empty string and "1".
        findViewById<TextView>(R.id.tv_version).text = String.format(
            StringUtils.getString(R.string.version),
            "", "1"
        )
    }

    public fun test() {
        ToastUtils.showString(this, BleVersionHelper.mBoxType.toString())

    }

    public fun test(view: View) {
        ToastUtils.showString(this, BleVersionHelper.mBoxType.toString())

    }

    public fun HexToInt(view: View) {
        // "ffff" in base 16 is 65535; toShort keeps the low 16 bits, which gives -1.
        var size = Integer.valueOf("ffff", 16)
        var size1 = size.toShort()
        Log.e(TAG, "HexToInt ffff to ${size1}")
    }

    public fun IntToHex(view: View) {
        // toByte wraps out-of-range values, so 128 becomes -128 and 255 becomes -1.
        var bytes = byteArrayOf(128.toByte(),255.toByte())
        var str = HexUtil.byteArrayToHex(bytes)
        Log.e(TAG, "IntToHex -128 to ${str}")
    }
}
