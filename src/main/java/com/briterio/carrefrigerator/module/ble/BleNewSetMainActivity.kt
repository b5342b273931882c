/*
 * Shows the settings screen for a BLE refrigerator. initData labels each row from values saved
 * through SP and from the firmware version held in BleVersionHelper, then initClick routes every
 * row's clicks to onClick. Most clicks open a dialog or another screen. A confirmed choice is
 * saved back to SP under the same key initData reads, and where it applies it is sent to the
 * device as a hex command string through writeData and the shared BlePresenter. Unit changes go
 * through clickChangeUnit, which converts and clamps the stored set points before building the
 * "03" command; language and cool/hot changes call recreate() so initData relabels every row.
 */
package com.briterio.carrefrigerator.module.ble

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.briterio.base.kotlin.base.BaseActivity
import com.briterio.base.kotlin.base.BaseApplication
import com.briterio.carrefrigerator.R
import com.briterio.carrefrigerator.UpdateManager
import com.briterio.carrefrigerator.component.BleOperateManager
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper
import com.briterio.carrefrigerator.module.ble.helper.BleVersionHelper
import com.briterio.carrefrigerator.module.ble.mvp.BleContract
import com.briterio.carrefrigerator.module.ble.mvp.BlePresenter
import com.briterio.carrefrigerator.utils.CarLog
import com.briterio.carrefrigerator.widget.EditPromptDialog
import com.briterio.carrefrigerator.widget.LanguagePromptDialog
import com.briterio.carrefrigerator.widget.PromptDialog
import com.briterio.carrefrigerator.widget.SP
import com.briterio.carrefrigerator.widget.SPUtils
import com.briterio.carrefrigerator.widget.SetItemView
import com.briterio.carrefrigerator.widget.UnitPromptDialog
import com.briterio.carrefrigerator.widget.WorkCoolHotModPromptDialog
import com.briterio.carrefrigerator.widget.WorkModPromptDialog
import com.briterio.carrefrigerator.widget.WorkVoltageModPromptDialog

import org.greenrobot.eventbus.EventBus

//设置
class BleNewSetMainActivity : BaseActivity(), View.OnClickListener, BleContract.View {

    /**
     * Taken from BleOperateManager in initData; writeData sends every device command through it,
     * so no command is sent before initData has run.
     */
    var mBlePresenter: BlePresenter? = null
    override fun layoutId(): Int = R.layout.ble_activity_main_set

    /**
     * Every row label comes from SP, so the screen always reflects the last saved choices,
     * including those made here before a recreate().
     */
    override fun initData() {
        // "onclickble" holds the key of the selected device; its custom name is saved under that
        // key, and "no" marks a device that has no saved name.
        val deviceKey = SP.getInstance()?.GetData(BaseApplication.instance, "onclickble", "no")
        val devicename = SP.getInstance()?.GetData(BaseApplication.instance, deviceKey.toString(), "no")
        val setunit = SP.getInstance()?.GetData(BaseApplication.instance, "setunit", "°C")
        // "mode" pairs 0 with 1 and 3 with 4, as the work-mode dialog in onClick shows; the
        // ble_version fallback of 0 still shows as "v0".
        val mode = SP.getInstance()?.GetData(BaseApplication.instance, "mode", 0)
        val version = SP.getInstance()?.GetData(BaseApplication.instance, "ble_version", 0)
        val voltage = SP.getInstance()?.GetData(BaseApplication.instance, "voltage", 0)
        // Only 1, 2 and 3 are mapped (low, middle, high), matching what the voltage dialog stores;
        // any other value leaves the row's layout text.
        when (voltage) {
            1 -> {
                findViewById<SetItemView>(R.id.set_wrok_voltage).setRightText(R.string.main_battary_save_mode_low)
            }
            2 -> {
                findViewById<SetItemView>(R.id.set_wrok_voltage).setRightText(R.string.main_battary_save_mode_middle)
            }
            3 -> {
                findViewById<SetItemView>(R.id.set_wrok_voltage).setRightText(R.string.main_battary_save_mode_high)
            }
        }
        // Modes 0 and 3 both read as max and every other value, including 1 and 4, reads as save,
        // which mirrors the two pairs toggled in onClick.
        if (mode == 0) {
            findViewById<SetItemView>(R.id.set_work_mod).setRightText(getString(R.string.main_mode_max))
        } else if (mode == 1) {
            findViewById<SetItemView>(R.id.set_work_mod).setRightText(getString(R.string.main_mode_save))
        } else if (mode == 3) {
            findViewById<SetItemView>(R.id.set_work_mod).setRightText(getString(R.string.main_mode_max))
        } else {
            findViewById<SetItemView>(R.id.set_work_mod).setRightText(getString(R.string.main_mode_save))
        }
        findViewById<TextView>(R.id.ble_rigt_version).setText("v" + version)
        // Any value other than exactly "°C" is labelled Fahrenheit.
        if ("°C" == setunit) {
            findViewById<SetItemView>(R.id.change_unit_new).setRightText(R.string.new_set_page_cunit)
        } else {
            findViewById<SetItemView>(R.id.change_unit_new).setRightText(R.string.new_set_page_funit)
        }
        // "no" is both the fallback and the marker for an unnamed device, so the default title is
        // shown then.
        if ("no" == devicename) {
            findViewById<SetItemView>(R.id.set_device_name).setRightText(R.string.new_set_page_name)
        } else {
            findViewById<SetItemView>(R.id.set_device_name).setRightText(devicename.toString())
        }
        // The alarm row is shown only for firmware VERSION_SEVEN or 14; every other firmware hides
        // it.
        if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_SEVEN || BleVersionHelper.mFirmVersion == 14) {
            findViewById<ConstraintLayout>(R.id.layout_alarm).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.layout_alarm).visibility = View.GONE
        }
        // The cool/hot row exists only on VERSION_SIX; workmode "2" is the value the cool/hot
        // dialog stores for hot, and any other value reads as cool.
        if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_SIX) {
            findViewById<SetItemView>(R.id.set_wrok_cool).visibility = View.VISIBLE
            if ("2" == SP.getInstance()?.GetData(BaseApplication.instance, "workmode", "0")) {
                findViewById<SetItemView>(R.id.set_wrok_cool).setRightText(getString(R.string.new_page_set_hot_mod))
            } else {
                findViewById<SetItemView>(R.id.set_wrok_cool).setRightText(getString(R.string.new_page_set_cool_mod))
            }
        } else {
            findViewById<SetItemView>(R.id.set_wrok_cool).visibility = View.GONE
        }
        // The codes "1" to "8" match what the language dialog stores. An unknown code leaves the
        // row unlabelled, and code "8" also hides the contact row.
        val language = SP.getInstance()?.GetData(BaseApplication.instance, "Language", "1")
        if ("1" == language) {
            findViewById<SetItemView>(R.id.set_lange_che).setRightText("English")
        } else if ("3" == language) {
            findViewById<SetItemView>(R.id.set_lange_che).setRightText("简体中文")
        } else if ("2" == language) {
            findViewById<SetItemView>(R.id.set_lange_che).setRightText("繁体中文")
        } else if ("4" == language) {
            findViewById<SetItemView>(R.id.set_lange_che).setRightText("日本語")
        } else if ("5" == language) {
            findViewById<SetItemView>(R.id.set_lange_che).setRightText("한국어")
        } else if ("6" == language) {
            findViewById<SetItemView>(R.id.set_lange_che).setRightText("Español")
        } else if ("7" == language) {
            findViewById<SetItemView>(R.id.set_lange_che).setRightText("اللغة العربية")
        } else if ("8" == language) {
            findViewById<SetItemView>(R.id.set_lange_che).setRightText("русский язык")
            findViewById<SetItemView>(R.id.set_contect).visibility=View.GONE
        }
        // Only the exact string "true" checks the switch, which is the form that the switch's
        // click handler stores.
        if ("true" == SP.getInstance()?.GetData(BaseApplication.instance, "temalarm", "false")) {
            findViewById<Switch>(R.id.app_rigt_versionss).setChecked(true)
        }
        // The presenter is shared through BleOperateManager, and setView makes this activity its
        // current view.
        mBlePresenter = BleOperateManager.getInstance().bleScanPresenter
        mBlePresenter?.setView(this)
        // Kept for SPUtils.setLanguage in the language dialog callback.
        contect = this
        initClick()
    }

    /**
     * Every row registers this activity as its listener, so all taps arrive in the single onClick
     * switch.
     */
    private fun initClick() {
        findViewById<ImageView>(R.id.main_set_left).setOnClickListener(this)
        findViewById<SetItemView>(R.id.set_device_name).setOnClickListener(this)
        findViewById<TextView>(R.id.check_right_version).setOnClickListener(this)
        findViewById<SetItemView>(R.id.change_unit_new).setOnClickListener(this)
        findViewById<SetItemView>(R.id.set_work_mod).setOnClickListener(this)
        findViewById<SetItemView>(R.id.set_wrok_voltage).setOnClickListener(this)
        findViewById<SetItemView>(R.id.web_sy).setOnClickListener(this)
        findViewById<SetItemView>(R.id.set_video).setOnClickListener(this)
        findViewById<SetItemView>(R.id.set_contect).setOnClickListener(this)
        findViewById<SetItemView>(R.id.set_alarm).setOnClickListener(this)
        findViewById<SetItemView>(R.id.set_lange_che).setOnClickListener(this)
        findViewById<Switch>(R.id.app_rigt_versionss).setOnClickListener(this)
        findViewById<SetItemView>(R.id.set_wrok_cool).setOnClickListener(this)
    }

    /**
     * Each dialog is held in a field so that its own OnClickListener can read getSelected() on it
     * after the user confirms.
     */
    var mPromptDialog: EditPromptDialog? = null
    var unitdialog: UnitPromptDialog?=null
    var setWorkDialog: WorkModPromptDialog?=null
    var workVoltageDialog: WorkVoltageModPromptDialog?=null
    var versionDialog: PromptDialog?=null
    var setcoolHotWorkDialog: WorkCoolHotModPromptDialog?=null
    var languageDialog: LanguagePromptDialog? = null
    var contect: Context? = null
    /**
     * The branches compare view ids against com.gzsnm.refrigerator.R, while the views themselves
     * are found through this module's R.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.gzsnm.refrigerator.R.id.main_set_left -> {
                finish()
            }
            com.gzsnm.refrigerator.R.id.set_device_name -> {
                // The name is saved under the key read at tap time, the same key initData uses to
                // look it up, so it appears again on the next visit.
                val onbleName = SP.getInstance()?.GetData(BaseApplication.instance, "onclickble", "no")
                mPromptDialog = EditPromptDialog(this).setDialogTitle(getString(R.string.new_set_page_name)).setEditView(object : EditPromptDialog.OnClickListener {
                    override fun onClick(dialog: Dialog, view: View) {
                        findViewById<SetItemView>(R.id.set_device_name).setRightText((dialog.findViewById<EditText>(R.id.et_devicename).text.toString()))
                        SP.getInstance()?.PutData(BaseApplication.instance, onbleName.toString(), (dialog.findViewById<EditText>(R.id.et_devicename).text.toString()))
                    }
                })
                mPromptDialog?.show()
            }
            com.gzsnm.refrigerator.R.id.check_right_version -> {
                // Only a result of 0 from checkVersion shows the prompt here; any other result
                // shows nothing from this screen.
                val code = UpdateManager(mContext).checkVersion()
                if (code == 0) {
                    versionDialog = PromptDialog(this)
                            .setDialogTitle(R.string.common_dialog_title)
                            .setContent(R.string.new_set_page_version_tit)
                            .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                                override fun onClick(dialog: Dialog, view: View) {
                                    dialog.dismiss()
                                }
                            })
                    versionDialog?.show()
                }
            }
            com.gzsnm.refrigerator.R.id.change_unit_new -> {
                // While mode is 1 the unit change is refused with a prompt; other modes open the
                // unit dialog.
                val mode = SP.getInstance()?.GetData(BaseApplication.instance, "mode", 0)
                if (mode == 1){
                    versionDialog = PromptDialog(this)
                            .setDialogTitle(R.string.common_dialog_title)
                            .setContent(R.string.new_set_page_eco_no)
                            .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                                override fun onClick(dialog: Dialog, view: View) {
                                    dialog.dismiss()
                                }
                            })
                    versionDialog?.show()
                }else{
                    // clickChangeUnit receives the unit being left, not the one chosen. Picking
                    // Celsius passes "°F" so the stored Fahrenheit set points are converted to
                    // Celsius, and the reverse for Fahrenheit.
                    unitdialog = UnitPromptDialog(this).setEditView(object : UnitPromptDialog.OnClickListener {
                        override fun onClick(dialog: Dialog, view: View) {
                            if (unitdialog?.getSelected() == 1) {
                                findViewById<SetItemView>(R.id.change_unit_new).setRightText(R.string.new_set_page_cunit)
                                SP.getInstance()?.PutData(BaseApplication.instance, "setunit", "°C")
                                clickChangeUnit("°F")
                            } else {
                                findViewById<SetItemView>(R.id.change_unit_new).setRightText(R.string.new_set_page_funit)
                                SP.getInstance()?.PutData(BaseApplication.instance, "setunit", "°F")
                                clickChangeUnit("°C")
                            }
                        }
                    })
                    unitdialog?.show()
                }
            }
            com.gzsnm.refrigerator.R.id.set_work_mod -> {
                // Mode changes are refused while the device is in hot work mode, whether that
                // comes from BleNewOneVersionHelper's live state or from the saved workmode "2".
                val workmode = SP.getInstance()?.GetData(BaseApplication.instance, "workmode", "0")
                if ((BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_SIX && BleNewOneVersionHelper.mWorkMode == BleNewOneVersionHelper.WORK_MODE_HOT) || "2" == workmode) {
                    versionDialog = PromptDialog(this)
                            .setDialogTitle(R.string.common_dialog_title)
                            .setContent(R.string.new_page_set_hort)
                            .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                                override fun onClick(dialog: Dialog, view: View) {
                                    dialog.dismiss()
                                }
                            })
                    versionDialog?.show()
                } else {
                    setWorkDialog = WorkModPromptDialog(this).setEditView(object : WorkModPromptDialog.OnClickListener {
                        override fun onClick(dialog: Dialog, view: View) {
                            // Mode is read again when the user confirms, so the toggle starts from
                            // the value stored at that moment.
                            val mode = SP.getInstance()?.GetData(BaseApplication.instance, "mode", 0)
                            // Selection 1 means save: 0 becomes 1 with "0501" and 3 becomes 4 with
                            // "0504". If the mode is already 1 or 4, only the label changes and
                            // nothing is sent.
                            if (setWorkDialog?.getSelected() == 1) {
                                findViewById<SetItemView>(R.id.set_work_mod).setRightText(getString(R.string.main_mode_save))
                                if (mode == 0){
                                    writeData("0501")
                                    SP.getInstance()?.PutData(BaseApplication.instance, "mode", 1)
                                }else if (mode == 3){
                                    writeData("0504")
                                    SP.getInstance()?.PutData(BaseApplication.instance, "mode", 4)
                                }
                            } else {
                                findViewById<SetItemView>(R.id.set_work_mod).setRightText(getString(R.string.main_mode_max))
                                // On VERSION_SIX in hot mode the label is already set to max, but
                                // the return skips the command and the SP update.
                                if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_SIX && BleVersionHelper.mWorkMode == BleVersionHelper.WORK_MODE_HOT){
                                    return
                                }
                                // The reverse pair: 1 goes back to 0 with "0500" and 4 goes back
                                // to 3 with "0503"; modes 0 and 3 send nothing.
                                if (mode == 1){
                                    writeData("0500")
                                    SP.getInstance()?.PutData(BaseApplication.instance, "mode", 0)
                                }else if (mode == 4){
                                    writeData("0503")
                                    SP.getInstance()?.PutData(BaseApplication.instance, "mode", 3)
                                }
                            }
                        }
                    })
                    setWorkDialog?.show()
                }
            }
            com.gzsnm.refrigerator.R.id.set_wrok_voltage -> {
                workVoltageDialog = WorkVoltageModPromptDialog(this).setEditView(object : WorkVoltageModPromptDialog.OnClickListener {
                    override fun onClick(dialog: Dialog, view: View) {
                        // Selections 3, 2 and 1 map to commands "0402", "0401" and "0400" and are
                        // stored as the same number initData reads; any other selection does
                        // nothing.
                        if (workVoltageDialog?.getSelected() == 3) {
                            writeData("0402")
                            findViewById<SetItemView>(R.id.set_wrok_voltage).setRightText(R.string.main_battary_save_mode_high)
                            SP.getInstance()?.PutData(BaseApplication.instance, "voltage", 3)
                        } else if (workVoltageDialog?.getSelected() == 2) {
                            writeData("0401")
                            findViewById<SetItemView>(R.id.set_wrok_voltage).setRightText(R.string.main_battary_save_mode_middle)
                            SP.getInstance()?.PutData(BaseApplication.instance, "voltage", 2)
                        } else if (workVoltageDialog?.getSelected() == 1) {
                            writeData("0400")
                            SP.getInstance()?.PutData(BaseApplication.instance, "voltage", 1)
                            findViewById<SetItemView>(R.id.set_wrok_voltage).setRightText(R.string.main_battary_save_mode_low)
                        }
                    }
                })
                workVoltageDialog?.show()
            }
            // These four rows only open their screens through gotoNextActivity and change no saved
            // state.
            com.gzsnm.refrigerator.R.id.web_sy->{
                gotoNextActivity(WebViewActivity::class.java)
            }
            com.gzsnm.refrigerator.R.id.set_video->{
                gotoNextActivity(WebVideoViewActivity::class.java)
            }
            com.gzsnm.refrigerator.R.id.set_contect->{
                gotoNextActivity(WebContactViewActivity::class.java)
            }
            com.gzsnm.refrigerator.R.id.set_alarm->{
                gotoNextActivity(WebAlarmViewActivity::class.java)
            }
            com.gzsnm.refrigerator.R.id.set_lange_che->{
                languageDialog = LanguagePromptDialog(this).setEditView(object : LanguagePromptDialog.OnClickListener {
                    override fun onClick(dialog: Dialog, view: View) {
                        val mLanguageType = languageDialog?.getSelected()
                        // The selection is stored as its number in string form, matching the codes
                        // initData compares against.
                        SP.getInstance()?.PutData(BaseApplication.instance, "Language", mLanguageType.toString())
                        SP.getInstance()?.PutData(BaseApplication.instance, "LanguageMain", "1")
                        // For each code from 1 to 8, this sets the locale tag through SPUtils,
                        // posts the "Language" string on the default EventBus for other
                        // subscribers, and relabels the row.
                        if (mLanguageType == 1) {
                            if (contect != null) {
                                SPUtils.setLanguage(contect!!, "en")
                            }
                            EventBus.getDefault().post("Language")
                            findViewById<SetItemView>(R.id.set_lange_che).setRightText("English")
                        }
                        if (mLanguageType == 2) {
                            if (contect != null) {
                                SPUtils.setLanguage(contect!!, "rtw")
                            }
                            EventBus.getDefault().post("Language")
                            findViewById<SetItemView>(R.id.set_lange_che).setRightText("繁体中文")
                        }
                        if (mLanguageType == 3) {
                            if (contect != null) {
                                SPUtils.setLanguage(contect!!, "zh")
                            }
                            EventBus.getDefault().post("Language")
                            findViewById<SetItemView>(R.id.set_lange_che).setRightText("简体中文")
                        }
                        if (mLanguageType == 4) {
                            if (contect != null) {
                                SPUtils.setLanguage(contect!!, "ja")
                            }
                            EventBus.getDefault().post("Language")
                            findViewById<SetItemView>(R.id.set_lange_che).setRightText("日本語")
                        }
                        if (mLanguageType == 5) {
                            if (contect != null) {
                                SPUtils.setLanguage(contect!!, "ko")
                            }
                            EventBus.getDefault().post("Language")
                            findViewById<SetItemView>(R.id.set_lange_che).setRightText("한국어")
                        }
                        if (mLanguageType == 6) {
                            if (contect != null) {
                                SPUtils.setLanguage(contect!!, "es")
                            }
                            EventBus.getDefault().post("Language")
                            findViewById<SetItemView>(R.id.set_lange_che).setRightText("Español")
                        }
                        if (mLanguageType == 7) {
                            if (contect != null) {
                                SPUtils.setLanguage(contect!!, "ar")
                            }
                            EventBus.getDefault().post("Language")
                            findViewById<SetItemView>(R.id.set_lange_che).setRightText("اللغة العربية")
                        }
                        if (mLanguageType == 8) {
                            if (contect != null) {
                                SPUtils.setLanguage(contect!!, "ru")
                            }
                            EventBus.getDefault().post("Language")
                            findViewById<SetItemView>(R.id.set_lange_che).setRightText("русский язык")
                        }
                        // The screen is rebuilt after any confirmation so that initData and the
                        // resources reload under the new locale.
                        recreate()
                    }
                })
                languageDialog?.show()
            }
            com.gzsnm.refrigerator.R.id.app_rigt_versionss->{
                // The switch state is stored as the string "true" or "false", matching the
                // comparison in initData.
                SP.getInstance()?.PutData(BaseApplication.instance, "temalarm", (findViewById<Switch>(R.id.app_rigt_versionss).isChecked.toString()))
            }
            com.gzsnm.refrigerator.R.id.set_wrok_cool->{
                // Selection 1 means cool: "0600" is sent and workmode "1" stored. Any other
                // selection means hot: "0601" is sent and workmode "2" stored.
                setcoolHotWorkDialog = WorkCoolHotModPromptDialog(this).setEditView(object : WorkCoolHotModPromptDialog.OnClickListener {
                    override fun onClick(dialog: Dialog, view: View) {
                        if (setcoolHotWorkDialog?.getSelected() == 1) {
                            findViewById<SetItemView>(R.id.set_wrok_cool).setRightText(getString(R.string.new_page_set_cool_mod))
                            writeData("0600")
                            SP.getInstance()?.PutData(BaseApplication.instance, "workmode", "1")
                            recreate()
                        } else {
                            findViewById<SetItemView>(R.id.set_wrok_cool).setRightText(getString(R.string.new_page_set_hot_mod))
                            val mode = SP.getInstance()?.GetData(BaseApplication.instance, "mode", 0)
                            // On VERSION_SIX in save mode (1), "0500" first returns the device to
                            // mode 0 before hot is sent, because the work-mode row refuses changes
                            // once hot is active. The 500 ms sleep blocks the calling thread
                            // between the two writes.
                            if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_SIX && mode == 1) {
                                writeData("0500")
                                Thread.sleep(500)
                                SP.getInstance()?.PutData(BaseApplication.instance, "mode", 0)
                                writeData("0601")
                            } else {
                                writeData("0601")
                            }
                            // recreate() makes initData relabel the cool/hot row and the work-mode
                            // row from the new saved values.
                            SP.getInstance()?.PutData(BaseApplication.instance, "workmode", "2")
                            recreate()
                        }
                    }
                })
                setcoolHotWorkDialog?.show()
            }
        }
    }


    /**
     * mUnit is the unit being converted from. The left set point (setT) is always converted, and
     * the right one (setRightT) only on two-zone firmware. Both new values are saved and then sent
     * as a single "03" command.
     */
    private fun clickChangeUnit(mUnit: String) {
        // Both set points fall back to -100 when unsaved. Such a value is pulled up to the minimum
        // of the clamp range below.
        var setT = SP.getInstance()?.GetData(BaseApplication.instance, "setT", -100) as Int
        var setRightT = SP.getInstance()?.GetData(BaseApplication.instance, "setRightT", -100) as Int
        // This is integer arithmetic, so fractions truncate toward zero. For example, 50°F gives
        // (50-32)*5/9 = 90/9 = 10°C, and 40°F gives 40/9 = 4°C.
        if ("°F" == mUnit) {
            setT -= 32
            setT = setT * 5 / 9
        }
        // The Celsius limits apply in both directions, so a Celsius value being converted to
        // Fahrenheit is also clamped before conversion.
        if (setT < BleVersionHelper.CMinBig) {
            setT = BleVersionHelper.CMinBig
        } else if (setT > BleVersionHelper.CMaxBig) {
            setT = BleVersionHelper.CMaxBig
        }
        // "00" stays only when the result is Celsius; converting to Fahrenheit sets "01".
        var temperatureType = "00"
        if ("°C" == mUnit) {
            // For example, 4°C gives 4*9/5+32 = 36/5+32 = 7+32 = 39°F after truncation, and the
            // result is then clamped to the Fahrenheit limits.
            setT = setT * 9 / 5 + 32
            if (setT < BleVersionHelper.FMinBig) {
                setT = BleVersionHelper.FMinBig
            } else if (setT > BleVersionHelper.FMaxBig) {
                setT = BleVersionHelper.FMaxBig
            }
            temperatureType = "01"
        }
        val workmode = SP.getInstance()?.GetData(BaseApplication.instance, "workmode", "0")
        // In hot work mode on VERSION_SIX, the converted value is replaced by a fixed 64 in
        // Fahrenheit or 18 in Celsius.
        if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_SIX && "2" == workmode) {
            if ("°C" == mUnit) {
                setT = 64
            } else {
                setT = 18
            }
        }
        // Saved before the command is built, so the stored value holds the new unit even when the
        // firmware matches neither branch below.
        SP.getInstance()?.PutData(BaseApplication.instance, "setT", setT)
        var leftHex = BleVersionHelper.byteToHexProxy(setT)
        var cmd: String
        // This list of firmware versions carries a second, right-hand set point, converted the
        // same way within the Small limits and appended after the left value.
        if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_ONE || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_TWO || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_THREE || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FOUR || BleVersionHelper.mFirmVersion == 12) {
            if ("°F" == mUnit) {
                setRightT -= 32
                setRightT = setRightT * 5 / 9
            }
            if (setRightT < BleVersionHelper.CMinSmall) {
                setRightT = BleVersionHelper.CMinSmall
            } else if (setRightT > BleVersionHelper.CMaxSmall) {
                setRightT = BleVersionHelper.CMaxSmall
            }
            if ("°C" == mUnit) {
                setRightT = setRightT * 9 / 5 + 32
                if (setRightT < BleVersionHelper.FMinSmall) {
                    setRightT = BleVersionHelper.FMinSmall
                } else if (setRightT > BleVersionHelper.FMaxSmall) {
                    setRightT = BleVersionHelper.FMaxSmall
                }
                temperatureType = "01"
            }
            SP.getInstance()?.PutData(BaseApplication.instance, "setRightT", setRightT)
            val rightHex = BleVersionHelper.byteToHexProxy(setRightT)
            // The order is "03", the left hex value, the right hex value, then the unit flag.
            cmd = "03$leftHex$rightHex$temperatureType"
        } else if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FIVE || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_SIX || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_EIGHT || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_NINE || BleVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_SEVEN || BleVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_TEN || BleVersionHelper.mFirmVersion == 13 || BleVersionHelper.mFirmVersion == 14) {
            cmd = "03$leftHex$temperatureType"
        } else {
            cmd = ""
        }
        writeData(cmd)
    }
    /**
     * Every command is logged under "writeData" and then passed to the presenter. If initData has
     * not set the presenter yet, the command is only logged.
     */
    private fun writeData(cmd: String) {
        CarLog.e("writeData", cmd)
        mBlePresenter?.write(cmd)
    }

}
