/*
 * Shows the start screen. It applies the stored language to the app resources, checks for updates
 * and opens the BLE scan screen when the button is pressed. setLanguage runs inside layoutId, so
 * the locale is already on the Resources configuration when the layout id is handed back. onResume
 * recreates the activity once when a stored flag asks for it, which runs layoutId and setLanguage
 * again with the newly stored language.
 */
package com.briterio.carrefrigerator.module

import android.util.Log
import android.view.KeyEvent
import android.widget.Button
import com.briterio.base.kotlin.base.BaseActivity
import com.briterio.base.kotlin.base.BaseApplication
import com.briterio.carrefrigerator.R
import com.briterio.carrefrigerator.UpdateManager
import com.briterio.carrefrigerator.module.ble.BleScanActivity
import com.briterio.carrefrigerator.widget.SP
import com.briterio.carrefrigerator.widget.SPUtils
import java.util.Locale

class ChooseActivity : BaseActivity() {

    /**
     * Back finishes this screen and returns true, so the event is consumed and the base handling
     * is skipped; every other key goes to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun layoutId(): Int {
        setLanguage()
        return R.layout.choose_activityc
    }

    override fun initData() {
        //检查更新
        UpdateManager(getMContext()).checkVersion()
        // Only the BLE button is wired here; its click opens the scan screen through the base
        // class helper.
        findViewById<Button>(R.id.btn_ble).setOnClickListener {
            gotoNextActivity(BleScanActivity::class.java)
        }
        Log.e("=========", SPUtils.getLanguage(this@ChooseActivity).toString())
    }

    /**
     * Builds a Locale from the stored language value and writes it into the Resources
     * configuration with updateConfiguration, so strings resolved afterwards use that language.
     */
    private fun setLanguage() {
        val language =SPUtils.getLanguage(this@ChooseActivity).toString()
        // 本地语言设置
        val myLocale = Locale(language)
        val res = getResources()
        val dm = res.getDisplayMetrics()
        val conf = res.getConfiguration()
        conf.setLocale(myLocale)
        res.updateConfiguration(conf, dm)
    }

    override fun onResume() {
        super.onResume()
        // LanguageMain acts as a one-shot flag: "1" triggers recreate, and writing "0" straight
        // after keeps later resumes from recreating again.
        if ("1" == SP.instance?.GetData(this, "LanguageMain", "0")) {
            recreate() //更新界面语言
            SP.instance?.PutData(BaseApplication.instance, "LanguageMain", "0")
        }
    }

    override fun initImmersionBar() {}

}
