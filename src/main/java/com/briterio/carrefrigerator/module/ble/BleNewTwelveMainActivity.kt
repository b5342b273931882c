/*
 * Shows and adjusts the set points of a two-compartment (left/right) device over BLE, with one
 * seek bar and one pair of +/- buttons per side. Incoming frames from the shared BlePresenter go
 * to BleNewTwelveVersionHelper.parseReadDataProxy together with this activity, which updates the
 * Celsius/Fahrenheit fields and labels. User changes are sent as one "03" frame that always
 * carries both set points and the unit, so every write also resends the other side's stored value.
 * Coupling rules keep the left and right set points within a fixed gap: some run immediately, and
 * others run 300 ms after a button press. initData runs on every onResume; it re-attaches the
 * view, asks for a read and rebinds all listeners.
 */
package com.briterio.carrefrigerator.module.ble

import android.app.Dialog
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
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
import com.briterio.carrefrigerator.module.ble.helper.BleNewDoubleVersionHelper
import com.briterio.carrefrigerator.module.ble.helper.BleNewTwelveVersionHelper
import com.briterio.carrefrigerator.module.ble.helper.BleVersionHelper
import com.briterio.carrefrigerator.module.ble.mvp.BleContract
import com.briterio.carrefrigerator.module.ble.mvp.BlePresenter
import com.briterio.carrefrigerator.utils.CarLog
import com.briterio.carrefrigerator.widget.PromptDialog
import com.briterio.carrefrigerator.widget.SP

import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the BleContract.View for the shared presenter, so the read, notify, write and disconnect
 * callbacks below arrive here once initData has called setView.
 */
class BleNewTwelveMainActivity : BaseActivity(), View.OnClickListener, BleContract.View {

    /**
     * Taken from BleOperateManager's singleton rather than created here, so other screens share
     * the same presenter and connection; every write and read goes through it.
     */
    var mBlePresenter: BlePresenter? = null


    var mySeekBar_left: MySeekBar? = null
    var mySeekBar_right: MySeekBar? = null

    var wencType = 0

    var mUnit = "\u00B0C"
    /**
     * Left (mTempMin/mTempMax) and right (…Right) limits in the current unit. They bound the +/-
     * buttons, the drag coupling and the progress mapping, and each setTemperatureUnit* variant
     * replaces them.
     */
    var mTempMin = -22
    var mTempMax = 10
    var mTempMinRight = -22
    var mTempMaxRight = 10

    /**
     * -100 marks "no value received yet". The Fahrenheit fields start at -100 too, but
     * setLeftFourTemperature/setRightFourTemperature derive them from the Celsius value, or the
     * reverse, so each pair is normally kept consistent.
     */
    var mLeftActualTempC = -100
    var mLeftSetTempC = -100
    var mLeftActualTempF = -100
    var mLeftSetTempF = -100
    var mRightActualTempC = -100
    var mRightSetTempC = -100
    var mRightActualTempF = -100
    var mRightSetTempF = -100

    /**
     * Set only by setColdModeV6: true after mode 1, false after mode 0.
     */
    var mCurrentIsEcoMode = false
    var mPromptDialog: PromptDialog? = null

    override fun layoutId(): Int {
        return R.layout.ble_activity_main_twelve_battery
    }

    /**
     * The screen closes here only when bleDisConnect(true) returns true. Otherwise it stays open,
     * and onFinishDelayByDisConnectSuccess/Failed, which also detach and finish, are the other
     * exits.
     */
    override fun onToolbarLeftClick(view: View) {
        mBlePresenter?.apply {
            if (bleDisConnect(true)) {
                onDetachView()
                finish()
            }
        }
    }

    /**
     * The back key is always consumed, even when bleDisConnect returns false and nothing closes.
     * Other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            mBlePresenter?.apply {
                if (bleDisConnect(true)) {
                    onDetachView()
                    finish()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Releases the presenter's link to this view; every path that finishes the activity calls it
     * first.
     */
    fun onDetachView() {
        mBlePresenter?.onDetachView()
    }

    override fun initData() {
        // Title lookup in two steps. "onclickble" holds a name, and that name is then used as a
        // key for a custom name. The custom name wins, the plain name is the fallback, and "no" is
        // the default that means absent.
        snmToolbar = findViewById<SnmToolbar>(R.id.snmtoolbar)
        val onclickble = SP.getInstance()?.GetData(
                BaseApplication.getInstance(), "onclickble", "no"
        )
        val customName = SP.getInstance()?.GetData(
                BaseApplication.getInstance(), onclickble.toString(), "no"
        )
        if (!"no".equals(customName)) {
            snmToolbar?.setTitle(customName.toString())
        } else if (!"no".equals(onclickble)) {
            snmToolbar?.setTitle(onclickble.toString())
        }
        mySeekBar_left = findViewById<MySeekBar>(R.id.seek_bar_left)
        mySeekBar_right = findViewById<MySeekBar>(R.id.seek_bar_right)
        mIsUserEventBus = true


        // setView must come before read() so the read result is delivered to this activity.
        // Because onResume calls initData, this re-attaches on every resume.
        mBlePresenter = BleOperateManager.getInstance().bleScanPresenter
        mBlePresenter?.apply {
            this.setView(this@BleNewTwelveMainActivity)
        }

        //读取BLE数据
        mBlePresenter?.read()


        // "d", "m" and "n" select both sides, left only or right only, with "d" as the default.
        // Only these branches change the buttons' enabled state; initClick below repeats the look
        // without it.
        val buttonsel =
                SP.getInstance()?.GetData(BaseApplication.getInstance(), "buttonsel", "d")
        if ("d".equals(buttonsel)) {
            setDoubleButton()
        }
        if ("m".equals(buttonsel)) {
            setMButton()
        }
        if ("n".equals(buttonsel)) {
            setNButton()
        }


        // Runs last so that, in mode 1, it can override the backgrounds and seek-bar touch set
        // just above with the all-disabled look.
        initClick()
    }

    /**
     * Logs the frame and forwards it; nothing is sent if mBlePresenter is null.
     */
    private fun writeData(cmd: String) {
        CarLog.e("writeData", cmd)
        mBlePresenter?.write(cmd)
    }


    private fun initClick() {
        // The cast expects SP to hold an Int under "mode". Mode 1 is the preset mode written by
        // setColdMode, where manual adjustment is blocked.
        val mode = SP.getInstance()?.GetData(BaseApplication.getInstance(), "mode", 0) as Int
        if (mode != 1) {
            findViewById<TextView>(R.id.set_tel_unit).visibility = View.GONE
            val buttonsel =
                    SP.getInstance()?.GetData(BaseApplication.getInstance(), "buttonsel", "d")
            if ("d".equals(buttonsel)) {
                // Same look as setDoubleButton, setMButton and setNButton, but without changing
                // enabled state.
                findViewById<Button>(R.id.buton_seekbar_left_j).setBackgroundResource(R.mipmap.new_set_j)
                findViewById<Button>(R.id.buton_seekbar_left_ja).setBackgroundResource(R.mipmap.new_set_ja)
                findViewById<Button>(R.id.buton_seekbar_right_j).setBackgroundResource(R.mipmap.new_set_j)
                findViewById<Button>(R.id.buton_seekbar_right_ja).setBackgroundResource(R.mipmap.new_set_ja)
                mySeekBar_left!!.setTouch(true)
                mySeekBar_right!!.setTouch(true)
                mySeekBar_left?.setBgColor(0)
                mySeekBar_right?.setBgColor(0)
            }
            if ("m".equals(buttonsel)) {
                findViewById<Button>(R.id.buton_seekbar_left_j).setBackgroundResource(R.mipmap.new_set_j)
                findViewById<Button>(R.id.buton_seekbar_left_ja).setBackgroundResource(R.mipmap.new_set_ja)
                findViewById<Button>(R.id.buton_seekbar_right_j).setBackgroundResource(R.mipmap.new_set_j_dis)
                findViewById<Button>(R.id.buton_seekbar_right_ja).setBackgroundResource(R.mipmap.new_set_ja_dis)
                mySeekBar_left!!.setTouch(true)
                mySeekBar_right!!.setTouch(false)
                mySeekBar_left?.setBgColor(0)
                mySeekBar_right?.setBgColor(1)
            }
            if ("n".equals(buttonsel)) {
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
            // Mode 1: the unit label is shown and both sides look disabled and ignore touch. The
            // buttons keep their listeners, but onClick checks mode again and does nothing.
            findViewById<TextView>(R.id.set_tel_unit).visibility = View.VISIBLE
            findViewById<Button>(R.id.buton_seekbar_left_j).setBackgroundResource(R.mipmap.new_set_j_dis)
            findViewById<Button>(R.id.buton_seekbar_left_ja).setBackgroundResource(R.mipmap.new_set_ja_dis)
            findViewById<Button>(R.id.buton_seekbar_right_j).setBackgroundResource(R.mipmap.new_set_j_dis)
            findViewById<Button>(R.id.buton_seekbar_right_ja).setBackgroundResource(R.mipmap.new_set_ja_dis)
            mySeekBar_left!!.setTouch(false)
            mySeekBar_right!!.setTouch(false)
        }
        // Listeners are set again on every initData call, which replaces the previous ones rather
        // than stacking them.
        findViewById<Button>(R.id.buton_seekbar_left_ja).setOnClickListener(this)
        findViewById<Button>(R.id.buton_seekbar_left_j).setOnClickListener(this)

        findViewById<Button>(R.id.buton_seekbar_right_j).setOnClickListener(this)
        findViewById<Button>(R.id.buton_seekbar_right_ja).setOnClickListener(this)

        // The anonymous listener keeps the last temperature from onProgressChange.
        // onStopTrackingTouch sends that value and ignores its own progress argument.
        mySeekBar_left!!.setOnProgressChangedListener(object : MySeekBar.OnProgressChangedListener {
            var temperature = 0
            override fun onProgressChange(progress: Int) {
                temperature = getTemperatureFromProgress(progress)

            }

            override fun onStopTrackingTouch(progress: Int) {
                // Stores the dragged value and which side was moved ("double" = "left") before the
                // coupling logic runs and writes.
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "setT", temperature)
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "double", "left")

                modifiedTemperatureLeft(temperature)


            }
        })

        // Right-side counterpart: the value comes from the right range, is stored under
        // "setRightT" with "double" = "right", and is then coupled to the left inline below.
        mySeekBar_right!!.setOnProgressChangedListener(object : MySeekBar.OnProgressChangedListener {
            var temperature = 0
            override fun onProgressChange(progress: Int) {
                temperature = getTemperatureFromProgressRight(progress)
            }

            override fun onStopTrackingTouch(progress: Int) {
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "setRightT", temperature)

                SP.getInstance()?.PutData(BaseApplication.getInstance(), "double", "right")

                // tv_right_v shows "—" when setBoxType(1) has disabled the right side; coupling is
                // skipped then and only the right value is written.
                if (!findViewById<TextView>(R.id.tv_right_v).text.equals("—")) {
                    var lSet = mLeftSetTempC
                    if (mUnit == "\u00B0F") {
                        lSet = mLeftSetTempF
                    }
                    // Right dragged above the left: lSet becomes left + 20. If the right exceeds
                    // even that, the left is raised to right - 20 and both go out in one frame.
                    // Example in °C: left -15 and right dragged to 8 gives lSet 5; 8 > 5, so the
                    // left becomes -12 and the frame carries L -12, R 8.
                    if (temperature>lSet){
                        lSet+=20
                        if (temperature>lSet){
                            var left_set = temperature-20
                            mySeekBar_left?.setProgress(left_set, getSetProgress(left_set), 0)


                            val setR = BleVersionHelper.byteToHexProxy(temperature)

                            val setL = BleVersionHelper.byteToHexProxy(left_set)
                            val unitHex = getTemperatureUnit()
                            val value = "03" + setL + setR + unitHex

                            writeData(value)

                            if (mUnit == "\u00B0F") {
                                mRightSetTempF = temperature
                                mLeftSetTempF = left_set
                            } else {
                                mRightSetTempC = temperature
                                mLeftSetTempC = left_set
                            }

                        }else{
                            // Right is within 20 of the left, so only the right value changes.
                            gotosetRightTem(temperature)
                        }
                    }else{
                        // Right at or below the left: if right + 15 is under the left's maximum and
                        // the left is at or above it, the left is lowered to right + 15. Example:
                        // left 0, right dragged to -20 → left becomes -5. Otherwise only the right
                        // is written.
                        var left_set = temperature+15
                        if (temperature<left_set){
                            if (left_set<mTempMax){
                                if (lSet<left_set){
                                    gotoRightTem(temperature,lSet)
                                }else{
                                    mySeekBar_left?.setProgress(left_set, getSetProgress(left_set), 0)

                                    val setR = BleVersionHelper.byteToHexProxy(temperature)

                                    val setL = BleVersionHelper.byteToHexProxy(left_set)
                                    val unitHex = getTemperatureUnit()
                                    val value = "03" + setL + setR + unitHex

                                    writeData(value)

                                    if (mUnit == "\u00B0F") {
                                        mRightSetTempF = temperature
                                        mLeftSetTempF = left_set
                                    } else {
                                        mRightSetTempC = temperature
                                        mLeftSetTempC = left_set
                                    }
                                }

                            }else{
                                gotoRightTem(temperature,lSet)
                            }
                        }else{
                            gotosetRightTem(temperature)
                        }

                    }

                }else{
                    gotosetRightTem(temperature)
                }



            }
        })
    }

    /**
     * Sends the right value setrT together with a given left value setlT. It moves only the right
     * seek bar and stores only the right set point, so the left state is not touched even if setlT
     * differs from it.
     */
    fun gotoRightTem(setrT:Int,setlT:Int){
        mySeekBar_right?.setProgress(setrT, getSetProgressRight(setrT), 0)


        val setR = BleVersionHelper.byteToHexProxy(setrT)

        val setL = BleVersionHelper.byteToHexProxy(setlT)
        val unitHex = getTemperatureUnit()
        val value = "03" + setL + setR + unitHex

        writeData(value)

        if (mUnit == "\u00B0F") {
            mRightSetTempF = setrT
        } else {
            mRightSetTempC = setrT
        }

    }
    /**
     * Right-only write for a value the user already dragged to, so the right seek bar is not
     * moved. The left slot resends the stored left set point in the current unit.
     */
    fun gotosetRightTem(temperature: Int){
        val setR = BleVersionHelper.byteToHexProxy(temperature)

        val setL = if (mUnit == "\u00B0F")
            BleVersionHelper.byteToHexProxy(mLeftSetTempF)
        else
            BleVersionHelper.byteToHexProxy(mLeftSetTempC)
        val unitHex = getTemperatureUnit()
        val value = "03" + setL + setR + unitHex

        writeData(value)

        if (mUnit == "\u00B0F") {
            mRightSetTempF = temperature
        } else {
            mRightSetTempC = temperature
        }
    }
    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
        Log.e("onWriteSuccess", "onWriteSuccessonWriteSuccess")
    }

    /**
     * 调节温度
     */
    fun modifiedTemperatureLeft(temperature: Int) {

        // Same "—" check as the right listener: with the right side disabled, the dragged left
        // value is written on its own.
        if (!findViewById<TextView>(R.id.tv_right_v).text.equals("—")) {
            var rSet = mRightSetTempC
            if (mUnit == "\u00B0F") {
                rSet = mRightSetTempF
            }
//            大室温度大于小室温度
            if (rSet < temperature) {

                // Left more than 15 above the right: the right is pulled up to left - 15. Example
                // in °C: left dragged to 5 and right at -18; 5 > -3, so s_set is -10 and the frame
                // carries L 5, R -10.
                if (temperature > rSet + 15) {

                    val s_set = temperature - 15
                    // In °F the right is raised only if left - 15 is at least -8, which is the
                    // Fahrenheit minimum that setTemperatureUnit sets. Otherwise the stored right
                    // value (oldtemper) is resent unchanged.
                    if (mUnit == "\u00B0F") {
                        val oldtemper = mRightSetTempF
                        if (s_set >= -8) {
                            mySeekBar_right?.setProgress(s_set, getSetProgressRight(s_set), 0)
                            val setR = BleVersionHelper.byteToHexProxy(s_set)

                            val setL = BleVersionHelper.byteToHexProxy(temperature)
                            val unitHex = getTemperatureUnit()
                            val value = "03" + setL + setR + unitHex

                            writeData(value)

                            if (mUnit == "\u00B0F") {
                                mRightSetTempF = s_set
                                mLeftSetTempF = temperature
                            } else {
                                mRightSetTempC = s_set
                                mLeftSetTempC = temperature
                            }
                        } else {
                            // This branch also sets the left seek bar to the dragged value, which
                            // the other branches here leave as the user placed it.
                            mySeekBar_left?.setProgress(temperature, getSetProgress(temperature), 0)
                            val setR = BleVersionHelper.byteToHexProxy(oldtemper)

                            val setL = BleVersionHelper.byteToHexProxy(temperature)
                            val unitHex = getTemperatureUnit()
                            val value = "03" + setL + setR + unitHex

                            writeData(value)

                            if (mUnit == "\u00B0F") {
                                mRightSetTempF = oldtemper
                                mLeftSetTempF = temperature
                            } else {
                                mRightSetTempC = oldtemper
                                mLeftSetTempC = temperature
                            }
                        }
                    } else {
                        // The Celsius path has no lower bound check on left - 15.
                        mySeekBar_right?.setProgress(s_set, getSetProgressRight(s_set), 0)
                        val setR = BleVersionHelper.byteToHexProxy(s_set)


                        val setL = BleVersionHelper.byteToHexProxy(temperature)
                        val unitHex = getTemperatureUnit()
                        val value = "03" + setL + setR + unitHex

                        writeData(value)

                        if (mUnit == "\u00B0F") {
                            mRightSetTempF = s_set
                            mLeftSetTempF = temperature
                        } else {
                            mRightSetTempC = s_set
                            mLeftSetTempC = temperature
                        }
                    }

                } else {
                    // Left is above the right but within 15, so only the left changes.
                    gotosetLeftTem(temperature)
                }
            } else {
                // Right at or above the left: if left + 20 is below the right's maximum and the
                // right is at or above it, the right is pulled down to left + 20. Example: left
                // -15, right 8 → 5 < 10 and 8 ≥ 5, so the right becomes 5. In every other case only
                // the left is written.
                val sr_set = temperature + 20
                if (sr_set < mTempMaxRight) {
                    if (temperature < sr_set) {
                        if (rSet < sr_set) {
                            gotosetLeftTem(temperature)
                        } else {
                            setseekBarRight(sr_set, temperature)
                        }
                    } else {
                        gotosetLeftTem(temperature)
                    }
                } else {
                    gotosetLeftTem(temperature)
                }
            }
        } else {
            gotosetLeftTem(temperature)
        }


    }

    /**
     * Used when the left is lowered and the right must follow. It moves the right seek bar to
     * r_set, writes both values in one frame and stores both set points in the current unit.
     */
    fun setseekBarRight(r_set: Int, temperature: Int) {
        mySeekBar_right?.setProgress(r_set, getSetProgressRight(r_set), 0)
        val setR = BleVersionHelper.byteToHexProxy(r_set)


        val setL = BleVersionHelper.byteToHexProxy(temperature)
        val unitHex = getTemperatureUnit()
        val value = "03" + setL + setR + unitHex

        writeData(value)

        if (mUnit == "\u00B0F") {
            mRightSetTempF = r_set
        } else {
            mRightSetTempC = r_set
        }


        if (mUnit == "\u00B0F") {
            mLeftSetTempF = temperature
        } else {
            mLeftSetTempC = temperature
        }
    }

    /**
     * 调节温度
     */
    fun modifiedTemperature_j() {
        // Runs 300 ms after the right "-" button. If the right is below the left and the left is
        // at or above right + 15, the left is lowered to right + 15, but only when that value is
        // under mTempMax. Nothing else changes.
        if (!findViewById<TextView>(R.id.tv_right_v).text.equals("—")) {
            var rSet = mRightSetTempC
            var lSet = mLeftSetTempC
            if (mUnit == "\u00B0F") {
                rSet = mRightSetTempF
                lSet = mLeftSetTempF
            }
            //            大室温度大于小室温度
            if (rSet < lSet) {
                // Example in °C: right -16 and left 0 give sl_set -1; -1 < 10 and 0 ≥ -1, so the
                // left becomes -1. The condition rSet < sl_set always holds here, because sl_set
                // is rSet + 15.
                val sl_set = rSet + 15
                if (rSet < sl_set && sl_set < mTempMax) {
                    if (lSet >= sl_set) {

                        mySeekBar_left?.setProgress(sl_set, getSetProgress(sl_set), 0)


                        // This frame builds its hex with BleNewTwelveVersionHelper, while most
                        // right-side writes use BleVersionHelper; the field order is the same.
                        val setL = BleNewTwelveVersionHelper.byteToHexProxy(sl_set)

                        val setR = BleNewTwelveVersionHelper.byteToHexProxy(rSet)
                        val unitHex = getTemperatureUnit()
                        val value = "03" + setL + setR + unitHex

                        writeData(value)

                        if (mUnit == "\u00B0F") {
                            mLeftSetTempF = sl_set
                        } else {
                            mLeftSetTempC = sl_set
                        }
                    }

                }
            }


        }
    }

    /**
     * 调节温度
     */
    fun modifiedTemperature_ja() {

        // Runs 300 ms after the left "-" button. If the right is more than 20 above the left, the
        // right is pulled down to exactly left + 20.
        if (!findViewById<TextView>(R.id.tv_right_v).text.equals("—")) {
            var rSet = mRightSetTempC
            var lSet = mLeftSetTempC
            if (mUnit == "\u00B0F") {
                rSet = mRightSetTempF
                lSet = mLeftSetTempF
            }
            if (rSet > lSet) {
                // Example in °C: left lowered to -15 and right at 8 give right_set 5; 8 > 5, so
                // the right becomes 5 and the frame carries L -15, R 5.
                val right_set = lSet + 20
                if (rSet > right_set) {

                    mySeekBar_right?.setProgress(right_set, getSetProgressRight(right_set), 0)


                    val setL = BleNewTwelveVersionHelper.byteToHexProxy(lSet)

                    val setR = BleNewTwelveVersionHelper.byteToHexProxy(right_set)
                    val unitHex = getTemperatureUnit()
                    val value = "03" + setL + setR + unitHex

                    writeData(value)

                    if (mUnit == "\u00B0F") {
                        mRightSetTempF = right_set
                    } else {
                        mRightSetTempC = right_set
                    }
                }

            }
        }
    }


    /**
     * 调节温度
     */
    fun modifiedTemperature() {

        // Runs 300 ms after either "+" button and corrects by one step only. If the right is more
        // than 20 above the left, the left moves up 1; if the left is more than 15 above the
        // right, the right moves up 1. Both checks use the values read at entry.
        if (!findViewById<TextView>(R.id.tv_right_v).text.equals("—")) {
            var rSet = mRightSetTempC
            var lSet = mLeftSetTempC
            if (mUnit == "\u00B0F") {
                rSet = mRightSetTempF
                lSet = mLeftSetTempF
            }
            if (rSet > lSet) {
                // Example: left -13 and right 8 give 8 > 7, so the left becomes -12 through
                // gotosetLeftTem, which also resends the right.
                if (rSet > lSet + 20) {
                    val left_set = lSet + 1
                    mySeekBar_left?.setProgress(left_set, getSetProgress(left_set), 0)
                    gotosetLeftTem(left_set)

                }

            }
            if (rSet < lSet) {
                // Example: right -18 and left 0 give 0 > -3, so the right becomes -17 and the
                // stored left is resent with it.
                var sr_set = rSet + 15
                if (lSet > sr_set) {
                    val right_set = rSet + 1
                    mySeekBar_right?.setProgress(right_set, getSetProgressRight(right_set), 0)


                    val setR = BleVersionHelper.byteToHexProxy(right_set)
                    val setoldT = if (mUnit == "\u00B0F")
                        mLeftSetTempF
                    else
                        mLeftSetTempC
                    val setL = BleVersionHelper.byteToHexProxy(setoldT)
                    val unitHex = getTemperatureUnit()
                    val value = "03" + setL + setR + unitHex

                    writeData(value)

                    if (mUnit == "\u00B0F") {
                        mRightSetTempF = right_set
                    } else {
                        mRightSetTempC = right_set
                    }
                }

            }


        }
    }


    /**
     * The right toolbar icon opens BleNewSetMainActivity after the base handling.
     */
    override fun onToolbarRightIcon(view: View) {
        super.onToolbarRightIcon(view)
        gotoNextActivity(BleNewSetMainActivity::class.java)


    }


    /**
     * 双开模式
     */
    fun setDoubleButton() {
        // Both sides active: seek bars take touch, all four buttons are enabled and use the normal
        // backgrounds.
        mySeekBar_left?.setTouch(true)
        mySeekBar_right?.setTouch(true)
        findViewById<Button>(R.id.buton_seekbar_left_j).setEnabled(true)
        findViewById<Button>(R.id.buton_seekbar_left_ja).setEnabled(true)

        findViewById<Button>(R.id.buton_seekbar_right_ja).setEnabled(true)
        findViewById<Button>(R.id.buton_seekbar_right_j).setEnabled(true)

        findViewById<Button>(R.id.buton_seekbar_left_j).setBackgroundResource(R.mipmap.new_set_j)
        findViewById<Button>(R.id.buton_seekbar_left_ja).setBackgroundResource(R.mipmap.new_set_ja)
        findViewById<Button>(R.id.buton_seekbar_right_j).setBackgroundResource(R.mipmap.new_set_j)
        findViewById<Button>(R.id.buton_seekbar_right_ja).setBackgroundResource(R.mipmap.new_set_ja)
    }

    /**
     * 单个开 M
     */
    fun setMButton() {
        // Left side only: the right seek bar ignores touch and the right buttons are disabled and
        // use the "_dis" backgrounds.
        mySeekBar_left?.setTouch(true)
        mySeekBar_right?.setTouch(false)
        findViewById<Button>(R.id.buton_seekbar_left_j).setEnabled(true)
        findViewById<Button>(R.id.buton_seekbar_left_ja).setEnabled(true)

        findViewById<Button>(R.id.buton_seekbar_right_ja).setEnabled(false)
        findViewById<Button>(R.id.buton_seekbar_right_j).setEnabled(false)

        findViewById<Button>(R.id.buton_seekbar_left_j).setBackgroundResource(R.mipmap.new_set_j)
        findViewById<Button>(R.id.buton_seekbar_left_ja).setBackgroundResource(R.mipmap.new_set_ja)
        findViewById<Button>(R.id.buton_seekbar_right_j).setBackgroundResource(R.mipmap.new_set_j_dis)
        findViewById<Button>(R.id.buton_seekbar_right_ja).setBackgroundResource(R.mipmap.new_set_ja_dis)
    }

    /**
     * 单个开 N
     */
    fun setNButton() {
        // Right side only: the mirror of setMButton.
        mySeekBar_left?.setTouch(false)
        mySeekBar_right?.setTouch(true)
        findViewById<Button>(R.id.buton_seekbar_left_j).setEnabled(false)
        findViewById<Button>(R.id.buton_seekbar_left_ja).setEnabled(false)

        findViewById<Button>(R.id.buton_seekbar_right_ja).setEnabled(true)
        findViewById<Button>(R.id.buton_seekbar_right_j).setEnabled(true)

        findViewById<Button>(R.id.buton_seekbar_left_j).setBackgroundResource(R.mipmap.new_set_j_dis)
        findViewById<Button>(R.id.buton_seekbar_left_ja).setBackgroundResource(R.mipmap.new_set_ja_dis)
        findViewById<Button>(R.id.buton_seekbar_right_j).setBackgroundResource(R.mipmap.new_set_j)
        findViewById<Button>(R.id.buton_seekbar_right_ja).setBackgroundResource(R.mipmap.new_set_ja)
    }


    /**
     * Every button is ignored while the stored "mode" is 1. The value is read from SP on each
     * click, so a setColdMode change applies at the next press.
     */
    override fun onClick(v: View?) {
        val mode = SP.getInstance()?.GetData(BaseApplication.getInstance(), "mode", 0) as Int
        when (v?.id) {
//            左侧+
            R.id.buton_seekbar_left_ja -> if (mode != 1) {
                var ljaSet = mLeftSetTempC
                if (mUnit == "\u00B0F") {
                    ljaSet = mLeftSetTempF
                }
                ljaSet = ljaSet + 1
                // A step past the range, or up from the -100 that means no status yet, is refused.
                // The limits are in the current unit, so they change with setTemperatureUnit*.
                if (mLeftSetTempC != -100 && ljaSet <= mTempMax) {
                    mySeekBar_left?.setProgress(ljaSet, getSetProgress(ljaSet), 0)
                    gotosetLeftTem(ljaSet)

                }
                // The follow-up coupling runs on this thread 300 ms later, after the write above,
                // so it sees the set points just stored.
                Handler().postDelayed(Runnable {
                    Log.e("HandlerExample", "6毫秒已过，执行操作")
                    modifiedTemperature()
                }, 300)
            }
//            左侧-
            R.id.buton_seekbar_left_j -> if (mode != 1) {
                var jSet = mLeftSetTempC
                if (mUnit == "\u00B0F") {
                    jSet = mLeftSetTempF
                }
                jSet = jSet - 1
                // No -100 check is needed here: from -100, one step down gives -101, which is
                // below every minimum set in the shown code, so the press is refused.
                if (jSet >= mTempMin) {
                    mySeekBar_left?.setProgress(jSet, getSetProgress(jSet), 0)
                    gotosetLeftTem(jSet)
                }
                Handler().postDelayed(Runnable {
                    Log.e("HandlerExample", "6毫秒已过，执行操作")
                    modifiedTemperature_ja()
                }, 300)
            }
//            右侧+
            R.id.buton_seekbar_right_ja -> if (mode != 1) {
                // Right "+": same range and -100 rule as the left, against mTempMaxRight. The
                // frame is built inline and resends the stored left set point.
                var jaSet = mRightSetTempC
                if (mUnit == "\u00B0F")
                    jaSet = mRightSetTempF

                jaSet = jaSet + 1
                if (mRightSetTempC != -100 && jaSet <= mTempMaxRight) {
                    mySeekBar_right?.setProgress(jaSet, getSetProgressRight(jaSet), 0)
                    val setR = BleVersionHelper.byteToHexProxy(jaSet)
                    val setoldT = if (mUnit == "\u00B0F")
                        mLeftSetTempF
                    else
                        mLeftSetTempC
                    val setL = BleVersionHelper.byteToHexProxy(setoldT)
                    val unitHex = getTemperatureUnit()
                    val value = "03" + setL + setR + unitHex

                    writeData(value)

                    if (mUnit == "\u00B0F") {
                        mRightSetTempF = jaSet
                    } else {
                        mRightSetTempC = jaSet
                    }
                }
                Handler().postDelayed(Runnable {
                    Log.e("HandlerExample", "6毫秒已过，执行操作")
                    modifiedTemperature()
                }, 300)
            }
//            右侧-
            R.id.buton_seekbar_right_j -> if (mode != 1) {
                var rjSet = mRightSetTempC
                if (mUnit == "\u00B0F")
                    rjSet = mRightSetTempF
                rjSet = rjSet - 1
                // Right "-" only checks the lower right limit, then resends the stored left value
                // with the new right value.
                if (rjSet >= mTempMinRight) {
                    mySeekBar_right?.setProgress(rjSet, getSetProgressRight(rjSet), 0)
                    val setR = BleVersionHelper.byteToHexProxy(rjSet)
                    val setoldT = if (mUnit == "\u00B0F")
                        mLeftSetTempF
                    else
                        mLeftSetTempC
                    val setL = BleVersionHelper.byteToHexProxy(setoldT)
                    val unitHex = getTemperatureUnit()
                    val value = "03" + setL + setR + unitHex

                    writeData(value)

                    if (mUnit == "\u00B0F") {
                        mRightSetTempF = rjSet
                    } else {
                        mRightSetTempC = rjSet
                    }
                }
                Handler().postDelayed(Runnable {
                    Log.e("HandlerExample", "6毫秒已过，执行操作")
                    // Only the right "-" uses modifiedTemperature_j, which lowers the left toward
                    // the right.
                    modifiedTemperature_j()
                }, 300)
            }
        }
    }


    private fun gotosetLeftTem(upsetValue: Int) {

        val setL = BleNewTwelveVersionHelper.byteToHexProxy(upsetValue)

        val setoldT = if (mUnit == "\u00B0F")
            mRightSetTempF
        else
            mRightSetTempC
        val setR = BleNewTwelveVersionHelper.byteToHexProxy(setoldT)
        val unitHex = getTemperatureUnit()
        // Frame layout: "03", then the left (大室) set point, then the right set point, then the
        // unit from getTemperatureUnit, each as hex from byteToHexProxy. Every write in this class
        // uses this order. Here the left takes upsetValue and the
        // right resends the stored right value, so only the left changes.
        val value = "03" + setL + setR + unitHex

        writeData(value)

        // The stored left value is updated after the write; the later coupling passes rely on it.
        if (mUnit == "\u00B0F") {
            mLeftSetTempF = upsetValue
        } else {
            mLeftSetTempC = upsetValue
        }
    }



    override fun onShowLoadingDialog() {
    }

    /**
     * Hides the base loading dialog; the matching show callback does nothing, so no dialog is
     * opened from here.
     */
    override fun onHideLoadingDialog() {
        hideLoadingDialog()
    }


    /**
     * Both read results and notifications go through the same parser with this activity, so either
     * path can update the set points, limits and labels.
     */
    override fun onReadSuccess(data: ByteArray?) {
        BleNewTwelveVersionHelper.parseReadDataProxy(data, this)
    }

    /**
     * Both disconnect outcomes close the screen the same way.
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
        BleNewTwelveVersionHelper.parseReadDataProxy(data, this)
    }

    override fun onNotifySuccess() {
        // While the left max label still shows "-", which setLeftTemperature replaces with
        // "${mTempMax}$mUnit", a successful notify re-runs onResume and with it initData and
        // read().
        if ("-".equals(findViewById<TextView>(R.id.double_left_max).text.toString()))
            onResume()
    }

    override fun onWriteFailure(msg: String?) {

    }

    override fun onNotifyFailure(msg: String?) {
    }

    override fun onReadFailure(msg: String?) {
    }

    @Subscribe
    fun onBleDisconnectEvent(event: BleDisconnectEvent) {
        // A disconnect started by this app only logs. Any other disconnect shows a dialog whose
        // button detaches the presenter and closes the screen.
        if (event.isActiveDisConnected()) {
            CarLog.e(" onDisConnected 蓝牙连接主动断开")
        } else {
            CarLog.e(" onDisConnected 蓝牙连接断开")
            mPromptDialog = PromptDialog(this@BleNewTwelveMainActivity).setDialogTitle(R.string.common_dialog_title)
                    .setContent(R.string.common_disconnect).setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                override fun onClick(dialog: Dialog, view: View) {
                    dialog.dismiss()
                    onDetachView()
                    finish()
                }
            })
            mPromptDialog?.show()
        }
    }

    fun setCharge(charge: Int) {
    }

    fun setVersion() {
    }

    //    大室温度
    fun setLeftFourTemperature(actualT: Int, setT: Int, inUnit: Int, isSetActual: Boolean = false) {
        // The actual temperature changes only when isSetActual is true; otherwise only the set
        // point is handled.
        if (isSetActual) {
            mLeftActualTempC = actualT
            // Integer math truncates toward zero. Example: actual -18 °C gives 9 * -18 = -162, and
            // -162 / 5 = -32; adding 32 gives 0 °F.
            mLeftActualTempF = 9 * actualT / 5 + 32
        }

        when (inUnit) {
            // A set point of -100 is skipped, so the "no value" marker never overwrites a stored
            // set point. inUnit 0 means the value is in °C and 1 in °F; any other value changes
            // nothing.
            0 -> if (setT != -100) {
                mLeftSetTempC = setT
                mLeftSetTempF = 9 * setT / 5 + 32
            }
            1 -> if (setT != -100) {
                mLeftSetTempF = setT
                // The round trip can drift by one degree. Example: 4 °C → 9*4/5 + 32 = 39 °F, and
                // 39 °F → 5*7/9 = 3 °C.
                mLeftSetTempC = 5 * (setT - 32) / 9
            }
            else -> {}
        }

        CarLog.e("four temperature is actualC = $mLeftActualTempC actualF = $mLeftActualTempF setC = $mLeftSetTempC setF = $mLeftSetTempF")
    }


    /**
     * Right-side twin of setLeftFourTemperature, with the same -100 rule, unit codes and
     * truncating conversion.
     */
    fun setRightFourTemperature(actualT: Int, setT: Int, inUnit: Int, isSetActual: Boolean = false) {
        if (isSetActual) {
            mRightActualTempC = actualT
            mRightActualTempF = 9 * actualT / 5 + 32
        }
        when (inUnit) {
            0 -> if (setT != -100) {
                mRightSetTempC = setT
                mRightSetTempF = 9 * setT / 5 + 32
            }
            1 -> if (setT != -100) {
                mRightSetTempF = setT
                mRightSetTempC = 5 * (setT - 32) / 9
            }
            else -> {}
        }
        CarLog.e("four temperature is actualC = $mRightActualTempC actualF = $mRightActualTempF setC = $mRightSetTempC setF =$mRightSetTempF")
    }


    fun setUIDifferent() {
        // Hides tv_leftwd only when BleNewDoubleVersionHelper reports VERSION_FIVE.
        if (BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_FIVE) {
            findViewById<TextView>(R.id.tv_leftwd).visibility = View.INVISIBLE
        }
    }

    //    温度制度
    fun setTemperatureUnit(unit: Int) {
        // Fixed limits: -22..10 for °C and -8..50 for °F, the same on both sides. A unit code
        // other than 0 or 1 leaves the unit and limits as they were.
        when (unit) {
            0 -> {
                //摄氏度
                mUnit = "\u00B0C"
                mTempMin = -22
                mTempMax = 10
                mTempMinRight = -22
                mTempMaxRight = 10
            }
            1 -> {
                //华氏度
                mUnit = "\u00B0F"
                mTempMin = -8
                mTempMax = 50
                mTempMinRight = -8
                mTempMaxRight = 50
            }
            else -> {}
        }
    }

    //    歌温度制度
    fun setTemperatureUnitV2(unit: Int) {
        // Same as setTemperatureUnit, but the limits come from BleNewDoubleVersionHelper, and both
        // sides share one range.
        when (unit) {
            0 -> {
                //摄氏度
                mUnit = "\u00B0C"
                mTempMin = BleNewDoubleVersionHelper.cMin
                mTempMax = BleNewDoubleVersionHelper.cMax
                mTempMinRight = BleNewDoubleVersionHelper.cMin
                mTempMaxRight = BleNewDoubleVersionHelper.cMax
            }
            1 -> {
                //华氏度
                mUnit = "\u00B0F"
                mTempMax = BleNewDoubleVersionHelper.fMax
                mTempMin = BleNewDoubleVersionHelper.fMin
                mTempMaxRight = BleNewDoubleVersionHelper.fMax
                mTempMinRight = BleNewDoubleVersionHelper.fMin
            }
            else -> {}
        }
    }

    //    歌温度制度V4
    fun setTemperatureUnitV4(unit: Int) {
        // Unlike the other variants, the sides get different ranges: the left uses the *Big limits
        // and the right the *Small limits.
        when (unit) {
            0 -> {
                //摄氏度
                mUnit = "\u00B0C"
                mTempMin = BleNewDoubleVersionHelper.cMinBig
                mTempMax = BleNewDoubleVersionHelper.cMaxBig
                mTempMinRight = BleNewDoubleVersionHelper.cMinSmall
                mTempMaxRight = BleNewDoubleVersionHelper.cMaxSmall
            }
            1 -> {
                //华氏度
                mUnit = "\u00B0F"
                mTempMax = BleNewDoubleVersionHelper.fMaxBig
                mTempMin = BleNewDoubleVersionHelper.fMinBig
                mTempMaxRight = BleNewDoubleVersionHelper.fMaxSmall
                mTempMinRight = BleNewDoubleVersionHelper.fMinSmall
            }
            else -> {}
        }
    }

    //    歌温度制度V6
    fun setTemperatureUnitV6(unit: Int) {
        // Same pattern, with both sides using the V6 limits.
        when (unit) {
            0 -> {
                //摄氏度
                mUnit = "\u00B0C"
                mTempMin = BleNewDoubleVersionHelper.cMinV6
                mTempMax = BleNewDoubleVersionHelper.cMaxV6
                mTempMinRight = BleNewDoubleVersionHelper.cMinV6
                mTempMaxRight = BleNewDoubleVersionHelper.cMaxV6
            }
            1 -> {
                //华氏度
                mUnit = "\u00B0F"
                mTempMax = BleNewDoubleVersionHelper.fMaxV6
                mTempMin = BleNewDoubleVersionHelper.fMinV6
                mTempMaxRight = BleNewDoubleVersionHelper.fMaxV6
                mTempMinRight = BleNewDoubleVersionHelper.fMinV6
            }
            else -> {}
        }
    }

    //    歌温度制度V8
    fun setTemperatureUnitV8(unit: Int) {
        // Same pattern, with both sides using the V8 limits.
        when (unit) {
            0 -> {
                //摄氏度
                mUnit = "\u00B0C"
                mTempMin = BleNewDoubleVersionHelper.cMinV8
                mTempMax = BleNewDoubleVersionHelper.cMaxV8
                mTempMinRight = BleNewDoubleVersionHelper.cMinV8
                mTempMaxRight = BleNewDoubleVersionHelper.cMaxV8
            }
            1 -> {
                //华氏度
                mUnit = "\u00B0F"
                mTempMax = BleNewDoubleVersionHelper.fMaxV8
                mTempMin = BleNewDoubleVersionHelper.fMinV8
                mTempMaxRight = BleNewDoubleVersionHelper.fMaxV8
                mTempMinRight = BleNewDoubleVersionHelper.fMinV8
            }
            else -> {}
        }
    }

//    歌温度制度V9
    fun setTemperatureUnitV9(unit: Int) {
        // Same pattern, with both sides using the V9 limits.
        when (unit) {
            0 -> {
                //摄氏度
                mUnit = "\u00B0C"
                mTempMin = BleNewDoubleVersionHelper.cMinV9
                mTempMax = BleNewDoubleVersionHelper.cMaxV9
                mTempMinRight = BleNewDoubleVersionHelper.cMinV9
                mTempMaxRight = BleNewDoubleVersionHelper.cMaxV9
            }
            1 -> {
                //华氏度
                mUnit = "\u00B0F"
                mTempMax = BleNewDoubleVersionHelper.fMaxV9
                mTempMin = BleNewDoubleVersionHelper.fMinV9
                mTempMaxRight = BleNewDoubleVersionHelper.fMaxV9
                mTempMinRight = BleNewDoubleVersionHelper.fMinV9
            }
            else -> {}
        }
    }

    /**
     * Draws the left side in the current unit: seek bar, range labels and actual temperature. It
     * then saves the set point, unit and limits to SP.
     */
    fun setLeftTemperature() {
        var actualT = mLeftActualTempC
        var setT = mLeftSetTempC
        if (mUnit == "\u00B0F") {
            actualT = mLeftActualTempF
            setT = mLeftSetTempF
        }
        Log.e("=======大室设置温度",setT.toString())
        // Same progress mapping as elsewhere, but with 1 as the last argument where the
        // user-driven paths pass 0.
        mySeekBar_left?.setProgress(setT, getSetProgress(setT), 1)
        findViewById<TextView>(R.id.double_left_min).setText("${mTempMin}$mUnit")
        findViewById<TextView>(R.id.double_left_max).setText("${mTempMax}$mUnit")
        // Checks the Celsius actual value even in °F mode. These values are the codes
        // showTemperatureNTCDialog maps to F1–F8; for them the label shows the error text and a
        // dialog opens on each call while the value stays.
        val warnings = mLeftActualTempC
        if (warnings == 127 || warnings == 126 || warnings == 32767 || warnings == 32766 || warnings == 120 || warnings == 121 || warnings == 122 || warnings == 123 || warnings == 124 || warnings == 125 || warnings == 119) {
            findViewById<TextView>(R.id.tex_max_tem).setText(getString(R.string.error))
            showTemperatureNTCDialog(mLeftActualTempC)
        }else{
            findViewById<TextView>(R.id.tex_max_tem).setText("${actualT}$mUnit")
        }


        // These keys match the ones the left seek-bar listener writes ("setT"), so SP holds the
        // latest set point from either path.
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "setT", setT)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "setunit", mUnit)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "mTempMin", mTempMin)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "mTempMax", mTempMax)
    }

    fun setColdMode(mode: Int) {
        // Stores the mode in SP so initClick and onClick can read it. Mode 2 changes nothing and
        // is not stored; any other value is ignored.
        when (mode) {
            0 -> {
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 0)
            }
            1 -> {
                // Mode 1 forces presets in °C: left 4, and right -18 when BleVersionHelper reports
                // VERSION_FOUR, otherwise 4. The actual values are not touched, since isSetActual
                // stays false. The labels are not redrawn here.
                setLeftFourTemperature(-100, 4, 0)
                if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FOUR) {
                    setRightFourTemperature(-100, -18, 0)
                } else {
                    setRightFourTemperature(-100, 4, 0)
                }
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 1)

                findViewById<TextView>(R.id.set_tel_unit).visibility = View.VISIBLE
                findViewById<Button>(R.id.buton_seekbar_left_j).setBackgroundResource(R.mipmap.new_set_j_dis)
                findViewById<Button>(R.id.buton_seekbar_left_ja).setBackgroundResource(R.mipmap.new_set_ja_dis)
                findViewById<Button>(R.id.buton_seekbar_right_j).setBackgroundResource(R.mipmap.new_set_j_dis)
                findViewById<Button>(R.id.buton_seekbar_right_ja).setBackgroundResource(R.mipmap.new_set_ja_dis)
                mySeekBar_left!!.setTouch(false)
                mySeekBar_right!!.setTouch(false)
            }
            2 -> {}
            // Modes 3 and 4 make both seek bars accept touch again; mode 4 also shows the unit
            // label.
            3 -> {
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
            else -> {}
        }
    }

    /**
     * Right-side twin of setLeftTemperature. It writes tv_right_v, so it replaces a "—" set by
     * setBoxType(1), and the coupling checks that look for "—" then apply again.
     */
    fun setRightTemperature() {
        var actualT = mRightActualTempC
        var setT = mRightSetTempC
        if (mUnit == "\u00B0F") {
            actualT = mRightActualTempF
            setT = mRightSetTempF
        }
        Log.e("=======小室设置温度",setT.toString())
        mySeekBar_right?.setProgress(setT, getSetProgressRight(setT), 1)
        findViewById<TextView>(R.id.double_right_min).setText("${mTempMinRight}$mUnit")
        findViewById<TextView>(R.id.double_right_max).setText("${mTempMaxRight}$mUnit")
        val warnings = mRightActualTempC
        if (warnings == 127 || warnings == 126 || warnings == 32767 || warnings == 32766 || warnings == 120 || warnings == 121 || warnings == 122 || warnings == 123 || warnings == 124 || warnings == 125 || warnings == 119) {
            findViewById<TextView>(R.id.tv_right_v).setText(getString(R.string.error))
            showTemperatureNTCDialog(mRightActualTempC)
        }else{
            findViewById<TextView>(R.id.tv_right_v).setText("${actualT}$mUnit")
        }


        SP.getInstance()?.PutData(BaseApplication.getInstance(), "setRightT", setT)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "setunit", mUnit)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "mTempMinRight", mTempMinRight)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "mTempMaxRight", mTempMaxRight)
    }


    fun setColdModeV6(m: Int) {
        // On VERSION_SIX firmware in the hot work mode, the request is treated as 0, so the
        // presets below are not applied.
        val data = if (BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_SIX &&
                BleNewDoubleVersionHelper.mWorkMode == BleNewDoubleVersionHelper.WORK_MODE_HOT) {
            0
        } else m
        when (data) {
            0 -> {
                mCurrentIsEcoMode = false
                enableSetTemperature(true)
                //关闭ECO模式
            }
            // Applies the same presets as setColdMode's mode 1, using BleNewDoubleVersionHelper's
            // firmware version. Unlike setColdMode, it redraws both sides at once.
            1 -> {
                mCurrentIsEcoMode = true
                enableSetTemperature(false)
                setLeftFourTemperature(-100, 4, 0)
                if (BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_FOUR) {
                    setRightFourTemperature(-100, -18, 0)
                } else {
                    setRightFourTemperature(-100, 4, 0)
                }
                setLeftTemperature()
                setRightTemperature()
            }
            else -> {}
        }
    }

    fun setSaveLevel(level: Int) {
        // Stores level 0, 1 or 2 as "voltage" 1, 2 or 3; other levels store nothing.
        when (level) {
            0 -> {
                //节能电压
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "voltage", 1)

            }
            1 -> {
                //标准电压
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "voltage", 2)
            }
            2 -> {
                //静音电压
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "voltage", 3)

            }
            else -> {}
        }
    }
    
    fun setBoxType(vType: Int) {
        if (vType == 1){
            // Type 1 disables the right side: the "—" text here is the marker every coupling
            // method and the right listener check. setMButton blocks the right controls.
            findViewById<TextView>(R.id.tv_right_v).setText("—")
            findViewById<MySeekBar>(R.id.seek_bar_right).setBgColor(1)
            setMButton()
            findViewById<TextView>(R.id.double_right_min)
                    .setTextColor(getColor(R.color.set_item_line_bg_color))
            findViewById<TextView>(R.id.double_right_max)
                    .setTextColor(getColor(R.color.set_item_line_bg_color))
            findViewById<LinearLayout>(R.id.layout_set_ssk)
                    .setBackgroundResource(R.drawable.new_page_main_bg_double_icon_dis)
        }else{
            // Any other type restores both sides through setDoubleButton. The right label is not
            // rewritten here; it stays "—" until setRightTemperature runs.
            findViewById<TextView>(R.id.tv_leftwds).visibility = View.VISIBLE
            findViewById<MySeekBar>(R.id.seek_bar_left).isEnabled = true
            findViewById<MySeekBar>(R.id.seek_bar_right).setBgColor(0)
            findViewById<TextView>(R.id.double_right_min)
                    .setTextColor(getColor(R.color.set_item_btn_bg_color))
            findViewById<TextView>(R.id.double_right_max)
                    .setTextColor(getColor(R.color.set_item_btn_bg_color))
            findViewById<LinearLayout>(R.id.layout_set_ssk)
                    .setBackgroundResource(R.drawable.new_page_main_bg_double_icon)
            setDoubleButton()
        }
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) as is.
     */
    fun setRightSeekBarVisible(visible: Int) {
        findViewById<ConstraintLayout>(R.id.cl_right_seekbar).visibility = visible
    }

    private fun enableSetTemperature(enable: Boolean = true) {
        if (enable) {
            if (BleNewDoubleVersionHelper.mBoxType == BleNewDoubleVersionHelper.TYPE_BOTH
                || BleNewDoubleVersionHelper.mBoxType == BleNewDoubleVersionHelper.TYPE_LEFT) {
            } else if (BleNewDoubleVersionHelper.mBoxType == BleNewDoubleVersionHelper.TYPE_RIGHT) {
            }
        }
    }

    /**
     * 获取页面展示温度单位 0是摄氏度，1是华氏度
     */
    private fun getTemperatureUnit(inUnit: String = mUnit): String {
        // The last field of every frame: "00" for °C, "01" for °F, and "00" for any other unit
        // string. It always reads mUnit.
        return when (mUnit) {
            "\u00B0C" -> "00"
            "\u00B0F" -> "01"
            else -> "00"
        }
    }

    /**
     * 获取当前温度对应在进度条上的位置
     */
    private fun getSetProgress(setT: Int): Int {
        // Maps a set point to 0–100 on the left bar. Example in °C (-22..10): -18 gives 100*4/32 =
        // 12.5, truncated to 12.
        return (100f * (setT - mTempMin) / (mTempMax - mTempMin).toFloat()).toInt()
    }

    private fun getSetProgressRight(setT: Int): Int {
        // Same mapping, over the right limits.
        return (100f * (setT - mTempMinRight) / (mTempMaxRight - mTempMinRight).toFloat()).toInt()
    }

    /**
     * 根据进度条位置获取当前温度
     */
    private fun getTemperatureFromProgress(progress: Int): Int {
        // Inverse of getSetProgress, with truncation toward zero. Example in °C: progress 12 gives
        // 32*12/100 - 22 = -18.16, then -18; progress 50 gives -6.
        return ((mTempMax - mTempMin) * progress / 100f + mTempMin).toInt()
    }

    private fun getTemperatureFromProgressRight(progress: Int): Int {
        // Same inverse, over the right limits.
        return ((mTempMaxRight - mTempMinRight) * progress / 100f + mTempMinRight).toInt()
    }

    private fun showTemperatureNTCDialog(type: Int) {
        // Values with no case keep the defaults, "F1" and ntc_error. The code string becomes the
        // dialog title.
        var code = "F1"
        var message = getString(R.string.ntc_error)
        when (type) {
            127, 32767 -> {
                code = "F1"
                message = getString(R.string.ntc_error)
            }
            119 -> {
                code = "F2"
                message = getString(R.string.error_compress)
            }
            120 -> {
                code = "F3"
                message = getString(R.string.error_elect_c)
            }
            121 -> {
                code = "F4"
                message = getString(R.string.error_electb)
            }
            122 -> {
                code = "F5"
                message = getString(R.string.error_electa)
            }
            123 -> {
                code = "F6"
                message = getString(R.string.error_elect9)
            }
            124 -> {
                code = "F7"
                message = getString(R.string.error_elect8)
            }
            125 -> {
                code = "F8"
                message = getString(R.string.error_elect)
            }
            126,32766 -> {
                code = "F2~F8"
                message = getString(R.string.error_compressinfo)
            }
        }
        // A new dialog is created on every call and is not kept in a field, so repeated calls can
        // stack dialogs.
        val dialog = PromptDialog(this@BleNewTwelveMainActivity).setDialogTitle(code).setContent(message).setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
            override fun onClick(dialog: Dialog, view: View) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * initData runs on every resume, so the title, presenter view, read request, button states and
     * listeners are all rebuilt each time the screen returns.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }
}
