/*
 * Shows and adjusts the two temperature zones of a device reached over BLE, and keeps the screen
 * in step with the device's replies. The presenter comes from BleOperateManager, and initData asks
 * it for a read. Received bytes go to BleNewDoubleVersionHelper.parseReadDataProxy together with
 * this activity. The setFour/setTemperatureUnit/setLeftTemperature/setRightTemperature methods
 * fill the paired Celsius/Fahrenheit fields and ranges, and then draw them. User input from the
 * two seek bars and the seven buttons becomes hex command strings that pass through writeData to
 * the presenter. The "mode" and "buttonsel" preferences in SP decide which controls are unlocked,
 * and they are re-read on every resume and click.
 */
package com.briterio.carrefrigerator.module.ble

import android.app.Dialog
import android.bluetooth.BluetoothGatt
import android.graphics.Color
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.arch.bluetooth.data.BleDevice
import com.arch.bluetooth.exception.BleException
import com.briterio.base.kotlin.base.BaseActivity
import com.briterio.base.kotlin.base.BaseApplication
import com.briterio.base.kotlin.widget.SnmToolbar
import com.briterio.carrefrigerator.R
import com.briterio.carrefrigerator.component.BleOperateManager
import com.briterio.carrefrigerator.module.MySeekBar
import com.briterio.carrefrigerator.module.ble.event.BleDisconnectEvent
import com.briterio.carrefrigerator.module.ble.helper.BleNewDoubleVersionHelper
import com.briterio.carrefrigerator.module.ble.helper.BleVersionHelper
import com.briterio.carrefrigerator.module.ble.mvp.BleContract
import com.briterio.carrefrigerator.module.ble.mvp.BlePresenter
import com.briterio.carrefrigerator.utils.CarLog
import com.briterio.carrefrigerator.widget.PromptDialog
import com.briterio.carrefrigerator.widget.SP

import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the single click listener for the three zone-selection buttons and the four step
 * buttons, and as the presenter's view, so every BLE result and status callback lands on this
 * instance.
 */
class BleNewDoubleMainActivity : BaseActivity(), View.OnClickListener, BleContract.View {

    // 左右温度条
    var mySeekBar_left: MySeekBar? = null
    /**
     * Both bars stay null until initData looks them up. initClick, setColdMode and the listeners
     * dereference them with !!, so those paths must run after initData.
     */
    var mySeekBar_right: MySeekBar? = null
    /**
     * The only unit state on this screen. Every branch compares it literally against the Celsius
     * and Fahrenheit strings. Any other value is treated as Celsius by getTemperatureUnit and by
     * the set-temperature lookups.
     */
    var mUnit: String = "\u00b0C"
    // 此处存放两边的最小最大温度, 左右两端
    var mTempMin = -22
    /**
     * The left zone uses mTempMin..mTempMax and the right zone uses the *Right pair. The defaults
     * are the Celsius range of setTemperatureUnit, and each setTemperatureUnit* variant overwrites
     * all four values.
     */
    var mTempMax = 10
    var mTempMinRight = -22
    var mTempMaxRight = 10
    // 此处代表一些对应的温度信息，左右两边
    var mLeftActualTempC = -100
    /**
     * -100 means no reading yet. The setFour methods never store a set value of -100, and the plus
     * buttons refuse to step from it.
     */
    var mLeftSetTempC = -100
    var mLeftActualTempF = -100
    var mLeftSetTempF = -100
    var mRightActualTempC = -100
    var mRightSetTempC = -100
    var mRightActualTempF = -100
    var mRightSetTempF = -100

    /**
     * Holds both the disconnect prompt and the fault prompt. setLeftTemperature and
     * setRightTemperature dismiss whichever one is currently held.
     */
    var mPromptDialog: PromptDialog? = null
    // 是否是节能模式
    var mCurrentIsEcoMode = false

    /**
     * Taken from the BleOperateManager singleton rather than created here. Detaching therefore
     * goes through that shared instance.
     */
    var mBlePresenter: BlePresenter? = null


    override fun layoutId(): Int {
        return R.layout.ble_activity_main_double_battery
    }

    /**
     * Runs again on every onResume. It looks the views up again, rebinds the presenter, triggers a
     * read, and re-applies the zone selection and listeners.
     */
    override fun initData() {
        // toolbar的设置
        snmToolbar = findViewById<SnmToolbar>(R.id.snmtoolbar)

        // The "onclickble" entry names the device, and that name is then used as the key for a
        // user-chosen name. A custom name wins over the plain one. "no" is the default that marks
        // either entry as absent, and if both are absent the title is left as it was.
        val showname = SP.getInstance()?.GetData(BaseApplication.getInstance(), "onclickble", "no")
        val customName = SP.getInstance()?.GetData(BaseApplication.getInstance(), showname.toString(), "no")
        if ("no" != customName) {
            snmToolbar?.setTitle(customName.toString())
        } else if ("no" != showname) {
            snmToolbar?.setTitle(showname.toString())
        }

        mySeekBar_left = findViewById(com.gzsnm.refrigerator.R.id.seek_bar_left)
        mySeekBar_right = findViewById(com.gzsnm.refrigerator.R.id.seek_bar_right)

        setMIsUserEventBus(true)

        // The view is attached before read() so that the read result reaches this activity's
        // callbacks.
        mBlePresenter = BleOperateManager.getInstance().bleScanPresenter
        mBlePresenter?.setView(this)
        // 调用读取数据
        mBlePresenter?.read()

        // Restores the last zone selection saved by onClick. The default is "d". A value other
        // than "d", "m" or "n" applies none of the three layouts.
        val buttonsel = SP.getInstance()?.GetData(BaseApplication.getInstance(), "buttonsel", "d")
        if ("d" == buttonsel) {
            setDoubleButton()
        }

        if ("m" == buttonsel) {
            setMButton()
        }

        if ("n" == buttonsel) {
            setNButton()
        }
        // initClick runs after the selection layout because in mode 1 it overrides those drawables
        // and touch flags.
        initClick()
    }

    /**
     * Logs every outgoing command and hands it to the presenter. With no presenter the command is
     * dropped without error.
     */
    private fun writeData(cmd: String) {
        CarLog.e("writeData", cmd)
        mBlePresenter?.write(cmd)
    }

    /**
     * Sets the lock state of the controls from the stored mode and selection, then attaches all
     * listeners.
     */
    private fun initClick() {
        // Requires "mode" to be stored as an Int. The as Int cast throws for a null or differently
        // typed value.
        val mode = SP.getInstance()?.GetData(BaseApplication.getInstance(), "mode", 0) as Int
        // 模式1下禁用温度调节
        if (1 != mode) {
            findViewById<TextView>(R.id.set_tel_unit).visibility = View.GONE
            val buttonsel = SP.getInstance()?.GetData(BaseApplication.getInstance(), "buttonsel", "d")
            if ("d" == buttonsel) {
                findViewById<Button>(R.id.buton_seekbar_left_j).setBackgroundResource(R.mipmap.new_set_j)
                findViewById<Button>(R.id.buton_seekbar_left_ja).setBackgroundResource(R.mipmap.new_set_ja)
                findViewById<Button>(R.id.buton_seekbar_right_j).setBackgroundResource(R.mipmap.new_set_j)
                findViewById<Button>(R.id.buton_seekbar_right_ja).setBackgroundResource(R.mipmap.new_set_ja)
                mySeekBar_left!!.setTouch(true)
                mySeekBar_right!!.setTouch(true)
                mySeekBar_left?.setBgColor(0)
                mySeekBar_right?.setBgColor(0)
            }

            if ("m" == buttonsel) {
                findViewById<Button>(R.id.buton_seekbar_left_j).setBackgroundResource(R.mipmap.new_set_j)
                findViewById<Button>(R.id.buton_seekbar_left_ja).setBackgroundResource(R.mipmap.new_set_ja)
                findViewById<Button>(R.id.buton_seekbar_right_j).setBackgroundResource(R.mipmap.new_set_j_dis)
                findViewById<Button>(R.id.buton_seekbar_right_ja).setBackgroundResource(R.mipmap.new_set_ja_dis)
                mySeekBar_left!!.setTouch(true)
                mySeekBar_right!!.setTouch(false)
                mySeekBar_left?.setBgColor(0)
                mySeekBar_right?.setBgColor(1)
            }

            if ("n" == buttonsel) {
                findViewById<Button>(R.id.buton_seekbar_left_j).setBackgroundResource(R.mipmap.new_set_j_dis)
                findViewById<Button>(R.id.buton_seekbar_left_ja).setBackgroundResource(R.mipmap.new_set_ja_dis)
                findViewById<Button>(R.id.buton_seekbar_right_j).setBackgroundResource(R.mipmap.new_set_j)
                findViewById<Button>(R.id.buton_seekbar_right_ja).setBackgroundResource(R.mipmap.new_set_ja)
                mySeekBar_left!!.setTouch(false)
                mySeekBar_right!!.setTouch(true)
                mySeekBar_left?.setBgColor(1)
                mySeekBar_right?.setBgColor(0)
            }
        } else {

            // In mode 1 every step button gets its disabled drawable and both bars ignore touch.
            // The buttons themselves stay enabled, and onClick rejects them by checking the mode.
            findViewById<TextView>(R.id.set_tel_unit).visibility = View.VISIBLE
            findViewById<Button>(R.id.buton_seekbar_left_j).setBackgroundResource(R.mipmap.new_set_j_dis)
            findViewById<Button>(R.id.buton_seekbar_left_ja).setBackgroundResource(R.mipmap.new_set_ja_dis)
            findViewById<Button>(R.id.buton_seekbar_right_j).setBackgroundResource(R.mipmap.new_set_j_dis)
            findViewById<Button>(R.id.buton_seekbar_right_ja).setBackgroundResource(R.mipmap.new_set_ja_dis)
            mySeekBar_left!!.setTouch(false)
            mySeekBar_right!!.setTouch(false)
            findViewById<Button>(R.id.buton_one_mina).setTextColor(Color.parseColor("#333333"))
            findViewById<Button>(R.id.buton_double).setTextColor(Color.parseColor("#333333"))
            findViewById<Button>(R.id.buton_one_max).setTextColor(Color.parseColor("#333333"))
        }
        // Listeners are attached in every mode and again on each resume. setOnClickListener
        // replaces the previous listener, so clicks are not delivered twice.
        findViewById<Button>(R.id.buton_double).setOnClickListener(this)
        findViewById<Button>(R.id.buton_one_max).setOnClickListener(this)
        findViewById<Button>(R.id.buton_one_mina).setOnClickListener(this)
        findViewById<Button>(R.id.buton_seekbar_left_ja).setOnClickListener(this)
        findViewById<Button>(R.id.buton_seekbar_left_j).setOnClickListener(this)
        findViewById<Button>(R.id.buton_seekbar_right_j).setOnClickListener(this)
        findViewById<Button>(R.id.buton_seekbar_right_ja).setOnClickListener(this)

        // A drag only updates the cached temperature. The command goes out once on release,
        // through gotosetTem, after "setT" and "double"="left" are saved.
        mySeekBar_left!!.setOnProgressChangedListener(object : MySeekBar.OnProgressChangedListener {
            // Keeps the value from the latest onProgressChange and starts at 0.
            var temperature: Int = 0

            override fun onProgressChange(progress: Int) {
                // Example with the range -22..10: progress 81 gives 32*81/100 = 25.92, plus -22 =
                // 3.92, truncated to 3.
                temperature = getTemperatureFromProgress(progress)
            }

            override fun onStopTrackingTouch(progress: Int) {
                SP.getInstance()?.PutData(BaseApplication.getInstance(),
                        "setT", temperature)
                SP.getInstance()?.PutData(BaseApplication.getInstance(),
                        "double", "left")
                gotosetTem(temperature)
            }
        })

        // Unlike the left bar, the right bar builds its own command on release, with no firmware
        // branching.
        mySeekBar_right!!.setOnProgressChangedListener(object : MySeekBar.OnProgressChangedListener {
            var temperature: Int = 0

            override fun onProgressChange(progress: Int) {
                temperature = getTemperatureFromProgressRight(progress)
            }

            override fun onStopTrackingTouch(progress: Int) {

                SP.getInstance()?.PutData(BaseApplication.getInstance(),
                        "setRightT", temperature)
                SP.getInstance()?.PutData(BaseApplication.getInstance(),
                        "double", "right")
                // Both values are hex-encoded through BleVersionHelper. The left value is taken
                // from the stored left set temperature in the current unit.
                var rightHex = BleVersionHelper.byteToHexProxy(temperature)
                var leftHex = if (mUnit == "\u00b0F") BleVersionHelper.byteToHexProxy(mLeftSetTempF) else BleVersionHelper.byteToHexProxy(mLeftSetTempC)
                // The layout is "03", then the left hex, the right hex and the unit hex ("00" for
                // Celsius, "01" for Fahrenheit).
                var cmd = "03$leftHex${rightHex}${getTemperatureUnit()}"
                writeData(cmd)
                // Only the field for the current unit is updated. The other unit's field keeps its
                // old value until the next status passes through setRightFourTemperature.
                if (mUnit == "\u00b0F") {
                    mRightSetTempF = temperature
                } else {
                    mRightSetTempC = temperature
                }
            }
        })
    }

    /**
     * The right toolbar icon opens BleNewSetMainActivity.
     */
    override fun onToolbarRightIcon(v: View) {
        super.onToolbarRightIcon(v)
        gotoNextActivity(BleNewSetMainActivity::class.java)
    }

    /**
     * Double selection highlights the double button, enables both bars and all four step buttons,
     * and gives them their active drawables. The bar background colours are set by the callers.
     */
    fun setDoubleButton() {


        findViewById<Button>(R.id.buton_double).setTextColor(Color.parseColor("#487AF7"))
        findViewById<Button>(R.id.buton_one_max).setTextColor(Color.parseColor("#333333"))
        findViewById<Button>(R.id.buton_one_mina).setTextColor(Color.parseColor("#333333"))
        mySeekBar_left?.setTouch(true)
        mySeekBar_right?.setTouch(true)
        findViewById<Button>(R.id.buton_seekbar_left_j).isEnabled = true
        findViewById<Button>(R.id.buton_seekbar_left_ja).isEnabled = true
        findViewById<Button>(R.id.buton_seekbar_right_ja).isEnabled = true
        findViewById<Button>(R.id.buton_seekbar_right_j).isEnabled = true
        findViewById<Button>(R.id.buton_seekbar_left_j).setBackgroundResource(R.mipmap.new_set_j)
        findViewById<Button>(R.id.buton_seekbar_left_ja).setBackgroundResource(R.mipmap.new_set_ja)
        findViewById<Button>(R.id.buton_seekbar_right_j).setBackgroundResource(R.mipmap.new_set_j)
        findViewById<Button>(R.id.buton_seekbar_right_ja).setBackgroundResource(R.mipmap.new_set_ja)
    }


    /**
     * This selection unlocks only the left zone. The right bar stops taking touch, and its step
     * buttons are disabled and show their disabled drawables.
     */
    fun setMButton() {
        findViewById<Button>(R.id.buton_double).setTextColor(Color.parseColor("#333333"))
        findViewById<Button>(R.id.buton_one_max).setTextColor(Color.parseColor("#487AF7"))
        findViewById<Button>(R.id.buton_one_mina).setTextColor(Color.parseColor("#333333"))

        mySeekBar_left?.setTouch(true)
        mySeekBar_right?.setTouch(false)
        findViewById<Button>(R.id.buton_seekbar_left_j).isEnabled = true
        findViewById<Button>(R.id.buton_seekbar_left_ja).isEnabled = true
        findViewById<Button>(R.id.buton_seekbar_right_ja).isEnabled = false
        findViewById<Button>(R.id.buton_seekbar_right_j).isEnabled = false
        findViewById<Button>(R.id.buton_seekbar_left_j).setBackgroundResource(R.mipmap.new_set_j)
        findViewById<Button>(R.id.buton_seekbar_left_ja).setBackgroundResource(R.mipmap.new_set_ja)
        findViewById<Button>(R.id.buton_seekbar_right_j).setBackgroundResource(R.mipmap.new_set_j_dis)
        findViewById<Button>(R.id.buton_seekbar_right_ja).setBackgroundResource(R.mipmap.new_set_ja_dis)
    }

    /**
     * This selection unlocks only the right zone and mirrors setMButton.
     */
    fun setNButton() {


        findViewById<Button>(R.id.buton_double).setTextColor(Color.parseColor("#333333"))
        findViewById<Button>(R.id.buton_one_max).setTextColor(Color.parseColor("#333333"))
        findViewById<Button>(R.id.buton_one_mina).setTextColor(Color.parseColor("#487AF7"))
        mySeekBar_left?.setTouch(false)
        mySeekBar_right?.setTouch(true)
        findViewById<Button>(R.id.buton_seekbar_left_j).isEnabled = false
        findViewById<Button>(R.id.buton_seekbar_left_ja).isEnabled = false
        findViewById<Button>(R.id.buton_seekbar_right_ja).isEnabled = true
        findViewById<Button>(R.id.buton_seekbar_right_j).isEnabled = true
        findViewById<Button>(R.id.buton_seekbar_left_j).setBackgroundResource(R.mipmap.new_set_j_dis)
        findViewById<Button>(R.id.buton_seekbar_left_ja).setBackgroundResource(R.mipmap.new_set_ja_dis)
        findViewById<Button>(R.id.buton_seekbar_right_j).setBackgroundResource(R.mipmap.new_set_j)
        findViewById<Button>(R.id.buton_seekbar_right_ja).setBackgroundResource(R.mipmap.new_set_ja)
    }

    /**
     * The mode is re-read on every click, so a mode 1 stored by setColdMode turns every button
     * here into a no-op.
     */
    override fun onClick(v: View?) {
        val mode = SP.getInstance()?.GetData(BaseApplication.getInstance(), "mode", 0) as Int
        when (v?.id) {
            com.gzsnm.refrigerator.R.id.buton_double -> {
                if (1 != mode) {
                    // The command is sent first, then the layout changes, and then the choice is
                    // persisted under "buttonsel" so that initData restores it after a resume.
                    writeData("0600")
                    setDoubleButton()
                    SP.getInstance()?.PutData(BaseApplication.getInstance(), "buttonsel", "d")
                    mySeekBar_left?.setBgColor(0)
                    mySeekBar_right?.setBgColor(0)
                }
            }
            com.gzsnm.refrigerator.R.id.buton_one_max -> {
                if (1 != mode) {
                    writeData("0601")
                    setMButton()
                    SP.getInstance()?.PutData(BaseApplication.getInstance(), "buttonsel", "m")
                    mySeekBar_left?.setBgColor(0)
                    mySeekBar_right?.setBgColor(1)
                }
            }
            com.gzsnm.refrigerator.R.id.buton_one_mina -> {
                if (1 != mode) {
                    writeData("0602")
                    setNButton()
                    SP.getInstance()?.PutData(BaseApplication.getInstance(), "buttonsel", "n")
                    mySeekBar_left?.setBgColor(1)
                    mySeekBar_right?.setBgColor(0)
                }
            }

            com.gzsnm.refrigerator.R.id.buton_seekbar_left_j -> {
                if (1 != mode) {
                    val setValue = if (mUnit == "\u00b0F") mLeftSetTempF else mLeftSetTempC
                    // Each step moves one degree in the current unit and is dropped when it would
                    // leave mTempMin..mTempMax, or, for a step up, while the value is still the
                    // -100 that means no status yet. The bar is moved before the command is sent.
                    if (setValue - 1 >= mTempMin) {
                        // Example with the range -22..10: a set value of 4 steps to 3, giving
                        // progress (3+22)*100/32 = 78.125, which becomes 78. gotosetTem then sends
                        // the command and records 3.
                        mySeekBar_left?.setProgress(setValue - 1, getSetProgress(setValue - 1), 0)
                        gotosetTem(setValue - 1)
                    }
                }
            }
            com.gzsnm.refrigerator.R.id.buton_seekbar_left_ja -> {
                if (1 != mode) {
                    val setValue = if (mUnit == "\u00b0F") mLeftSetTempF else mLeftSetTempC
                    // Example in Fahrenheit with the range -8..50: a set value of 50 is rejected
                    // because 51 > 50, and a value of -100 is rejected by the sentinel check.
                    if (setValue != -100 && setValue + 1 <= mTempMax) {
                        mySeekBar_left?.setProgress(setValue + 1, getSetProgress(setValue + 1), 0)
                        gotosetTem(setValue + 1)
                    }
                }
            }
            // Steps the right zone by one degree. The command and the stored right value are
            // handled the same way as on right-bar release, so the left value is re-sent
            // unchanged.
            com.gzsnm.refrigerator.R.id.buton_seekbar_right_ja -> {
                if (1 != mode) {
                    val setValue = if (mUnit == "\u00b0F") mRightSetTempF else mRightSetTempC
                    if (setValue != -100 && setValue + 1 <= mTempMaxRight) {
                        mySeekBar_right?.setProgress(setValue + 1, getSetProgressRight(setValue + 1), 0)
                        var rightHex = BleVersionHelper.byteToHexProxy(setValue + 1)
                        var leftHex = if (mUnit == "\u00b0F") BleVersionHelper.byteToHexProxy(mLeftSetTempF) else BleVersionHelper.byteToHexProxy(mLeftSetTempC)
                        var cmd = "03$leftHex${rightHex}${getTemperatureUnit()}"
                        writeData(cmd)
                        if (mUnit == "\u00b0F") {
                            mRightSetTempF = setValue + 1
                        } else {
                            mRightSetTempC = setValue + 1
                        }
                    }
                }
            }
            com.gzsnm.refrigerator.R.id.buton_seekbar_right_j -> {
                if (1 != mode) {
                    val setValue = if (mUnit == "\u00b0F") mRightSetTempF else mRightSetTempC
                    // There is no sentinel check here. -101 is still below any min this class
                    // sets, so a missing reading is rejected by the range test.
                    if (setValue - 1 >= mTempMinRight) {
                        mySeekBar_right?.setProgress(setValue - 1, getSetProgressRight(setValue - 1), 0)
                        var rightHex = BleVersionHelper.byteToHexProxy(setValue - 1)
                        var leftHex = if (mUnit == "\u00b0F") BleVersionHelper.byteToHexProxy(mLeftSetTempF) else BleVersionHelper.byteToHexProxy(mLeftSetTempC)
                        var cmd = "03$leftHex${rightHex}${getTemperatureUnit()}"
                        writeData(cmd)
                        if (mUnit == "\u00b0F") {
                            mRightSetTempF = setValue - 1
                        } else {
                            mRightSetTempC = setValue - 1
                        }
                    }
                }
            }
        }
    }

    /**
     * 比较差异性
     */
    private fun gotosetTem(upsetValue: Int) {
        // The command depends on the firmware version. VERSION_ONE to FOUR take "03" with the new
        // left value, the current right value and the unit. FIVE, SIX, EIGHT and NINE take only
        // the left value and the unit. Any other version sends the bare "03".
        var cmd: String = "03"
        if (BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_ONE || BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_TWO
                || BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_THREE || BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_FOUR) {

            var uphex = BleNewDoubleVersionHelper.byteToHexProxy(upsetValue)
            // The right half of the command is the stored right set value in the current unit, so
            // stepping the left zone repeats the right setting.
            val rightSet = if (mUnit == "\u00b0F") mRightSetTempF else mRightSetTempC

            var downhex = BleNewDoubleVersionHelper.byteToHexProxy(rightSet)

            cmd = "03$uphex${downhex}${getTemperatureUnit()}"

        } else if (BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_FIVE ||
                BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_SIX ||
                BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_EIGHT ||
                BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_NINE) {
            var uphex = BleNewDoubleVersionHelper.byteToHexProxy(upsetValue)

            cmd = "03$uphex${getTemperatureUnit()}"
        }

        // The new value is recorded only in the current unit's field. The opposite unit is
        // recomputed only when a status passes through setLeftFourTemperature.
        writeData(cmd)
        if (mUnit == "\u00b0F") {
            mLeftSetTempF = upsetValue
        } else {
            mLeftSetTempC = upsetValue
        }
    }

    /**
     * 点击事件选择摄氏度或者华氏度
     */
    private fun clickChangeUnit() {
        // The left value is first clamped in Celsius to cMinBig..cMaxBig. This result is kept only
        // when the unit is already Fahrenheit, because the command then switches to Celsius.
        var upsetValue = if (mLeftSetTempC < BleNewDoubleVersionHelper.cMinBig) {
            BleNewDoubleVersionHelper.cMinBig
        } else if (mLeftSetTempC > BleNewDoubleVersionHelper.cMaxBig) {
            BleNewDoubleVersionHelper.cMaxBig
        } else {
            mLeftSetTempC
        }
        // 切换后的单位
        val unitHex: String
        // When the current unit is Celsius, the target is Fahrenheit. The left value is then taken
        // from the Fahrenheit field clamped to fMinBig..fMaxBig, and it is sent with unit "01".
        if (mUnit == "\u00b0C") {
            upsetValue = when {
                mLeftSetTempF < BleNewDoubleVersionHelper.fMinBig -> BleNewDoubleVersionHelper.fMinBig
                mLeftSetTempF > BleNewDoubleVersionHelper.fMaxBig -> BleNewDoubleVersionHelper.fMaxBig
                else -> mLeftSetTempF
            }
            unitHex = "01"
        } else {
            unitHex = "00"
        }
        val uphex: String = BleNewDoubleVersionHelper.byteToHexProxy(upsetValue)

        var cmd: String = ""
        if (BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_ONE || BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_TWO
                || BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_THREE || BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_FOUR) {
            // For VERSION_ONE to FOUR the right value is clamped to the Small range of the target
            // unit and appended after the left value.
            var downsetValue = when {
                mRightSetTempC < BleNewDoubleVersionHelper.cMinSmall -> BleNewDoubleVersionHelper.cMinSmall
                mRightSetTempC > BleNewDoubleVersionHelper.cMaxSmall -> BleNewDoubleVersionHelper.cMaxSmall
                else -> mRightSetTempC
            }
            if (mUnit == "\u00b0C") {
                downsetValue = when {
                    mRightSetTempF < BleNewDoubleVersionHelper.fMinSmall -> BleNewDoubleVersionHelper.fMinSmall
                    mRightSetTempF > BleNewDoubleVersionHelper.fMaxSmall -> BleNewDoubleVersionHelper.fMaxSmall
                    else -> mRightSetTempF
                }
            }
            val downhex = BleNewDoubleVersionHelper.byteToHexProxy(downsetValue)

            cmd = "03$uphex$downhex$unitHex"
        } else if (BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_FIVE ||
                BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_SIX ||
                BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_EIGHT ||
                BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_NINE) {
            // For the single-value firmware only the left value and the target unit are sent.
            // Other versions leave cmd empty, and the empty string is still passed to writeData.
            cmd = "03$uphex$unitHex"
        }

        // mUnit is not changed here, so the screen keeps the old unit until a status updates it
        // through the setTemperatureUnit methods.
        writeData(cmd)
    }

    override fun onHideLoadingDialog() {
        hideLoadingDialog()
    }

    override fun onShowLoadingDialog() {

    }

    /**
     * Read results and characteristic notifications go through the same parser, which is given
     * this activity.
     */
    override fun onReadSuccess(result: ByteArray?) {
        BleNewDoubleVersionHelper.parseReadDataProxy(result, this)
    }

    override fun onReadFailure(msg: String?) {

    }

    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {

    }

    override fun onWriteFailure(msg: String?) {

    }

    /**
     * Whether or not the delayed disconnect succeeds, the presenter is detached and the screen
     * closes.
     */
    override fun onFinishDelayByDisConnectSuccess() {
        onDetachView()
        finish()
    }

    override fun onFinishDelayByDisConnectFailed() {
        onDetachView()
        finish()
    }

    override fun onCharacteristicChanged(data: ByteArray) {
        BleNewDoubleVersionHelper.parseReadDataProxy(data, this)
    }

    override fun onNotifySuccess() {
        // The left max label shows "-" until setLeftTemperature first writes a range into it. A
        // successful notify that arrives before any status therefore re-runs onResume, and so
        // initData and its read.
        if ("-" == findViewById<TextView>(R.id.double_left_max).text.toString()) {
            onResume()
        }
    }

    override fun onNotifyFailure(msg: String?) {

    }

    /**
     * EventBus calls this handler with BleDisconnectEvent. A disconnect started by the app only
     * logs. Any other disconnect shows a prompt whose single button detaches and closes the
     * screen.
     */
    @Subscribe
    fun onBleDisconnectEvent(event: BleDisconnectEvent) {
        if (event.isActiveDisConnected) {
            CarLog.e(" onDisConnected 蓝牙连接主动断开")
        } else {
            CarLog.e(" onDisConnected 蓝牙连接断开")
            // This replaces any dialog held in mPromptDialog, so a later status refresh can
            // dismiss this prompt.
            mPromptDialog = PromptDialog(this)
                    .setDialogTitle(R.string.common_dialog_title)
                    .setContent(R.string.common_disconnect)
                    .setNeutralButton(R.string.common_i_know,
                            object : PromptDialog.OnClickListener {
                                override fun onClick(dialog: Dialog, confirm: View) {
                                    dialog.dismiss()
                                    onDetachView()
                                    finish()
                                }
                            }
                    )
            mPromptDialog?.show()
        }
    }

    /**
     * BLE common
     */
    fun onDetachView() {
        // Inside run, the presenter is the innermost receiver, so this calls the presenter's
        // onDetachView and does not recurse into this method.
        mBlePresenter?.run {
            onDetachView()
        }
    }

    override fun onToolbarLeftClick(view: View) {
        if (mBlePresenter != null) {
            // The screen closes only when bleDisConnect(true) returns true. Otherwise it stays
            // open.
            if (mBlePresenter!!.bleDisConnect(true)) {
                onDetachView()
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is always consumed. Like the toolbar back action, it closes the screen only
        // after a successful disconnect request.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBlePresenter != null) {
                if (mBlePresenter!!.bleDisConnect(true)) {
                    onDetachView()
                    finish()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The scan and connect callbacks only forward to the base implementation.
     */
    override fun onFilterDeviceForAdd(bleDevice: BleDevice?) {
        super.onFilterDeviceForAdd(bleDevice)
    }

    override fun onScanStarted(success: Boolean) {
        super.onScanStarted(success)
    }

    override fun onScanning(bleDevice: BleDevice?) {
        super.onScanning(bleDevice)
    }

    override fun onScanFinished(scanResultList: MutableList<out BleDevice>?) {
        super.onScanFinished(scanResultList)
    }

    override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?, msg: String?) {
        super.onConnectFail(bleDevice, exception, msg)
    }

    override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
        super.onConnectSuccess(bleDevice, gatt, status)
    }

    fun setVersion() {

    }

    /**
     * 设置左边温度读取数据
     */
    fun setLeftFourTemperature(actualT: Int, setT: Int, inUnit: Int, isSetActual: Boolean = false) {
        // The actual temperature is stored only when isSetActual is true. It is copied raw into
        // the Celsius field, which is why the fault codes are tested there. The set value is read
        // as Celsius for inUnit 0 and as Fahrenheit for inUnit 1. Any other unit leaves it
        // untouched.
        if (isSetActual) {
            mLeftActualTempC = actualT
            // Integer maths truncates toward zero. Example: -18 gives -162/5 = -32, plus 32 = 0.
            mLeftActualTempF = ((actualT * 9) / 5) + 32
        }
        when (inUnit) {
            0 -> {
                // A set value of -100 keeps both stored set fields unchanged.
                if (setT != -100) {
                    mLeftSetTempC = setT
                    // Example: 4 gives 36/5 = 7, plus 32 = 39.
                    mLeftSetTempF = ((setT * 9) / 5) + 32
                }
            }
            1 -> {
                if (setT != -100) {
                    mLeftSetTempF = setT
                    // Example: 39 gives 7*5/9 = 35/9 = 3. A round trip from 4 in Celsius therefore
                    // comes back as 3.
                    mLeftSetTempC = ((setT - 32) * 5) / 9
                }
            }
        }
        CarLog.e("four temperature is actualC = $mLeftActualTempC actualF = $mLeftActualTempF setC = $mLeftSetTempC setF = $mLeftSetTempF")
    }


    /**
     * 设置右边温度读取数据
     */
    fun setRightFourTemperature(actualT: Int, setT: Int, inUnit: Int, isSetActual: Boolean = false) {
        // Same conversions and -100 rule as the left zone, applied to the right fields.
        if (isSetActual) {
            mRightActualTempC = actualT
            mRightActualTempF = ((actualT * 9) / 5) + 32
        }
        when (inUnit) {
            0 -> {
                if (setT != -100) {
                    mRightSetTempC = setT
                    mRightSetTempF = ((setT * 9) / 5) + 32
                }
            }
            1 -> {
                if (setT != -100) {
                    mRightSetTempF = setT
                    mRightSetTempC = ((setT - 32) * 5) / 9
                }
            }
        }
        CarLog.e("four temperature is actualC = $mRightActualTempC actualF = $mRightActualTempF setC = $mRightSetTempC setF =$mRightSetTempF")
    }


    /**
     * 不同型号设置不同界面差异信息
     */
    fun setUIDifferent() {
        // Only VERSION_FIVE changes the layout, by hiding tv_leftwd. No branch makes that view
        // visible again.
        when {
            BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_FIVE -> {
                findViewById<TextView>(R.id.tv_leftwd).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 温度单位的设置
     */
    fun setTemperatureUnit(unit: Int) {
        // Unit 0 selects Celsius with -22..10 and unit 1 selects Fahrenheit with -8..50, the same
        // range on both sides. Any other unit leaves the unit and all four bounds as they were.
        when (unit) {
            0 -> {
                mUnit = "\u00b0C"
                mTempMax = 10
                mTempMin = -22
                mTempMaxRight = 10
                mTempMinRight = -22
            }
            1 -> {
                mUnit = "\u00b0F"
                mTempMax = 50
                mTempMin = -8
                mTempMaxRight = 50
                mTempMinRight = -8
            }
        }

    }

    /**
     * V2型号的温度设置单位
     */
    fun setTemperatureUnitV2(unit: Int) {
        // Same switch, but both sides take the helper's cMin/cMax or fMin/fMax.
        when (unit) {
            0 -> {
                mUnit = "\u00b0C"
                mTempMax = BleNewDoubleVersionHelper.cMax
                mTempMin = BleNewDoubleVersionHelper.cMin
                mTempMaxRight = BleNewDoubleVersionHelper.cMax
                mTempMinRight = BleNewDoubleVersionHelper.cMin
            }
            1 -> {
                mUnit = "\u00b0F"
                mTempMax = BleNewDoubleVersionHelper.fMax
                mTempMin = BleNewDoubleVersionHelper.fMin
                mTempMaxRight = BleNewDoubleVersionHelper.fMax
                mTempMinRight = BleNewDoubleVersionHelper.fMin
            }
        }
    }

    /**
     * V4型号设置温度差异性
     */
    fun setTemperatureUnitV4(unit: Int) {
        // The only variant where the sides differ: the left takes the Big bounds and the right
        // takes the Small bounds, the same bounds clickChangeUnit clamps to.
        when (unit) {
            0 -> {
                mUnit = "\u00b0C"
                mTempMax = BleNewDoubleVersionHelper.cMaxBig
                mTempMin = BleNewDoubleVersionHelper.cMinBig
                mTempMaxRight = BleNewDoubleVersionHelper.cMaxSmall
                mTempMinRight = BleNewDoubleVersionHelper.cMinSmall
            }
            1 -> {
                mUnit = "\u00b0F"
                mTempMax = BleNewDoubleVersionHelper.fMaxBig
                mTempMin = BleNewDoubleVersionHelper.fMinBig
                mTempMaxRight = BleNewDoubleVersionHelper.fMaxSmall
                mTempMinRight = BleNewDoubleVersionHelper.fMinSmall
            }
        }
    }

    /**
     * V6型号设置温度单位
     */
    fun setTemperatureUnitV6(unit: Int) {
        // Both sides take the helper's V6 bounds for the chosen unit.
        when (unit) {
            0 -> {
                mUnit = "\u00b0C"
                mTempMax = BleNewDoubleVersionHelper.cMaxV6
                mTempMin = BleNewDoubleVersionHelper.cMinV6
                mTempMaxRight = BleNewDoubleVersionHelper.cMaxV6
                mTempMinRight = BleNewDoubleVersionHelper.cMinV6
            }
            1 -> {
                mUnit = "\u00b0F"
                mTempMax = BleNewDoubleVersionHelper.fMaxV6
                mTempMin = BleNewDoubleVersionHelper.fMinV6
                mTempMaxRight = BleNewDoubleVersionHelper.fMaxV6
                mTempMinRight = BleNewDoubleVersionHelper.fMinV6
            }
        }
    }

    /**
     * V8型号设置温度单位
     */
    fun setTemperatureUnitV8(unit: Int) {
        // Both sides take the helper's V8 bounds for the chosen unit.
        when (unit) {
            0 -> {
                mUnit = "\u00b0C"
                mTempMax = BleNewDoubleVersionHelper.cMaxV8
                mTempMin = BleNewDoubleVersionHelper.cMinV8
                mTempMaxRight = BleNewDoubleVersionHelper.cMaxV8
                mTempMinRight = BleNewDoubleVersionHelper.cMinV8
            }
            1 -> {
                mUnit = "\u00b0F"
                mTempMax = BleNewDoubleVersionHelper.fMaxV8
                mTempMin = BleNewDoubleVersionHelper.fMinV8
                mTempMaxRight = BleNewDoubleVersionHelper.fMaxV8
                mTempMinRight = BleNewDoubleVersionHelper.fMinV8
            }
        }
    }

    /**
     * V9型号设置温度单位
     */
    fun setTemperatureUnitV9(unit: Int) {
        // Both sides take the helper's V9 bounds for the chosen unit.
        when (unit) {
            0 -> {
                mUnit = "\u00b0C"
                mTempMax = BleNewDoubleVersionHelper.cMaxV9
                mTempMin = BleNewDoubleVersionHelper.cMinV9
                mTempMaxRight = BleNewDoubleVersionHelper.cMaxV9
                mTempMinRight = BleNewDoubleVersionHelper.cMinV9
            }
            1 -> {
                mUnit = "\u00b0F"
                mTempMax = BleNewDoubleVersionHelper.fMaxV9
                mTempMin = BleNewDoubleVersionHelper.fMinV9
                mTempMaxRight = BleNewDoubleVersionHelper.fMaxV9
                mTempMinRight = BleNewDoubleVersionHelper.fMinV9
            }
        }
    }

    /**
     * 设置界左边界面温度
     */
    fun setLeftTemperature() {
        // Draws the left zone from the fields for the current unit. The unit and range must be set
        // first, because the progress and the min/max labels use them.
        var actualTemperature = mLeftActualTempC
        var setTemperature = mLeftSetTempC
        if (mUnit == "\u00b0F") {
            actualTemperature = mLeftActualTempF
            setTemperature = mLeftSetTempF
        }
        Log.e("=======大室设置温度", setTemperature.toString())
        // Example with the range -22..10 and a set value of 4: the progress is (26*100/32) =
        // 81.25, passed as 81.
        mySeekBar_left?.setProgress(setTemperature, getSetProgress(setTemperature), 1)

        findViewById<TextView>(R.id.double_left_min).text = "$mTempMin$mUnit"
        findViewById<TextView>(R.id.double_left_max).text = "$mTempMax$mUnit"

        // Each refresh closes any open prompt, so a fault dialog comes back only while the status
        // still reports a fault code.
        mPromptDialog?.dismiss()
        // 错误码按摄氏度原始值判断
        if (mLeftActualTempC == 127 ||
                mLeftActualTempC == 126 ||
                mLeftActualTempC == 32767 ||
                mLeftActualTempC == 32766 ||
                mLeftActualTempC == 120 ||
                mLeftActualTempC == 121 ||
                mLeftActualTempC == 122 ||
                mLeftActualTempC == 123 ||
                mLeftActualTempC == 124 ||
                mLeftActualTempC == 125 ||
                mLeftActualTempC == 119) {
            // Listed codes replace the reading with the error text and open a dialog described by
            // showTemperatureNTCDialog.
            findViewById<TextView>(R.id.tex_max_tem).text = getString(R.string.error)
            showTemperatureNTCDialog(mLeftActualTempC)
        } else {
            findViewById<TextView>(R.id.tex_max_tem).text = "$actualTemperature$mUnit"
        }
        // Persists the drawn set value, unit and left range so that other readers of SP see the
        // latest status.
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "setT", setTemperature)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "setunit", mUnit)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "mTempMin", mTempMin)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "mTempMax", mTempMax)
    }

    /**
     * 设置工作模式
     */
    fun setColdMode(mode: Int) {
        // Only modes 0, 1, 3 and 4 are handled. Other values neither persist anything nor change
        // the UI.
        when (mode) {
            0 -> {
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 0)
            }

            1 -> {

                // Sets the defaults in Celsius without touching the actual readings, because
                // isSetActual defaults to false. The screen is not redrawn here.
                setLeftFourTemperature(-100, 4, 0)
                // This check uses BleVersionHelper's version, not BleNewDoubleVersionHelper's.
                if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FOUR) {
                    setRightFourTemperature(-100, -18, 0)
                } else {
                    setRightFourTemperature(-100, 4, 0)
                }
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 1)
                // Applies the same full lock as the mode-1 branch of initClick.
                findViewById<TextView>(R.id.set_tel_unit).visibility = View.VISIBLE
                findViewById<Button>(R.id.buton_seekbar_left_j).setBackgroundResource(R.mipmap.new_set_j_dis)
                findViewById<Button>(R.id.buton_seekbar_left_ja).setBackgroundResource(R.mipmap.new_set_ja_dis)
                findViewById<Button>(R.id.buton_seekbar_right_j).setBackgroundResource(R.mipmap.new_set_j_dis)
                findViewById<Button>(R.id.buton_seekbar_right_ja).setBackgroundResource(R.mipmap.new_set_ja_dis)
                mySeekBar_left!!.setTouch(false)
                mySeekBar_right!!.setTouch(false)
                findViewById<Button>(R.id.buton_one_mina).setTextColor(Color.parseColor("#333333"))
                findViewById<Button>(R.id.buton_double).setTextColor(Color.parseColor("#333333"))
                findViewById<Button>(R.id.buton_one_max).setTextColor(Color.parseColor("#333333"))
            }

            3 -> {
                // Modes 3 and 4 restore touch on both bars but leave the step-button drawables as
                // they were.
                mySeekBar_left!!.setTouch(true)
                mySeekBar_right!!.setTouch(true)
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 3)
            }

            4 -> {
                mySeekBar_left!!.setTouch(true)
                mySeekBar_right!!.setTouch(true)
                findViewById<TextView>(R.id.set_tel_unit).visibility = View.VISIBLE
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 4)
            }
        }
    }

    /**
     * 设置右边seekbar界面温度
     */
    fun setRightTemperature() {

        // Same drawing as the left zone, but a right-side fault code only replaces the label and
        // opens no dialog.
        var actualTemperature = mRightActualTempC
        var setTemperature = mRightSetTempC
        if (mUnit == "\u00b0F") {
            actualTemperature = mRightActualTempF
            setTemperature = mRightSetTempF
        }
        Log.e("=======小室设置温度", setTemperature.toString())
        mySeekBar_right?.setProgress(setTemperature, getSetProgressRight(setTemperature), 1)

        findViewById<TextView>(R.id.double_right_min).text = "$mTempMinRight$mUnit"
        findViewById<TextView>(R.id.double_right_max).text = "$mTempMaxRight$mUnit"

        mPromptDialog?.dismiss()
        // 错误码按摄氏度原始值判断
        if (mRightActualTempC == 127 ||
                mRightActualTempC == 126 ||
                mRightActualTempC == 32767 ||
                mRightActualTempC == 32766 ||
                mRightActualTempC == 120 ||
                mRightActualTempC == 121 ||
                mRightActualTempC == 122 ||
                mRightActualTempC == 123 ||
                mRightActualTempC == 124 ||
                mRightActualTempC == 125 ||
                mRightActualTempC == 119) {
            findViewById<TextView>(R.id.tv_right_v).text = getString(R.string.error)
        } else {
            findViewById<TextView>(R.id.tv_right_v).text = "$actualTemperature$mUnit"
        }
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "setRightT", setTemperature)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "setunit", mUnit)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "mTempMinRight", mTempMinRight)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "mTempMaxRight", mTempMaxRight)
    }

    /**
     * 设置节能模式
     */
    fun setColdModeV6(modeArg: Int) {
        // On VERSION_SIX in the hot work mode, any requested mode is forced to 0.
        var mode = modeArg
        if (BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_SIX) {
            if (BleNewDoubleVersionHelper.mWorkMode == BleNewDoubleVersionHelper.WORK_MODE_HOT) {
                mode = 0
            }
        }
        when (mode) {
            0 -> {
                mCurrentIsEcoMode = false
                enableSetTemperature(true)
            }
            1 -> {
                mCurrentIsEcoMode = true
                enableSetTemperature(false)
                // In eco mode the set values are reset to the defaults and both zones are redrawn
                // at once, without waiting for a status.
                setLeftFourTemperature(-100, 4, 0)
                if (BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_FOUR) {
                    setRightFourTemperature(-100, -18, 0)
                } else {
                    setRightFourTemperature(-100, 4, 0)
                }
                setLeftTemperature()
                setRightTemperature()
            }
        }
    }

    /**
     * 节能等级设置
     */
    fun setSaveLevel(voltageGrade: Int) {
        // Stores grades 0, 1 and 2 as 1, 2 and 3. Other grades write nothing.
        when (voltageGrade) {
            0 -> {
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "voltage", 1)
            }
            1 -> {
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "voltage", 2)
            }

            2 -> {
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "voltage", 3)
            }

        }
    }

    fun setCharge(charge: Int) {
    }

    /**
     * 是否展示右边设置温度区域
     */
    fun setRightSeekBarVisible(visible: Int) {
        // The argument is used directly as a View visibility constant (VISIBLE, INVISIBLE or
        // GONE).
        findViewById<ConstraintLayout>(R.id.cl_right_seekbar).visibility = visible
    }

    /**
     * 是否允许设置温度
     */
    private fun enableSetTemperature(enable: Boolean = true) {
        if (enable) {
            when (BleNewDoubleVersionHelper.mBoxType) {
                BleNewDoubleVersionHelper.TYPE_BOTH -> {
                }
                BleNewDoubleVersionHelper.TYPE_LEFT -> {
                }
                BleNewDoubleVersionHelper.TYPE_RIGHT -> {
                }
            }
        }
    }

    /**
     * 获取温度单位
     */
    private fun getTemperatureUnit(inUnit: String = mUnit): String {
        // Returns the unit byte used in commands: "01" for Fahrenheit and "00" for Celsius or any
        // other unit string.
        return when (mUnit) {
            "\u00b0C" -> {
                "00"
            }
            "\u00b0F" -> {
                "01"
            }
            else -> {
                "00"
            }
        }
    }

    /**
     * 根据设置温度获取界面状态
     */
    private fun getSetProgress(setT: Int): Int {
        // Maps a set value to 0..100 within the left range. A value outside the range gives a
        // percentage below 0 or above 100.
        return ((setT - mTempMin) * 100.0f / (mTempMax - mTempMin)).toInt()
    }

    /**
     * 根据设置温度获取界面状态
     */
    private fun getSetProgressRight(setT: Int): Int {
        // Same mapping over the right range. Example with -22..10: -18 gives 4*100/32 = 12.5,
        // which becomes 12.
        return ((setT - mTempMinRight) * 100.0f / (mTempMaxRight - mTempMinRight)).toInt()
    }

    /**
     * 获取温度
     */
    private fun getTemperatureFromProgress(progress: Int): Int {
        // The inverse of getSetProgress, truncated toward zero. Example with -22..10: progress 10
        // gives 3.2 - 22 = -18.8, which becomes -18.
        return ((mTempMax - mTempMin) * progress / 100.0f + mTempMin).toInt()
    }

    /**
     * 获取温度
     */
    private fun getTemperatureFromProgressRight(progress: Int): Int {
        // The same inverse over the right range.
        return ((mTempMaxRight - mTempMinRight) * progress / 100.0f + mTempMinRight).toInt()
    }

    /**
     * Codes 119 to 125 each get their own code label and text. 126 and 32766 share the F2~F8
     * entry. Any other code, including 127 and 32767, keeps the F1 label and the ntc_error text.
     */
    private fun showTemperatureNTCDialog(type: Int) {
        var wrongString: String = getString(R.string.ntc_error)
        var errorCode: String = "F1"
        when (type) {
            119 -> {
                errorCode = "F2"
                wrongString = getString(R.string.error_compress)
            }
            120 -> {
                errorCode = "F3"
                wrongString = getString(R.string.error_elect_c)
            }
            121 -> {
                errorCode = "F4"
                wrongString = getString(R.string.error_electb)
            }
            122 -> {
                errorCode = "F5"
                wrongString = getString(R.string.error_electa)
            }
            123 -> {
                errorCode = "F6"
                wrongString = getString(R.string.error_elect9)
            }
            124 -> {
                errorCode = "F7"
                wrongString = getString(R.string.error_elect8)
            }
            125 -> {
                errorCode = "F8"
                wrongString = getString(R.string.error_elect)
            }
            126 -> {
                errorCode = "F2~F8"
                wrongString = getString(R.string.error_compressinfo)
            }
            32766 -> {
                errorCode = "F2~F8"
                wrongString = getString(R.string.error_compressinfo)
            }
        }

        // The new dialog replaces the held reference. The previous dialog was already dismissed by
        // setLeftTemperature before this call.
        mPromptDialog = PromptDialog(this)
                .setDialogTitle(errorCode)
                .setContent(wrongString)
                .setNeutralButton(R.string.common_i_know,
                        object : PromptDialog.OnClickListener {
                            override fun onClick(dialog: Dialog, view: View) {
                                dialog.dismiss()
                            }
                        })
        mPromptDialog?.show()
    }

    /**
     * Every return to the screen re-runs initData and with it a fresh read.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }
}
