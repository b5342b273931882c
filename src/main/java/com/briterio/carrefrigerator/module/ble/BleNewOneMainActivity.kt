/*
 * Runs the main control screen for a BLE device with one adjustable left compartment. It shows the
 * set and actual temperatures, lets the user change the set point with a seek bar or step buttons,
 * switches between °C and °F, and reacts to mode, battery and error values. initData takes the
 * shared presenter from BleOperateManager, registers this activity as its view and starts a read;
 * every read or notify payload goes, together with this activity, to parseReadDataProxy, and the
 * public setters below fill the fields that setLeftTemperature draws. In the other direction, user
 * actions become hex command strings that start with "03", are laid out by mFirmVersion and are
 * sent through the presenter. Several values are copied into SP storage, and the stored "mode"
 * value decides whether the step buttons work.
 */
package com.briterio.carrefrigerator.module.ble

import android.app.Dialog
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.briterio.base.kotlin.base.BaseActivity
import com.briterio.base.kotlin.base.BaseApplication
import com.briterio.carrefrigerator.R
import com.briterio.carrefrigerator.component.BleOperateManager
import com.briterio.carrefrigerator.module.MySeekBar
import com.briterio.carrefrigerator.module.ble.event.BleDisconnectEvent
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.CMax
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.CMaxBig
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.CMaxSmall
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.CMaxV10
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.CMaxV6
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.CMaxV8
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.CMaxV9
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.CMin
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.CMinBig
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.CMinSmall
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.CMinV10
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.CMinV6
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.CMinV8
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.CMinV9
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.FMax
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.FMaxBig
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.FMaxSmall
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.FMaxV10
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.FMaxV6
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.FMaxV8
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.FMaxV9
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.FMin
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.FMinBig
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.FMinSmall
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.FMinV10
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.FMinV6
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.FMinV8
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.FMinV9
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.TYPE_BOTH
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.TYPE_LEFT
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.TYPE_RIGHT
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.VERSION_EIGHT
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.VERSION_FIVE
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.VERSION_FOUR
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.VERSION_NINE
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.VERSION_ONE
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.VERSION_SEVEN
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.VERSION_SIX
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.VERSION_TEN
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.VERSION_THREE
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.VERSION_TWO
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.WORK_MODE_HOT
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.byteToHexProxy
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.mBoxType
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.mFirmVersion
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.mWorkMode
import com.briterio.carrefrigerator.module.ble.helper.BleNewOneVersionHelper.parseReadDataProxy
import com.briterio.carrefrigerator.module.ble.helper.BleVersionHelper
import com.briterio.carrefrigerator.module.ble.mvp.BleContract
import com.briterio.carrefrigerator.module.ble.mvp.BlePresenter
import com.briterio.carrefrigerator.utils.CarLog
import com.briterio.carrefrigerator.widget.PromptDialog
import com.briterio.carrefrigerator.widget.SP

import org.greenrobot.eventbus.Subscribe

/**
 * @Description:    BLE主界面
 */
class BleNewOneMainActivity : BaseActivity(), View.OnClickListener, BleContract.View {

    /**
     * Holds whichever prompt was shown last. The disconnect dialog and the error dialog both
     * replace it, and setLeftTemperature dismisses it before it redraws.
     */
    var mPromptDialog: PromptDialog? = null
    /**
     * Left seek bar, assigned in initData. initClick and setColdMode use it with !!, so initData
     * must run before either of them.
     */
    var mySeekBar: MySeekBar? = null

    /**
     * Current display and command unit, compared as the exact strings "°C" or "°F".
     * getTemperatureUnit turns it into "00" or "01".
     */
    var mUnit = "°C"
    /**
     * Left bounds in the current unit. The step buttons stop at them and getSetProgress maps them
     * to progress 0 and 100. The defaults equal the °C case of setTemperatureUnit.
     */
    var mTempMin = -22
    var mTempMax = 10
    /**
     * Right-side bounds. They differ from the left bounds only after setTemperatureUnitV4.
     */
    var mTempMinRight = -22
    var mTempMaxRight = 10

    /**
     * -100 means no value received yet. setLeftFourTemperature keeps each °C/°F pair in step, so
     * either unit can be shown without another read.
     */
    var mLeftActualTempC = -100
    var mLeftSetTempC = -100
    var mLeftActualTempF = -100
    var mLeftSetTempF = -100

    /**
     * Same scheme as the left fields, filled by setRightFourTemperature. gotosetTem and
     * clickChangeUnit send the right set value again for firmware versions one to four.
     */
    var mRightActualTempC = -100
    var mRightSetTempC = -100
    var mRightActualTempF = -100
    var mRightSetTempF = -100

    /**
     * setColdModeV6 sets this to true in its mode 1 case and to false in its mode 0 case;
     * writeDataHotV6 reads it.
     */
    var mCurrentIsEcoMode = false

    /**
     * Shared presenter taken from BleOperateManager; this activity registers itself as its view on
     * each initData.
     */
    var mBlePresenter: BlePresenter? = null


    /**
     * Asks the presenter to disconnect. Unlike onKeyDown, this path calls neither onDetachView nor
     * finish itself.
     */
    override fun onToolbarLeftClick(view: View) {
        mBlePresenter?.bleDisConnect(true)
    }

    /**
     * The back key is always consumed. The activity detaches and closes at once only when
     * bleDisConnect returns true; when it returns false, or the presenter is null, the screen
     * stays open.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBlePresenter?.bleDisConnect(true) == true) {
                onDetachView()
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 从控制层面脱离链接
     */
    fun onDetachView() {
        mBlePresenter?.onDetachView()
    }

    /**
     * Called from onResume, so click listeners, the presenter's view and a fresh read are set up
     * again on every resume, not just once.
     */
    override fun initData() {
        setSnmToolbar(findViewById(R.id.snmtoolbar))
        findViewById<TextView>(R.id.set_tel).text = ""
        // The custom name is stored under the device name as its key. "no" is the default both
        // lookups use for "not stored", and a stored custom name wins over the device name as title.
        val mDevname = SP.getInstance()?.GetData(BaseApplication.getInstance(),"onclickble","no")
        val customName = SP.getInstance()?.GetData(BaseApplication.getInstance(),mDevname.toString(),"no")
        // A stored "mode" of 1 shows the unit label and swaps the step buttons to their disabled
        // images, the same as setColdMode's mode 1 case; onClick ignores the buttons in that mode.
        val mode = SP.getInstance()?.GetData(BaseApplication.getInstance(), "mode", 0) as Int
        if ("no" != customName) {
            snmToolbar?.setTitle(customName.toString())
        } else if ("no" != mDevname) {
            snmToolbar?.setTitle(mDevname.toString())
        }
        if (1 != mode) {
            findViewById<TextView>(R.id.set_tel_unit).setVisibility(View.GONE)
            findViewById<Button>(R.id.button_down).setBackgroundResource(R.mipmap.new_set_j)
            findViewById<Button>(R.id.button_up).setBackgroundResource(R.mipmap.new_set_ja)
        } else {
            findViewById<TextView>(R.id.set_tel_unit).setVisibility(View.VISIBLE)
            findViewById<Button>(R.id.button_down).setBackgroundResource(R.mipmap.new_set_j_dis)
            findViewById<Button>(R.id.button_up).setBackgroundResource(R.mipmap.new_set_ja_dis)
        }
        // Must be assigned before initClick, which dereferences it with !!.
        mySeekBar = findViewById<MySeekBar>(com.gzsnm.refrigerator.R.id.seek_bar_left)
        mIsUserEventBus = true
        // The view is attached before read() is issued. Results come back through the
        // BleContract.View callbacks further down.
        mBlePresenter = BleOperateManager.getInstance().getBleScanPresenter()
        mBlePresenter?.setView(this)
        mBlePresenter?.read()
        initClick()
    }

    /**
     * Every outgoing command passes through here and is logged before it is handed to the
     * presenter.
     */
    private fun writeData(cmd: String) {
        CarLog.e("writeData", cmd)
        mBlePresenter?.write(cmd)
    }

    /**
     * For firmware version six while the ECO flag is set, the presenter is asked to send "0500"
     * first and then cmd, with a delay argument of 100. In every other case this is a plain write.
     */
    private fun writeDataHotV6(cmd: String) {
        CarLog.e("writeDataHotV6", cmd)
        if (mFirmVersion == VERSION_SIX && mCurrentIsEcoMode) {
            mBlePresenter?.writeOneDelayOther("0500", cmd, 100)
        } else {
            writeData(cmd)
        }
    }

    private fun initClick() {
        findViewById<Button>(R.id.button_down).setOnClickListener(this)
        findViewById<Button>(R.id.button_up).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_change_unit).setOnClickListener { clickChangeUnit() }
        // The listener keeps the last value from onProgressChange in its own field and sends it
        // only when the touch ends, so one drag sends one command rather than one per step.
        mySeekBar!!.setOnProgressChangedListener(object : MySeekBar.OnProgressChangedListener {
            var temperature = 0
            override fun onProgressChange(p: Int) {
                // Maps progress 0..100 to a temperature in the current unit. Example with bounds
                // -22..10 and p = 81: 32 * 81 / 100 - 22 = 3.92, truncated to 3.
                temperature = getTemperatureFromProgress(p)
            }

            override fun onStopTrackingTouch(progress: Int) {
                // Stored before sending, under the same key that setLeftTemperature later
                // overwrites with the set value it draws.
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "setT", temperature)
                gotosetTem(temperature)
            }
        })
    }

    /**
     * Runs the base handler first, then opens BleNewSetMainActivity.
     */
    override fun onToolbarRightIcon(view: View) {
        super.onToolbarRightIcon(view)
        gotoNextActivity(BleNewSetMainActivity::class.java)
    }

    override fun onClick(v: View?) {
        // In mode 1 both step buttons are ignored. Otherwise one press moves the set value by one
        // degree in the current unit, never past mTempMin or mTempMax, and never up from the -100
        // that means no status yet.
        var mode = SP.getInstance()?.GetData(BaseApplication.getInstance(), "mode", 0) as Int
        when (v?.id) {
            com.gzsnm.refrigerator.R.id.button_up -> if (1 != mode) {
                // Steps from the set value in the current unit. Example: at 4 °C with bounds
                // -22..10, the up button sends 5 and moves the seek bar to (5 + 22) * 100 / 32 =
                // 84.375, shown as 84.
                var upsetValue = if (mUnit == "°F") mLeftSetTempF else mLeftSetTempC
                upsetValue += 1
                if (mLeftSetTempC != -100 && upsetValue <= mTempMax) {
                    mySeekBar?.setProgress(upsetValue, getSetProgress(upsetValue), 0)
                    gotosetTem(upsetValue)
                }
            }
            com.gzsnm.refrigerator.R.id.button_down -> if (1 != mode) {
                var upsetValue = if (mUnit == "°F") mLeftSetTempF else mLeftSetTempC
                upsetValue -= 1
                // Starting from the -100 placeholder the result is -101, which fails this check
                // for the default bounds of -22 °C and -8 °F, so nothing is sent.
                if (upsetValue >= mTempMin) {
                    mySeekBar?.setProgress(upsetValue, getSetProgress(upsetValue), 0)
                    gotosetTem(upsetValue)
                }
            }
        }
    }

    /**
     * Builds the set-temperature command, with each value encoded by byteToHexProxy. Versions one
     * to four send "03", left, right and unit code; versions five to ten send "03", left and unit
     * code. Any other version sends "03" alone.
     */
    private fun gotosetTem(upsetValue: Int) {
        val leftHex = byteToHexProxy(upsetValue)
        val builder = StringBuilder("03")
        when {
            mFirmVersion == VERSION_ONE || mFirmVersion == VERSION_TWO || mFirmVersion == VERSION_THREE || mFirmVersion == VERSION_FOUR -> {
                // The right set value is sent again unchanged, taken in the same unit as the left
                // value so both match the unit code.
                val rightSet = if (mUnit == "°F") mRightSetTempF else mRightSetTempC
                val rightHex = byteToHexProxy(rightSet)
                builder.append(leftHex)
                builder.append(rightHex)
                builder.append(getTemperatureUnit())
            }
            mFirmVersion == VERSION_FIVE || mFirmVersion == VERSION_SIX || mFirmVersion == VERSION_EIGHT || mFirmVersion == VERSION_NINE || mFirmVersion == VERSION_SEVEN || mFirmVersion == VERSION_TEN -> {
                builder.append(leftHex)
                builder.append(getTemperatureUnit())
            }
        }
        writeData(builder.toString())
        // The local copy is updated after the write, in both units, so the next button step and a
        // unit switch start from the value just sent.
        setLeftFourTemperature(-100, upsetValue, if (mUnit == "°F") 1 else 0)
    }

    /**
     * workMode 0 is cooling, stored as workmode "1"; any other value is heating, stored as "2". In
     * mode 1 only cooling is handled, and its label gets an "ECO " prefix.
     */
    fun setWorkMod(workMode: Int) {
        val mode = SP.getInstance()?.GetData(BaseApplication.getInstance(), "mode", 0) as Int
        if (1 != mode) {
            findViewById<TextView>(R.id.set_tel_unit).setVisibility(View.VISIBLE)
            if (workMode == 0) {
                findViewById<TextView>(R.id.set_tel_unit).setText(getString(R.string.set_page_set_cooling))
                SP.getInstance()
                    ?.PutData(BaseApplication.getInstance(), "workmode", "1")
            } else {
                findViewById<TextView>(R.id.set_tel_unit).setText(getString(R.string.set_page_set_heating))
                SP.getInstance()
                    ?.PutData(BaseApplication.getInstance(), "workmode", "2")
            }
        } else {
            if (workMode == 0) {
                findViewById<TextView>(R.id.set_tel_unit).setText("ECO " + getString(R.string.set_page_set_cooling))
                SP.getInstance()
                    ?.PutData(BaseApplication.getInstance(), "workmode", "1")
            }
        }
    }

    /**
     * Sends a unit switch. When the screen shows °C, it sends the °F set value with unit code
     * "01"; otherwise it sends the °C value with "00". mUnit is not changed here; only the
     * setTemperatureUnit* calls change it.
     */
    private fun clickChangeUnit() {
        // This °C clamp to CMinBig..CMaxBig is kept only when the current unit is not °C.
        // Otherwise the next block replaces it with the clamped °F value.
        var upsetValue = mLeftSetTempC
        when {
            upsetValue < CMinBig -> {
                upsetValue = CMinBig
            }
            upsetValue > CMaxBig -> {
                upsetValue = CMaxBig
            }
        }
        var unitCmd = "00"
        if ("°C" == mUnit) {
            unitCmd = "01"
            upsetValue = mLeftSetTempF
            when {
                upsetValue < FMinBig -> {
                    upsetValue = FMinBig
                }
                upsetValue > FMaxBig -> {
                    upsetValue = FMaxBig
                }
            }
        }

        val leftHex = byteToHexProxy(upsetValue)

        val builder = StringBuilder()
        when {
            mFirmVersion == VERSION_ONE || mFirmVersion == VERSION_TWO || mFirmVersion == VERSION_THREE || mFirmVersion == VERSION_FOUR -> {
                // For versions one to four the right value is clamped to the Small range in the
                // target unit, just as the left value uses the Big range.
                var rightUpsetValue = mRightSetTempC
                when {
                    mRightSetTempC < CMinSmall -> {
                        rightUpsetValue = CMinSmall
                    }
                    mRightSetTempC > CMaxSmall -> {
                        rightUpsetValue = CMaxSmall
                    }
                }
                if ("°C" == mUnit) {
                    rightUpsetValue = mRightSetTempF
                    when {
                        mRightSetTempF < FMinSmall -> {
                            rightUpsetValue = FMinSmall
                        }
                        mRightSetTempF > FMaxSmall -> {
                            rightUpsetValue = FMaxSmall
                        }
                    }
                }
                val rightHex = byteToHexProxy(rightUpsetValue)
                builder.append("03")
                builder.append(leftHex)
                builder.append(rightHex)
                builder.append(unitCmd)
            }
            // For this group the command carries only the left value and the unit code.
            mFirmVersion == VERSION_FIVE || mFirmVersion == VERSION_SIX || mFirmVersion == VERSION_EIGHT || mFirmVersion == VERSION_NINE || mFirmVersion == VERSION_TEN -> {
                builder.append("03")
                builder.append(leftHex)
                builder.append(unitCmd)
            }
        }
        writeData(builder.toString())
    }

    override fun onShowLoadingDialog() {
        showLoadingDialog()
    }

    override fun onHideLoadingDialog() {
        hideLoadingDialog()
    }

    override fun onReadFailure(msg: String?) {

    }

    /**
     * Bytes from a read, and the notification bytes in onCharacteristicChanged, both go to
     * parseReadDataProxy along with this activity.
     */
    override fun onReadSuccess(data: ByteArray?) {
        parseReadDataProxy(data, this)
    }

    /**
     * A successful and a failed delayed disconnect end the same way: the presenter is destroyed
     * and the activity finishes.
     */
    override fun onFinishDelayByDisConnectSuccess() {
        Log.e("onFinishDelayByDisConnectSuccess","onFinishDelayByDisConnectSuccess")
        mBlePresenter?.onDestory()
        finish()
    }

    override fun onFinishDelayByDisConnectFailed() {
        mBlePresenter?.onDestory()
        finish()
    }

    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
    }

    override fun onWriteFailure(msg: String?) {
    }

    override fun onCharacteristicChanged(data: ByteArray) {
        parseReadDataProxy(data, this)
    }

    /**
     * setLeftTemperature always writes a number and a unit into the max label. If it still reads
     * "-", nothing has been drawn yet, so onResume is called to rerun initData and read again.
     */
    override fun onNotifySuccess() {
        if ("-" == findViewById<TextView>(R.id.tv_left_max).getText().toString()) {
            onResume()
        }
    }

    override fun onNotifyFailure(msg: String?) {
    }

    /**
     * An active disconnect is only logged. Any other disconnect shows a dialog whose button
     * detaches from the presenter and finishes the activity.
     */
    @Subscribe()
    fun onBleDisconnectEvent(event: BleDisconnectEvent) {
        if (event.isActiveDisConnected) {
            CarLog.e(" onDisConnected 蓝牙连接主动断开??")
        } else {
            CarLog.e(" onDisConnected 蓝牙连接断开")
            mPromptDialog = PromptDialog(this)
                .setDialogTitle(R.string.common_dialog_title)
                .setContent(R.string.common_disconnect)
                .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                    override fun onClick(dialog: Dialog, view: View) {
                        dialog.dismiss()
                        onDetachView()
                        finish()
                    }
                })
            mPromptDialog?.show()
        }
    }


    /**
     * Updates the left °C/°F pair from a value in either unit using integer math, which truncates
     * toward zero, so a round trip can drift: 4 °C gives 4 * 9 / 5 + 32 = 39 °F, and 39 °F gives
     * (39 - 32) * 5 / 9 = 3 °C. A set value of -100 is skipped.
     */
    fun setLeftFourTemperature(actualT: Int, setT: Int, inUnit: Int, isSetActual: Boolean = false) {
        if (isSetActual) {
            // The actual value is set only when isSetActual is true and is always taken as °C.
            // Example: -18 gives -162 / 5 + 32 = -32 + 32 = 0 °F.
            mLeftActualTempC = actualT
            mLeftActualTempF = (mLeftActualTempC * 9 / 5 + 32)
        }
        // inUnit 0 means setT is in °C and 1 means °F. Any other number leaves the set pair
        // unchanged.
        when (inUnit) {
            0 -> if (setT != -100) {
                mLeftSetTempC = setT
                mLeftSetTempF =(mLeftSetTempC * 9 / 5 + 32)
            }
            1 -> if (setT != -100) {
                mLeftSetTempF = setT
                mLeftSetTempC = (mLeftSetTempF - 32) * 5 / 9
            }
        }
        CarLog.e(
                "four temperature is actualC = "
                    + mLeftActualTempC
                    + " actualF = "
                    + mLeftActualTempF
                    + " setC = "
                    + mLeftSetTempC
                    + " setF = "
                    + mLeftSetTempF
            )
    }

    /**
     * Right-side twin of setLeftFourTemperature, with the same rules and truncation. Example: -18
     * °C gives 0 °F, and 0 °F gives -160 / 9 = -17 °C.
     */
    fun setRightFourTemperature(actualT: Int, setT: Int, inUnit: Int, isSetActual: Boolean = false) {
        if (isSetActual) {
            mRightActualTempC = actualT
            mRightActualTempF = (mRightActualTempC * 9 / 5 + 32)
        }
        when (inUnit) {
            0 -> if (setT != -100) {
                mRightSetTempC = setT
                mRightSetTempF = (mRightSetTempC * 9 / 5 + 32)
            }
            1 -> if (setT != -100) {
                mRightSetTempF = setT
                mRightSetTempC = ((mRightSetTempF - 32) * 5 / 9)
            }
        }
        CarLog.e(
            "four temperature is actualC = "
                    + mRightActualTempC
                    + " actualF = "
                    + mRightActualTempF
                    + " setC = "
                    + mRightSetTempC
                    + " setF = "
                    + mRightSetTempF
        )
    }

    /**
     * Only for firmware version five is the actual-temperature text made INVISIBLE, which keeps
     * its space in the layout.
     */
    fun setUIDifferent() {
        if (mFirmVersion == VERSION_FIVE) {
            findViewById<TextView>(R.id.tv_leftwd).visibility = View.INVISIBLE
        }
    }

    /**
     * Each setTemperatureUnit* variant sets mUnit and both pairs of bounds: 0 selects °C, 1
     * selects °F, and any other value changes nothing. One of them has to run before
     * setLeftTemperature, which takes the min/max labels and the seek bar position from these
     * fields.
     */
    fun setTemperatureUnit(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = 10
                mTempMin = -22
                mTempMaxRight = 10
                mTempMinRight = -22
            }
            1 -> {
                mUnit = "°F"
                mTempMax = 50
                mTempMin = -8
                mTempMaxRight = 50
                mTempMinRight = -8
            }
        }
    }

    fun setTemperatureUnitV2(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = CMax
                mTempMin = CMin
                mTempMaxRight = CMax
                mTempMinRight = CMin
            }
            1 -> {
                mUnit = "°F"
                mTempMax = FMax
                mTempMin = FMin
                mTempMaxRight = FMax
                mTempMinRight = FMin
            }
        }
    }

    /**
     * The only variant whose right bounds (the Small constants) differ from its left bounds (the
     * Big ones), which matches the clamps in clickChangeUnit.
     */
    fun setTemperatureUnitV4(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = CMaxBig
                mTempMin = CMinBig
                mTempMaxRight = CMaxSmall
                mTempMinRight = CMinSmall
            }
            1 -> {
                mUnit = "°F"
                mTempMax = FMaxBig
                mTempMin = FMinBig
                mTempMaxRight = FMaxSmall
                mTempMinRight = FMinSmall
            }
        }
    }

    fun setTemperatureUnitV6(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = CMaxV6
                mTempMin = CMinV6
                mTempMaxRight = CMaxV6
                mTempMinRight = CMinV6
            }
            1 -> {
                mUnit = "°F"
                mTempMax = FMaxV6
                mTempMin = FMinV6
                mTempMaxRight = FMaxV6
                mTempMinRight = FMinV6
            }
        }
    }

    fun setTemperatureUnitV8(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = CMaxV8
                mTempMin = CMinV8
                mTempMaxRight = CMaxV8
                mTempMinRight = CMinV8
            }
            1 -> {
                mUnit = "°F"
                mTempMax = FMaxV8
                mTempMin = FMinV8
                mTempMaxRight = FMaxV8
                mTempMinRight = FMinV8
            }
        }
    }

    /**
     * Uses the same fixed numbers as setTemperatureUnit.
     */
    fun setTemperatureUnitV7(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = 10
                mTempMin = -22
                mTempMaxRight = 10
                mTempMinRight = -22
            }
            1 -> {
                mUnit = "°F"
                mTempMax = 50
                mTempMin = -8
                mTempMaxRight = 50
                mTempMinRight = -8
            }
        }
    }

    fun setTemperatureUnitV9(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = CMaxV9
                mTempMin = CMinV9
                mTempMaxRight = CMaxV9
                mTempMinRight = CMinV9
            }
            1 -> {
                mUnit = "°F"
                mTempMax = FMaxV9
                mTempMin = FMinV9
                mTempMaxRight = FMaxV9
                mTempMinRight = FMinV9
            }
        }
    }

    fun setTemperatureUnitV10(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = CMaxV10
                mTempMin = CMinV10
                mTempMaxRight = CMaxV10
                mTempMinRight = CMinV10
            }
            1 -> {
                mUnit = "°F"
                mTempMax = FMaxV10
                mTempMin = FMinV10
                mTempMaxRight = FMaxV10
                mTempMinRight = FMinV10
            }
        }
    }

    /**
     * Draws the left side in the current unit: seek bar position, min and max labels, and either
     * the actual temperature or an error. It then stores the set value, unit and bounds in SP.
     */
    fun setLeftTemperature() {
        var actualTemperature = mLeftActualTempC
        var setTemperature = mLeftSetTempC
        if (mUnit == "°F") {
            actualTemperature = mLeftActualTempF
            setTemperature = mLeftSetTempF
        }

        Log.e("======当前单位:", mUnit)
        Log.e("======设置温度:", setTemperature.toString())
        // Progress comes from the bounds currently in force. Example: 39 with °F bounds -8..50
        // gives 47 * 100 / 58 = 81.
        mySeekBar?.setProgress(setTemperature, getSetProgress(setTemperature), 1)
        findViewById<TextView>(R.id.tv_left_min).text = mTempMin.toString() + mUnit
        findViewById<TextView>(R.id.tv_left_max).text = mTempMax.toString() + mUnit
        mPromptDialog?.dismiss()
        // These raw values are checked against the °C actual field. Any of them shows an error
        // text and the dialog instead of a temperature.
        if (mLeftActualTempC == 127
            || mLeftActualTempC == 126
            || mLeftActualTempC == 32767
            || mLeftActualTempC == 32766
            || mLeftActualTempC == 120
            || mLeftActualTempC == 121
            || mLeftActualTempC == 122
            || mLeftActualTempC == 123
            || mLeftActualTempC == 124
            || mLeftActualTempC == 125
            || mLeftActualTempC == 119
        ) {
            findViewById<TextView>(R.id.tv_leftwd).text = getString(R.string.error)
            showTemperatureNTCDialog(mLeftActualTempC)
        } else {
            findViewById<TextView>(R.id.tv_leftwd).text = actualTemperature.toString() + mUnit
        }

        // Stored after every redraw, overwriting the "setT" written by the seek bar listener.
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "setT", setTemperature)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "setunit", mUnit)
        SP.getInstance()
            ?.PutData(BaseApplication.getInstance(), "mTempMin", mTempMin)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "mTempMax", mTempMax)
    }

    /**
     * Modes 0, 3 and 4 let the seek bar be touched and use the enabled button images. Mode 1
     * blocks touch and unit switching and uses the disabled images. Modes 1 and 4 show the unit
     * label. Each listed mode resets the right set value and stores "mode"; any other value
     * changes only the unit button state.
     */
    fun setColdMode(mode: Int) {
        setChangeUnitEnable(1 != mode)
        when (mode) {
            0 -> {
                mySeekBar!!.setTouch(true)
                findViewById<TextView>(R.id.set_tel_unit).setVisibility(View.GONE)
                findViewById<Button>(R.id.button_down).setBackgroundResource(R.mipmap.new_set_j)
                findViewById<Button>(R.id.button_up).setBackgroundResource(R.mipmap.new_set_ja)
                setRightTemperatureNull()
                SP.getInstance()
                    ?.PutData(BaseApplication.getInstance(), "mode", 0)
            }
            1 -> {
                mySeekBar!!.setTouch(false)
                findViewById<TextView>(R.id.set_tel_unit).setVisibility(View.VISIBLE)
                findViewById<Button>(R.id.button_down).setBackgroundResource(R.mipmap.new_set_j_dis)
                findViewById<Button>(R.id.button_up).setBackgroundResource(R.mipmap.new_set_ja_dis)
                setRightTemperatureNull()
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 1)
            }
            3 -> {
                mySeekBar!!.setTouch(true)
                findViewById<TextView>(R.id.set_tel_unit).setVisibility(View.GONE)
                findViewById<Button>(R.id.button_down).setBackgroundResource(R.mipmap.new_set_j)
                findViewById<Button>(R.id.button_up).setBackgroundResource(R.mipmap.new_set_ja)
                setRightTemperatureNull()
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 3)
            }
            4 -> {
                mySeekBar!!.setTouch(true)
                findViewById<TextView>(R.id.set_tel_unit).setVisibility(View.VISIBLE)
                findViewById<Button>(R.id.button_down).setBackgroundResource(R.mipmap.new_set_j)
                findViewById<Button>(R.id.button_up).setBackgroundResource(R.mipmap.new_set_ja)
                setRightTemperatureNull()
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 4)
            }
        }
    }

    /**
     * Resets the right set value in °C: -18 when BleVersionHelper, not BleNewOneVersionHelper,
     * reports version four, and 4 otherwise. The actual value is left alone because isSetActual
     * defaults to false.
     */
    private fun setRightTemperatureNull() {
        if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FOUR) {
            setRightFourTemperature(-100, -18, 0)
        } else {
            setRightFourTemperature(-100, 4, 0)
        }
    }

    /**
     * Clickability is switched along with the background, so the unit switch cannot fire while it
     * looks dimmed.
     */
    private fun setChangeUnitEnable(enable: Boolean) {
        findViewById<TextView>(R.id.tv_change_unit).setClickable(enable)
        if (enable) {
            findViewById<TextView>(R.id.tv_change_unit)
                .setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
        } else {
            findViewById<TextView>(R.id.tv_change_unit)
                .setBackgroundResource(R.drawable.common_main_bg_color_30_bg_100)
        }
    }

    //电量
    fun setCharge(charge: Int) {
        // A charge of 0 hides the battery layout and moves tv_layout_dq with fixed margins, which
        // setMargins takes in pixels. Other values pick one icon per band; 90 lands in the 81..90
        // branch because that branch is checked first, and values below 0 or above 100 leave the
        // icon as it was.
        if (charge == 0) {
            findViewById<LinearLayout>(R.id.layout_voltage).visibility = View.GONE
            val params = LinearLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(230, 100, 0, 0)//ltrb
            findViewById<LinearLayout>(R.id.tv_layout_dq)
                .setLayoutParams(params)
        } else if (1 <= charge && charge < 21) {
            findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_y)
        } else if (21 <= charge && charge < 41) {
            findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_r)
        } else if (41 <= charge && charge < 61) {
            findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_s)
        } else if (61 <= charge && charge < 81) {
            findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_si)
        } else if (81 <= charge && charge < 91) {
            findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_w)
        } else if (90 <= charge && charge < 101) {
            findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_m)
        }
    }

    /**
     * On firmware version six in the hot work mode, any requested mode is treated as 0 and stored
     * as 0. Mode 0 clears the ECO flag. Mode 1 sets it, fixes the left set value at 4 °C, resets
     * the right side, stores mode 1 and redraws the left side at once. Other values change nothing
     * beyond the version-six override.
     */
    fun setColdModeV6(mode: Int) {
        var coldMode = mode
        if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) {
            SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 0)
            coldMode = 0
        }
        when (coldMode) {
            0 -> {
                mCurrentIsEcoMode = false
                enableSetTemperature()
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 0)
            }
            1 -> {
                mCurrentIsEcoMode = true
                enableSetTemperature(false)
                setLeftFourTemperature(-100, 4, 0)
                // The right set value becomes -18 °C for version four and 4 °C otherwise; the
                // actual values stay as they were.
                if (mFirmVersion == BleNewOneVersionHelper.VERSION_FOUR) {
                    setRightFourTemperature(-100, -18, 0)
                } else {
                    setRightFourTemperature(-100, 4, 0)
                }
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 1)
                setLeftTemperature()
            }
        }
    }

    /**
     * Levels 0, 1 and 2 are stored under "voltage" as 1, 2 and 3. Any other level leaves the
     * stored value unchanged.
     */
    fun setSaveLevel(level: Int) {
        when (level) {
            0 -> SP.getInstance()
                ?.PutData(BaseApplication.getInstance(), "voltage", 1)
            1 -> SP.getInstance()
                ?.PutData(BaseApplication.getInstance(), "voltage", 2)
            2 -> SP.getInstance()
                ?.PutData(BaseApplication.getInstance(), "voltage", 3)
        }
    }

    fun setRightTemperature() {
    }

    fun setVersion(){
    }

    /**
     * The flag is passed straight to the right seek bar container, so it should be View.VISIBLE,
     * INVISIBLE or GONE.
     */
    fun setRightSeekBarVisible(visibility: Int) {
        findViewById<ConstraintLayout>(R.id.cl_right_seekbar).visibility = visibility
    }

    private fun enableSetTemperature(enable: Boolean = true) {
        if (enable && (mBoxType == TYPE_BOTH || mBoxType == TYPE_LEFT)) {
        } else if (enable && mBoxType == TYPE_RIGHT) {
        } else {
        }
    }

    /**
     * Turns mUnit into the unit code used in commands: "°C" gives "00", "°F" gives "01", and any
     * other text falls back to "00".
     */
    private fun getTemperatureUnit(inUnit: String = mUnit): String {
        if (mUnit == "°C") {
            return "00"
        } else if (mUnit == "°F") {
            return "01"
        }
        return "00"
    }

    /**
     * Converts a set value to seek bar progress, truncated. Example with bounds -22..10 and a
     * value of 4: 26 * 100 / 32 = 81.25, so 81. Values outside the bounds give progress below 0 or
     * above 100.
     */
    private fun getSetProgress(setT: Int): Int {
        val progress = ((setT - mTempMin) * 100f / (mTempMax - mTempMin)).toInt()
        Log.e("===========", progress.toString())
        return progress
    }

    /**
     * Same mapping as getSetProgress, but using the right bounds.
     */
    private fun getSetProgressRight(setT: Int): Int {
        return ((setT - mTempMinRight) * 100f / (mTempMaxRight - mTempMinRight)).toInt()
    }

    /**
     * Inverse of getSetProgress. Because both directions truncate, a value may not survive the
     * round trip: 4 becomes 81, and 81 becomes 3.
     */
    private fun getTemperatureFromProgress(p: Int): Int {
        return ((mTempMax - mTempMin) * p / 100f + mTempMin).toInt()
    }

    /**
     * Inverse of getSetProgressRight, truncated toward zero like the left version.
     */
    private fun getTemperatureFromProgressRight(p: Int): Int {
        return ((mTempMaxRight - mTempMinRight) * p / 100f + mTempMinRight).toInt()
    }

    /**
     * The dialog starts with the ntc_error text under the label "F1". Codes 127 and 32767 keep
     * those defaults; each of the other codes passed by setLeftTemperature picks its own text and
     * label.
     */
    private fun showTemperatureNTCDialog(type: Int) {

        var msgdetail: String
        var errName: String


        msgdetail = getString(R.string.ntc_error)
        errName = "F1"
        when (type) {
            126, 32766 -> {
                msgdetail = getString(R.string.error_compressinfo)
                errName = "F2~F8"
            }
            120 -> {
                msgdetail = getString(R.string.error_elect_c)
                errName = "F3"
            }
            121 -> {
                msgdetail = getString(R.string.error_electb)
                errName = "F4"
            }
            122 -> {
                msgdetail = getString(R.string.error_electa)
                errName = "F5"
            }
            123 -> {
                msgdetail = getString(R.string.error_elect9)
                errName = "F6"
            }
            124 -> {
                msgdetail = getString(R.string.error_elect8)
                errName = "F7"
            }
            125 -> {
                msgdetail = getString(R.string.error_elect)
                errName = "F8"
            }
            127 -> {}
            119 -> {
                msgdetail = getString(R.string.error_compress)
                errName = "F2"
            }
            32767 -> {}
        }
        // The new dialog replaces mPromptDialog, so the next setLeftTemperature call dismisses it.
        mPromptDialog = PromptDialog(this)
            .setDialogTitle(errName)
            .setContent(msgdetail)
            .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                override fun onClick(dialog: Dialog, view: View) {
                    dialog.dismiss()
                }
            })
        mPromptDialog?.show()
    }

    /**
     * Running initData here means every return to this screen registers the view again and issues
     * a new read.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun layoutId(): Int {
        return R.layout.ble_activity_main_one_battery
    }
}
