/*
 * Shows and controls one Bluetooth car refrigerator. The activity takes the shared BlePresenter
 * from BleOperateManager, attaches itself as the view and asks for a read. Read results and
 * notifications both go to BleNewSevenVersionHelper.parseReadDataProxy together with this
 * activity. The public setters keep the device state in fields: each set and actual temperature in
 * both Celsius and Fahrenheit (-100 meaning not known yet), plus the unit, range bounds, power and
 * eco flags; setLeftTemperature draws the left side from them. User actions build hex command
 * text, whose layout depends on BleNewSevenVersionHelper.mFirmVersion, and send it through the
 * presenter.
 */
package com.briterio.carrefrigerator.module.ble

import android.app.Dialog
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.briterio.base.kotlin.base.BaseActivity
import com.briterio.base.kotlin.base.BaseApplication
import com.briterio.base.kotlin.widget.SnmToolbar
import com.briterio.carrefrigerator.R
import com.briterio.carrefrigerator.component.BleOperateManager
import com.briterio.carrefrigerator.module.MySeekBar
import com.briterio.carrefrigerator.module.ble.event.BleDisconnectEvent
import com.briterio.carrefrigerator.module.ble.helper.BleNewSevenVersionHelper
import com.briterio.carrefrigerator.module.ble.helper.BleVersionHelper
import com.briterio.carrefrigerator.module.ble.mvp.BleContract
import com.briterio.carrefrigerator.module.ble.mvp.BlePresenter
import com.briterio.carrefrigerator.utils.CarLog
import com.briterio.carrefrigerator.widget.PromptDialog
import com.briterio.carrefrigerator.widget.SP

import org.greenrobot.eventbus.Subscribe

class BleNewSevenMainActivity : BaseActivity(), View.OnClickListener, BleContract.View {
    /**
     * Left seek bar, bound in initData. initClick and setColdMode dereference it with !!, so it
     * must be bound before either of them runs.
     */
    var mySeekBar: MySeekBar? = null
    /**
     * Holds the most recently shown dialog, whether it is the disconnect, alarm or error-code
     * dialog. setLeftTemperature dismisses it on every redraw.
     */
    var mPromptDialog: PromptDialog? = null
    /**
     * Display unit, only ever "°C" or "°F". Every branch compares this exact string, and
     * getTemperatureUnit turns it into the 00/01 unit code appended to commands.
     */
    var mUnit = "°C"

    /**
     * Left range in the current unit, set by the setTemperatureUnit methods. It limits the up/down
     * steps and maps seek bar progress both ways. The defaults equal the Celsius values of
     * setTemperatureUnit(0).
     */
    var mTempMin = -22
    var mTempMax = 10
    /**
     * Right range, set together with the left one. Only the two Right progress helpers read it.
     */
    var mTempMinRight = -22
    var mTempMaxRight = 10

    /**
     * 当前左侧实际温度
     */
    var mLeftActualTempC = -100
    /**
     * 当前左侧设置温度
     */
    var mLeftSetTempC = -100
    /**
     * Fahrenheit copies of the left values, derived in setLeftFourTemperature. Because of them, a
     * unit change or a Fahrenheit step needs no new read.
     */
    var mLeftActualTempF = -100
    var mLeftSetTempF = -100
    /**
     * 当前右侧实际温度
     */
    var mRightActualTempC = -100
    /**
     * 当前右侧设置温度
     */
    var mRightSetTempC = -100
    /**
     * Fahrenheit copies of the right values. For firmware one to four, gotosetTem sends whichever
     * right value matches mUnit.
     */
    var mRightActualTempF = -100
    var mRightSetTempF = -100

    /**
     * 设备开关状态 1开 0关
     */
    var mPowerState = 2

    /**
     * True while setColdModeV6 has the device in eco mode; writeDataHotV6 checks it to choose its
     * write path.
     */
    var mCurrentIsEcoMode = false

    /**
     * Shared presenter from BleOperateManager, not created here; onDetachView releases this
     * activity from it.
     */
    var mBlePresenter: BlePresenter? = null


    /**
     * Only starts a disconnect. Closing the screen is left to the onFinishDelayByDisConnect
     * callbacks.
     */
    override fun onToolbarLeftClick(view: View) {
        mBlePresenter?.bleDisConnect(true)
    }

    /**
     * Back is always consumed. The activity finishes at once only when bleDisConnect(true) returns
     * true; otherwise it stays until a disconnect callback finishes it. With no presenter, back
     * does nothing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBlePresenter != null) {
                val isDisconnected = mBlePresenter!!.bleDisConnect(true)
                if (isDisconnected) {  //公共方法显示已经断开了连接
                    onDetachView()
                    finish()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Called before every finish, so the shared presenter drops its reference to this activity.
     */
    fun onDetachView() {
        mBlePresenter?.onDetachView()
    }

    /**
     * onResume calls this every time, so each return to the screen re-binds the presenter view,
     * issues a new read and sets the listeners again. The title is the stored name under the
     * device key saved as onclickble, falling back to the key itself; "no" is the default for a
     * missing entry. Stored mode 1 shows the unit hint and the disabled button images.
     */
    override fun initData() {
        snmToolbar = findViewById<SnmToolbar>(R.id.snmtoolbar)

        val set_tel = findViewById<TextView>(R.id.set_tel)
        set_tel.text = "" // 把温度显示内容清除
        val deviceKey = SP.getInstance()?.GetData(BaseApplication.getInstance(), "onclickble", "no")
        // The key is read through a safe call, so toString turns a missing value into the text
        // "null" before it is used as the lookup key.
        val deviceName = SP.getInstance()?.GetData(BaseApplication.getInstance(), deviceKey.toString(), "no")
        val mode = SP.getInstance()?.GetData(BaseApplication.getInstance(), "mode", 0) as Int
        if ("no" != deviceName) {
            snmToolbar?.setTitle(deviceName.toString())
        } else if ("no" != deviceKey) {
            snmToolbar?.setTitle(deviceKey.toString())
        }
        if (mode == 1) { // 中间显示界面文字
            findViewById<TextView>(R.id.set_tel_unit).visibility = View.VISIBLE
            findViewById<Button>(R.id.button_down).setBackgroundResource(R.mipmap.new_set_j_dis)
            findViewById<Button>(R.id.button_up).setBackgroundResource(R.mipmap.new_set_ja_dis)
        } else {
            findViewById<TextView>(R.id.set_tel_unit).visibility = View.GONE
            findViewById<Button>(R.id.button_down).setBackgroundResource(R.mipmap.new_set_j)
            findViewById<Button>(R.id.button_up).setBackgroundResource(R.mipmap.new_set_ja)
        }

        mySeekBar=findViewById(R.id.seek_bar_left)
        setMIsUserEventBus(true)
        // The presenter is shared across screens, so this activity attaches itself as its view
        // each time before asking for a read.
        mBlePresenter = BleOperateManager.getInstance().bleScanPresenter
        mBlePresenter?.setView(this)
        mBlePresenter?.read()
        initClick()

    }



    /**
     * Every outgoing command goes through here. When mBlePresenter is null, nothing is written and
     * only the log entry remains.
     */
    private fun writeData(cmdStr: String) {
        CarLog.e("writeData", cmdStr)
        mBlePresenter?.write(cmdStr)
    }

    /**
     * For firmware six in eco mode, the presenter is asked to write 0500 first and cmdStr after a
     * delay of 100. In every other case this is a plain writeData.
     */
    private fun writeDataHotV6(cmdStr: String) {
        CarLog.e("writeDataHotV6", cmdStr)
        if (BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_SIX && mCurrentIsEcoMode) { //6.0版本 节能模式下先写0500再延时写入命令
            mBlePresenter?.writeOneDelayOther("0500", cmdStr, 100)
        } else {
            writeData(cmdStr)
        }
    }

    /**
     * Both buttons and the power icon share onClick, while the unit text calls clickChangeUnit
     * directly. The seek bar listener keeps the temperature from the latest onProgressChange; it
     * starts at 0 and finalChangedProgress is not read. The value stored and sent on release is
     * therefore the one from the last change callback.
     */
    private fun initClick() {
        findViewById<Button>(R.id.button_down).setOnClickListener(this)
        findViewById<Button>(R.id.button_up).setOnClickListener(this)
        findViewById<ImageView>(R.id.set_power_off).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_change_unit).setOnClickListener { clickChangeUnit() }
        mySeekBar!!.setOnProgressChangedListener(object :
            MySeekBar.OnProgressChangedListener {
            var temperature: Int = 0

            override fun onProgressChange(changedProgress: Int) {
                //从progress换算得到目标温度
                temperature = getTemperatureFromProgress(changedProgress)
            }

            // The value is stored under setT before it is sent, so it is kept whatever the write
            // does.
            override fun onStopTrackingTouch(finalChangedProgress: Int) {
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "setT", temperature)
                gotosetTem(temperature)
            }

        })
    }

    /**
     * Opens BleNewSetMainActivity without disconnecting, so the connection stays shared.
     */
    override fun onToolbarRightIcon(view: View) {
        super.onToolbarRightIcon(view)
        gotoNextActivity(BleNewSetMainActivity::class.java)
    }

    /**
     * The mode is read again from storage on each click, so a mode stored by setColdMode applies
     * without a redraw.
     */
    override fun onClick(v: View?) {
        val mode = SP.getInstance()?.GetData(BaseApplication.getInstance(), "mode", 0) as Int
        when (v?.id) {
            // Steps one degree in the displayed unit. Nothing is sent in mode 1, past the current
            // range bound, or up from the -100 that means no status yet. The seek bar is moved
            // before the packet is written.
            R.id.button_up -> {
                if (mode != 1) {
                    val upset = if (mUnit == "°F") mLeftSetTempF + 1 else mLeftSetTempC + 1
                    if (mLeftSetTempC != -100 && upset <= mTempMax) {
                        mySeekBar?.setProgress(upset, getSetProgress(upset),0)
                        gotosetTem(upset)
                    }
                }
            }

            // Steps one degree down in the displayed unit. In °C with mLeftSetTempC at -22 and
            // mTempMin at -22, downset is -23, which fails the check, so nothing is sent.
            R.id.button_down -> {
                if (mode != 1) {
                    val downset = if (mUnit == "°F") mLeftSetTempF - 1 else mLeftSetTempC - 1

                    if (downset >= mTempMin) {
                        mySeekBar?.setProgress(downset, getSetProgress(downset),0)
                        gotosetTem(downset)
                    }
                }
            }
            // mPowerState starts at 2, so a tap does nothing until setDevicePower stores 0 or 1.
            // Turning off writes 0600, shows the off image and locks the seek bar. Turning on
            // writes 0601 and unlocks the seek bar unless the stored mode is 1. Icon and state
            // change locally without waiting for a reply.
            R.id.set_power_off -> {
                if (mPowerState == 1) {
                    writeData("0600")
                    findViewById<ImageView>(R.id.set_power_off).setImageResource(R.mipmap.new_pwoe_of)
                    mPowerState = 0
                    mySeekBar?.setTouch(false)
                } else if (mPowerState == 0) {
                    writeData("0601")
                    findViewById<ImageView>(R.id.set_power_off).setImageResource(R.mipmap.new_powe)
                    mPowerState = 1
                    if (mode == 1) {
                        mySeekBar?.setTouch(false)
                    } else{
                        mySeekBar?.setTouch(true)
                    }
                }
            }

        }
    }

    /**
     * Stores the power state that the power icon toggles; only 0 and 1 make a tap act.
     */
    fun setDevicePower(power: Int) {
        this.mPowerState = power
    }

    /**
     * Builds the set-temperature command from upsetValue in the current unit. Firmware one to four
     * append the right set value in the same unit, then the unit code. Firmware five to nine, 13
     * and 14 append only the unit code. Example: firmware five in °C with upsetValue 4 sends 03,
     * the hex text of 4, then 00.
     */
    private fun gotosetTem(upsetValue: Int) {
        val leftHex = BleNewSevenVersionHelper.byteToHexProxy(upsetValue)
        val builder: StringBuilder = StringBuilder("03")
        if (BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_ONE || BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_TWO || BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_THREE || BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_FOUR) {
            // 左右都变  0307FB --
            val rightSet: Int = if (mUnit == "°F") mRightSetTempF else mRightSetTempC
            val rightHex = BleNewSevenVersionHelper.byteToHexProxy(rightSet)
            builder.append(leftHex).append(rightHex)
            builder.append(getTemperatureUnit())
        } else if (BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_FIVE || BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_SIX || BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_EIGHT || BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_NINE || BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_SEVEN || BleNewSevenVersionHelper.mFirmVersion == 13 || BleNewSevenVersionHelper.mFirmVersion == 14) { // 只改一个 03DATA00
            builder.append(leftHex).append(getTemperatureUnit())
        }
        writeData(builder.toString())
        // State is updated after the write, in both units, so the next up/down step and a unit
        // switch start from the value just sent.
        setLeftFourTemperature(-100, upsetValue, if (mUnit == "°F") 1 else 0)
    }

    /**
     * Sends the left set value in the opposite unit with that unit's code. From °C it sends
     * mLeftSetTempF with 01; from °F it sends mLeftSetTempC with 00. Each value is clamped to that
     * unit's Big bounds, so a Fahrenheit value below fMinBig is sent as fMinBig. mUnit is not
     * changed here; the screen keeps its unit until a setTemperatureUnit method runs again.
     */
    private fun clickChangeUnit() {
        var leftSet = when {
            mLeftSetTempC < BleNewSevenVersionHelper.cMinBig -> BleNewSevenVersionHelper.cMinBig
            mLeftSetTempC > BleNewSevenVersionHelper.cMaxBig -> BleNewSevenVersionHelper.cMaxBig
            else -> mLeftSetTempC
        }
        var nextUnit = "00"
        if (mUnit == "°C") {
            leftSet = mLeftSetTempF
            nextUnit = "01"
            leftSet = when {
                leftSet < BleNewSevenVersionHelper.fMinBig -> BleNewSevenVersionHelper.fMinBig
                leftSet > BleNewSevenVersionHelper.fMaxBig -> BleNewSevenVersionHelper.fMaxBig
                else -> leftSet
            }
        }
        val leftHex = BleNewSevenVersionHelper.byteToHexProxy(leftSet)
        var setStr = ""
        val builder: StringBuilder = StringBuilder()
        // Both compartments are sent for versions one to four. For five to nine, 13 and 14 only
        // the left value and the unit code are sent.
        if (BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_ONE || BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_TWO || BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_THREE || BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_FOUR) {
            // 左右都变  0307FB --
            var rightSet: Int = mRightSetTempC
            // For firmware one to four, the right value is also included. It is the Celsius value
            // clamped to the Small bounds, replaced by the Fahrenheit value clamped to its Small
            // bounds when switching away from °C.
            rightSet = when {
                rightSet < BleNewSevenVersionHelper.cMinSmall -> BleNewSevenVersionHelper.cMinSmall
                rightSet > BleNewSevenVersionHelper.cMaxSmall -> BleNewSevenVersionHelper.cMaxSmall
                else -> rightSet
            }
            if (mUnit == "°C") {
                rightSet = mRightSetTempF
                rightSet = when {
                    rightSet < BleNewSevenVersionHelper.fMinSmall -> BleNewSevenVersionHelper.fMinSmall
                    rightSet > BleNewSevenVersionHelper.fMaxSmall -> BleNewSevenVersionHelper.fMaxSmall
                    else -> rightSet
                }
            }
            val rightHex = BleNewSevenVersionHelper.byteToHexProxy(rightSet)
            builder.append("03").append(leftHex).append(rightHex)
            setStr = builder.append(nextUnit).toString()
        } else if (BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_FIVE || BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_SIX|| BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_EIGHT
            || BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_NINE || BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_SEVEN || BleNewSevenVersionHelper.mFirmVersion == 13 || BleNewSevenVersionHelper.mFirmVersion == 14
        ) { // 只改一个 03DATA00

            builder.append("03").append(leftHex).append(nextUnit)
            setStr = builder.toString()
        }
        writeData(setStr)
    }

    override fun onHideLoadingDialog() {
        hideLoadingDialog()
    }

    /**
     * Read results and notifications take the same route: raw bytes plus this activity go to the
     * version helper's parser.
     */
    override fun onReadSuccess(data: ByteArray?) {
        BleNewSevenVersionHelper.parseReadDataProxy(data,this)
    }

    override fun onReadFailure(msg: String?) {
    }

    /**
     * Both disconnect results end the same way: detach from the presenter, then finish.
     */
    override fun onFinishDelayByDisConnectSuccess() {
        onDetachView()
        finish()
    }

    override fun onFinishDelayByDisConnectFailed() {
        onDetachView()
        finish()
    }

    override fun onShowLoadingDialog() {

    }

    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
    }

    override fun onWriteFailure(msg: String?) {

    }

    override fun onCharacteristicChanged(data: ByteArray) {
        BleNewSevenVersionHelper.parseReadDataProxy(data,this)
    }

    /**
     * While tv_left_max still reads "-", which setLeftTemperature replaces with the range text, a
     * notify success calls onResume. That runs initData again, including its read.
     */
    override fun onNotifySuccess() {
        if ("-" == findViewById<TextView>(R.id.tv_left_max).text.toString()) {
            onResume()
        }
    }

    override fun onNotifyFailure(msg: String?) {

    }

    @Subscribe
    fun onBleDisconnectEvent(event: BleDisconnectEvent) {
        // An active disconnect only logs. Any other disconnect builds a new dialog and keeps it in
        // mPromptDialog; its button detaches and finishes the activity.
        if (event.isActiveDisConnected) {
            CarLog.e(" onDisConnected 蓝牙连接主动断开")
        } else {
            CarLog.e(" onDisConnected 蓝牙连接断开")
            mPromptDialog = PromptDialog(this)
                .setDialogTitle(R.string.common_dialog_title)//设置标题
                .setContent(R.string.common_disconnect)//设置内容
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
     *    设置左温度 实际温度: 当前单位摄氏度 修改设置温度: 当前单位
     */
    fun setLeftFourTemperature(
        actualT: Int,
        setT: Int,
        inUnit: Int,
        isSetActual: Boolean = false
    ) {

        // The actual temperature is taken only with isSetActual and always as Celsius. The
        // Fahrenheit value is C*9/5+32 in integer arithmetic, truncated toward zero: 4 gives 36/5
        // = 7, plus 32 = 39.
        if (isSetActual) {
            mLeftActualTempC = actualT
            mLeftActualTempF = actualT * 9 / 5 + 32
        }
        // setT is in inUnit (0 Celsius, 1 Fahrenheit). -100, or any other inUnit, leaves the set
        // pair unchanged. The conversion back from Fahrenheit also truncates: 39 gives 35/9 = 3,
        // so 4 °C becomes 3 after a round trip.
        when (inUnit) {
            0 -> {
                if (setT != -100) {
                    mLeftSetTempC = setT
                    mLeftSetTempF = setT * 9 / 5 + 32
                }
            }
            1 -> {
                if (setT != -100) {
                    mLeftSetTempF = setT
                    mLeftSetTempC = (setT - 32) * 5 / 9
                }
            }
        }
        CarLog.e("four temperature is actualC = $mLeftActualTempC actualF = $mLeftActualTempF setC = $mLeftSetTempC setF = $mLeftSetTempF")
    }

    /**
     *    设置右温度 实际温度: 当前单位摄氏度 修改设置温度: 当前单位
     */
    fun setRightFourTemperature(
        actualT: Int,
        setT: Int,
        inUnit: Int,
        isSetActual: Boolean = false
    ) {
        // Same rules as setLeftFourTemperature, applied to the right compartment. gotosetTem and
        // clickChangeUnit read these values for firmware one to four.
        if (isSetActual) {
            mRightActualTempC = actualT
            mRightActualTempF = actualT * 9 / 5 + 32
        }
        when (inUnit) {
            0 -> {
                if (setT != -100) {
                    mRightSetTempC = setT
                    mRightSetTempF = setT * 9 / 5 + 32
                }
            }
            1 -> {
                if (setT != -100) {
                    mRightSetTempF = setT
                    mRightSetTempC = (setT - 32) * 5 / 9
                }
            }
        }
        CarLog.e("four temperature is actualC = $mRightActualTempC actualF = $mRightActualTempF setC = $mRightSetTempC setF = $mRightSetTempF")
    }

    /**
     * Only firmware five changes anything. INVISIBLE keeps the space of the actual-temperature
     * text in the layout.
     */
    fun setUIDifferent() {
        if (BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_FIVE) {  // 5.0版本隐藏左侧实际温度
            findViewById<TextView>(R.id.tv_leftwd).visibility = View.INVISIBLE
        }
    }

    /**
     * Unit 0 or 1 sets mUnit and both ranges to fixed numbers; any other value changes nothing.
     * Nothing is redrawn here; setLeftTemperature shows the new bounds.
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

    /**
     * Same pattern as setTemperatureUnit, with the helper's plain bounds on both sides.
     */
    fun setTemperatureUnitV2(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = BleNewSevenVersionHelper.cMax
                mTempMin = BleNewSevenVersionHelper.cMin
                mTempMaxRight = BleNewSevenVersionHelper.cMax
                mTempMinRight = BleNewSevenVersionHelper.cMin
            }
            1 -> {
                mUnit = "°F"
                mTempMax = BleNewSevenVersionHelper.fMax
                mTempMin = BleNewSevenVersionHelper.fMin
                mTempMaxRight = BleNewSevenVersionHelper.fMax
                mTempMinRight = BleNewSevenVersionHelper.fMin
            }
        }
    }

    /**
     * The left side gets the Big bounds and the right side the Small bounds, the same pairs
     * clickChangeUnit clamps to.
     */
    fun setTemperatureUnitV4(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = BleNewSevenVersionHelper.cMaxBig
                mTempMin = BleNewSevenVersionHelper.cMinBig
                mTempMaxRight = BleNewSevenVersionHelper.cMaxSmall
                mTempMinRight = BleNewSevenVersionHelper.cMinSmall
            }
            1 -> {
                mUnit = "°F"
                mTempMax = BleNewSevenVersionHelper.fMaxBig
                mTempMin = BleNewSevenVersionHelper.fMinBig
                mTempMaxRight = BleNewSevenVersionHelper.fMaxSmall
                mTempMinRight = BleNewSevenVersionHelper.fMinSmall
            }
        }
    }

    /**
     * Same pattern, with the V6 bounds on both sides.
     */
    fun setTemperatureUnitV6(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = BleNewSevenVersionHelper.cMaxV6
                mTempMin = BleNewSevenVersionHelper.cMinV6
                mTempMaxRight = BleNewSevenVersionHelper.cMaxV6
                mTempMinRight = BleNewSevenVersionHelper.cMinV6
            }
            1 -> {
                mUnit = "°F"
                mTempMax = BleNewSevenVersionHelper.fMaxV6
                mTempMin = BleNewSevenVersionHelper.fMinV6
                mTempMaxRight = BleNewSevenVersionHelper.fMaxV6
                mTempMinRight = BleNewSevenVersionHelper.fMinV6
            }
        }
    }

    /**
     * Same pattern, with the V8 bounds on both sides.
     */
    fun setTemperatureUnitV8(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = BleNewSevenVersionHelper.cMaxV8
                mTempMin = BleNewSevenVersionHelper.cMinV8
                mTempMaxRight = BleNewSevenVersionHelper.cMaxV8
                mTempMinRight = BleNewSevenVersionHelper.cMinV8
            }
            1 -> {
                mUnit = "°F"
                mTempMax = BleNewSevenVersionHelper.fMaxV8
                mTempMin = BleNewSevenVersionHelper.fMinV8
                mTempMaxRight = BleNewSevenVersionHelper.fMaxV8
                mTempMinRight = BleNewSevenVersionHelper.fMinV8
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
    /**
     * Uses the fixed range -16..10 °C or 3..50 °F. It also hides layout_set_downbut_powe and
     * layout_set_downbut_text on every call, whatever the unit argument.
     */
    fun setTemperatureUnitV13(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = 10
                mTempMin = -16
                mTempMaxRight = 10
                mTempMinRight = -16
            }
            1 -> {
                mUnit = "°F"
                mTempMax = 50
                mTempMin = 3
                mTempMaxRight = 50
                mTempMinRight = 3
            }
        }
        findViewById<LinearLayout>(R.id.layout_set_downbut_powe).visibility =View.GONE
        findViewById<LinearLayout>(R.id.layout_set_downbut_text).visibility =View.GONE
    }

    /**
     * Same ranges as setTemperatureUnitV13, without hiding any layout.
     */
    fun setTemperatureUnitV14(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = 10
                mTempMin = -16
                mTempMaxRight = 10
                mTempMinRight = -16
            }
            1 -> {
                mUnit = "°F"
                mTempMax = 50
                mTempMin = 3
                mTempMaxRight = 50
                mTempMinRight = 3
            }
        }
    }

    /**
     * 修改单位的设置
     */
    fun setTemperatureUnitV9(unit: Int) {
        // Same pattern, with the V9 bounds on both sides; any unit other than 0 or 1 changes
        // nothing.
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = BleNewSevenVersionHelper.cMaxV9
                mTempMin = BleNewSevenVersionHelper.cMinV9

                mTempMaxRight = BleNewSevenVersionHelper.cMaxV9
                mTempMinRight = BleNewSevenVersionHelper.cMinV9
            }
            1 -> {
                mUnit = "°F"
                mTempMax = BleNewSevenVersionHelper.fMaxV9
                mTempMin = BleNewSevenVersionHelper.fMinV9

                mTempMaxRight = BleNewSevenVersionHelper.fMaxV9
                mTempMinRight = BleNewSevenVersionHelper.fMinV9
            }
        }
    }
    /**
     * Redraws the left side in the current unit: seek bar position, range labels, and actual
     * temperature or error text. It then stores setT, setunit, mTempMin and mTempMax.
     */
    fun setLeftTemperature() {
        var actualT = mLeftActualTempC
        var setT = mLeftSetTempC

        // 设置面板温度
        if (mUnit == "°F") {
            setT = mLeftSetTempF
            actualT = mLeftActualTempF
        }

        // Progress is not clamped. With -100 still stored and the -22..10 range, it is
        // 100*(-78)/32 = -243.75, truncated to -243.
        mySeekBar?.setProgress(setT,getSetProgress(setT),1)

        findViewById<TextView>(R.id.tv_left_min).text = mTempMin.toString() + mUnit
        findViewById<TextView>(R.id.tv_left_max).text = mTempMax.toString() + mUnit
        // Any open dialog is closed first. While an error value persists, its dialog is therefore
        // closed and shown again on each redraw.
        if (mPromptDialog != null) {
            mPromptDialog?.dismiss()
        } //更改设置温度 销毁弹窗

        // Only the listed values get error text and a dialog; showTemperatureNTCDialog picks the
        // title and message for each one.
        when (mLeftActualTempC) { //故障码按摄氏度实际温度判断
            127, 126, 32767, 32766, 120, 121, 122, 123, 124, 125, 119 -> {
                findViewById<TextView>(R.id.tv_leftwd).text = getString(R.string.error)
                showTemperatureNTCDialog(mLeftActualTempC)
            }
            else -> findViewById<TextView>(R.id.tv_leftwd).text = actualT.toString() + mUnit
        }

        SP.getInstance()?.PutData(BaseApplication.getInstance(), "setT", setT)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "setunit", mUnit)
        SP.getInstance()?.PutData(BaseApplication.getInstance(),"mTempMin",mTempMin)
        SP.getInstance()?.PutData(BaseApplication.getInstance(),"mTempMax",mTempMax)
    }

    fun setRightTemperature() {

    }

    fun setVersion() {

    }

    /**
     * Mode 1 disables the unit switch, locks the seek bar and shows disabled buttons. It forces
     * the left set value to 4 °C and the right to -18 °C when BleVersionHelper reports version
     * four, otherwise 4 °C, then redraws the left side. Modes 0, 3 and 4 unlock the seek bar and
     * differ only in the unit hint. Each handled mode is stored under mode, which onClick and
     * initData read back; any other value only re-enables the unit switch.
     */
    fun setColdMode(mode: Int) {
        setChangeUnitEnable(mode != 1)
        when (mode) {

            0 -> {
                mySeekBar!!.setTouch(true)
                findViewById<TextView>(R.id.set_tel_unit).visibility = View.GONE


                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 0)
            }
            1 -> { // 节能模式

                mySeekBar!!.setTouch(false)
                findViewById<TextView>(R.id.set_tel_unit).visibility = View.VISIBLE
                findViewById<Button>(R.id.button_down).setBackgroundResource(R.mipmap.new_set_j_dis)
                findViewById<Button>(R.id.button_up).setBackgroundResource(R.mipmap.new_set_ja_dis)

                setLeftFourTemperature(-100, 4, 0)

                if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FOUR) {
                    setRightFourTemperature(-100, -18, 0)
                } else {
                    setRightFourTemperature(-100, 4, 0)
                }
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 1)
                setLeftTemperature()
            }

            3 -> {

                mySeekBar!!.setTouch(true)
                findViewById<TextView>(R.id.set_tel_unit).visibility = View.GONE
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 3)
            }

            4 -> {

                mySeekBar!!.setTouch(true)
                findViewById<TextView>(R.id.set_tel_unit).visibility = View.VISIBLE
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 4)
            }

        }
    }

    /**
     * Sets clickability and swaps between two backgrounds for the enabled and disabled look.
     */
    private fun setChangeUnitEnable(enable: Boolean) {
        findViewById<TextView>(R.id.tv_change_unit).isClickable = enable
        if (enable) {
            findViewById<TextView>(R.id.tv_change_unit)
                .setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
        } else {
            findViewById<TextView>(R.id.tv_change_unit)
                .setBackgroundResource(R.drawable.common_main_bg_color_30_bg_100)
        }
    }

    // 保存电压档位 1 高保 2 中保 3 低保
    fun setSaveLevel(level: Int) {
        // Device levels 0, 1 and 2 are stored as 1, 2 and 3; any other level stores nothing.
        when (level) {
        0 -> SP.getInstance()?.PutData(BaseApplication.getInstance(), "voltage", 1) // 高
        1 -> SP.getInstance()?.PutData(BaseApplication.getInstance(), "voltage", 2) // 中
        2 -> SP.getInstance()?.PutData(BaseApplication.getInstance(), "voltage", 3) // 低
        }
    }

    /**
     * 0 hides the voltage layout and gives tv_layout_dq new wrap-content params with pixel margins
     * of 230 left and 100 top. Values 1–100 pick an image in bands of 20, with 61–100 sharing one
     * image. Anything else changes nothing.
     */
    fun setCharge(charge: Int) {
        when (charge) {
            0 -> {
                findViewById<LinearLayout>(R.id.layout_voltage).visibility =View.GONE
                val lp= LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
                lp.setMargins(230,100,0,0)
                findViewById<LinearLayout>(R.id.tv_layout_dq).layoutParams = lp
            }
            20,19,18,17,16,15,14,13,12,11,10,9,8,7,6,5,4,3,2,1 ->  findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_y)
            40,39,38,37,36,35,34,33,32,31,30,29,28,27,26,25,24,23,22,21 -> findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_r)
            60,59,58,57,56,55,54,53,52,51,50,49,48,47,46,45,44,43,42,41 -> findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_s)
            80,79,78,77,76,75,74,73,72,71,70,69,68,67,66,65,64,63,62,61 -> findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_m)
            100,99,98,97,96,95,94,93,92,91,90,89,88,87,86,85,84,83,82,81 -> findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_m)
        }
    }

    /**
     * On firmware six in heat work mode, every mode is treated as 0. Mode 1 sets the eco flag and
     * forces 4 °C on the left and -18 °C or 4 °C on the right, by BleNewSevenVersionHelper version
     * four. It then redraws both sides. Other modes change nothing.
     */
    fun setColdModeV6(mode: Int) {
        var coldMode = mode

        if (BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_SIX && BleNewSevenVersionHelper.mWorkMode == BleNewSevenVersionHelper.WORK_MODE_HOT) { // 6.0版本制热工作模式下按普通模式处理

            coldMode = 0
        }
        when (coldMode) {
            0 -> {
                mCurrentIsEcoMode = false
                enableSetTemperature(true)
            }
            1 -> {
                mCurrentIsEcoMode = true
                enableSetTemperature(false)
                setLeftFourTemperature(-100, 4, 0)
                if (BleNewSevenVersionHelper.mFirmVersion == BleNewSevenVersionHelper.VERSION_FOUR) {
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
     * The argument goes straight to setVisibility, so callers pass View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    fun setRightSeekBarVisible(visible: Int) {
        findViewById<ConstraintLayout>(R.id.cl_right_seekbar).visibility = visible
    }

    // 按箱体类型区分，目前各分支均无操作
    private fun enableSetTemperature(enable: Boolean = true) {
        if (enable && (BleNewSevenVersionHelper.mBoxType == BleNewSevenVersionHelper.TYPE_BOTH || BleNewSevenVersionHelper.mBoxType == BleNewSevenVersionHelper.TYPE_LEFT)) {
        } else if (enable && BleNewSevenVersionHelper.mBoxType == BleNewSevenVersionHelper.TYPE_RIGHT) {
        }
    }

    /**
     * 00 为摄氏度
     * 01 为华氏度
     */
    private fun getTemperatureUnit(inUnit: String = mUnit): String {
        // The result comes from mUnit; any text other than the two units yields 00.
        var setValue = "00"
        if (mUnit == "°C") {
            setValue = "00"
        } else if (mUnit == "°F") {
            setValue = "01"
        }
        return setValue
    }

    /**
     * The alarm preference is stored as the string "true". The dialog appears only when it is set
     * and temAlarm is 1, and it replaces the reference in mPromptDialog.
     */
    fun setTemAlarm(temAlarm: Int) {
        val isTempAlarmOpen = SP.getInstance()
            ?.GetData(BaseApplication.getInstance(), "temalarm", "false")
        if ("true" == isTempAlarmOpen && temAlarm == 1) {
            // 弹窗提示
            mPromptDialog = PromptDialog(this)
                .setDialogTitle(R.string.common_dialog_title)//设置标题
                .setContent(R.string.new_set_page_alarm_ts)//设置内容
                .setNeutralButton(R.string.common_sure, object : PromptDialog.OnClickListener {
                    override fun onClick(dialog: Dialog, view: View) {
                        dialog.dismiss()
                    }
                })
            mPromptDialog?.show()
        }
    }

    /**
     * Maps setT onto 0–100 of the left range with truncation: in °C (-22..10), 4 gives 100*26/32 =
     * 81.25, so 81. getTemperatureFromProgress maps 81 back to 32*81/100 - 22 = 3.92, truncated to
     * 3.
     */
    private fun getSetProgress(setT: Int): Int = (100f * (setT - mTempMin) / (mTempMax - mTempMin)).toInt()

    /**
     * Same mapping as getSetProgress, over the right range.
     */
    private fun getSetProgressRight(setT: Int): Int = (100f * (setT - mTempMinRight) / (mTempMaxRight - mTempMinRight)).toInt()

    /**
     * Progress 转 对应的温度当前值
     * 0-100 -> 目标温度最小值-目标温度最大值
     */
    private fun getTemperatureFromProgress(progress: Int): Int = ((mTempMax - mTempMin) * progress / 100f + mTempMin).toInt()

    /**
     * Inverse mapping over the right range, with the same truncation toward zero.
     */
    private fun getTemperatureFromProgressRight(progress: Int): Int = ((mTempMaxRight - mTempMinRight) * progress / 100f + mTempMinRight ).toInt()

    /**
     * 弹出NTC错误Dialog
     */
    private fun showTemperatureNTCDialog(type: Int) {
        // 127, 32767 and any unmatched value keep the default NTC text with title F1. 126 and
        // 32766 share the combined F2~F8 text. The new dialog replaces the reference in
        // mPromptDialog.
        var content: String = getString(R.string.ntc_error)
        var title = "F1"
        when (type) {
            119 -> {
                content = getString(R.string.error_compress)
                title = "F2"
            }
            120 -> {
                content = getString(R.string.error_elect_c)
                title = "F3"
            }
            121 -> {
                content = getString(R.string.error_electb)
                title = "F4"
            }
            122 -> {
                content = getString(R.string.error_electa)
                title = "F5"
            }
            123 -> {
                content = getString(R.string.error_elect9)
                title = "F6"
            }
            124 -> {
                content = getString(R.string.error_elect8)
                title = "F7"
            }
            125 -> {
                content = getString(R.string.error_elect)
                title = "F8"
            }
            126, 32766 -> {
                content = getString(R.string.error_compressinfo)
                title = "F2~F8"
            }
        }
        mPromptDialog = PromptDialog(this)
            .setDialogTitle(title)//设置标题
            .setContent(content)//设置内容
            .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                override fun onClick(dialog: Dialog, view: View) {
                    dialog.dismiss()
                }
            })
        mPromptDialog?.show()

    }


    /**
     * initData runs on every resume, and onNotifySuccess calls this method to repeat it.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun layoutId(): Int = R.layout.ble_activity_main_seven_battery

}
