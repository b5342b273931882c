/*
 * Decodes status frames read from a BLE device, picks a byte layout from the firmware version
 * carried in the frame, and pushes the decoded values into BleNewOneMainActivity. It also takes
 * frames that were written to the device and mirrors their set temperature, unit or work mode onto
 * the same screen. State is shared through this singleton: parseReadDataProxy sets mFirmVersion,
 * which later decides the write parser, the temperature encoding in byteToHexProxy and every range
 * getter. A valid read frame must therefore arrive first; until then the version-one paths and
 * non-hot ranges apply.
 */
package com.briterio.carrefrigerator.module.ble.helper

import android.view.View
import com.briterio.base.kotlin.base.BaseApplication
import com.briterio.carrefrigerator.module.ble.BleNewOneMainActivity
import com.briterio.carrefrigerator.utils.CarLog
import com.briterio.carrefrigerator.utils.HexUtil
import com.briterio.carrefrigerator.widget.SP

object BleNewOneVersionHelper{
    /**
     * VERSION_ONE is 0x00, while the other constants equal their own number; it is assigned for
     * 13-byte frames rather than matched against a version byte.
     */
    var VERSION_ONE : Int = 0x00
    var VERSION_TWO : Int = 0x02
    var VERSION_THREE : Int = 0x03
    var VERSION_FOUR : Int = 0x04
    var VERSION_FIVE : Int = 0x05
    var VERSION_SIX : Int = 0x06
    var VERSION_SEVEN : Int = 0x07
    var VERSION_EIGHT : Int = 0x08
    var VERSION_NINE : Int = 0x09
    var VERSION_TEN : Int = 0x0A
    /**
     * Box selector values; mBoxType holds one of these or whatever raw byte arrives in write
     * command 6 for versions 3 and 4.
     */
    public var TYPE_BOTH :Byte= 0x00
    public var TYPE_LEFT :Byte = 0x01
    public var TYPE_RIGHT :Byte = 0x02

    /**
     * Set only in parseReadDataProxy, from frame length or the version byte, including values with
     * no matching constant. Stays VERSION_ONE until the first frame passes the checksum.
     */
    var mFirmVersion : Int = VERSION_ONE;
    /**
     * Overwritten with the raw byte of write command 6 on versions 3 and 4; no other code here
     * assigns it.
     */
    var mBoxType : Byte = TYPE_LEFT;

    /**
     * 判断是否为热胆版本（固件版本为2）
     */
    fun isHotVersion():Boolean{
        // Version 2 is the only version treated as hot. This choice drives CMax/FMax, the
        // multi-byte encoding in byteToHexProxy and the first branch of parseWriteDataProxy.
        return mFirmVersion == VERSION_TWO
    }

    /**
     * Upper limit by version: 60 on the hot version, 10 otherwise. FMax holds the matching
     * converted value, since 60 °C is 140 °F and 10 °C is 50 °F.
     */
    val CMax : Int get(){
        return if(isHotVersion()){
            60
        }else{
            10
        }
    }

    val FMax : Int get(){
        return if(isHotVersion()){
            140
        }else{
            50
        }
    }

    /**
     * Fixed lower limit; FMin's -8 is -22 °C converted (-7.6 °F) and rounded.
     */
    val CMin : Int get(){
        return -22
    }

    val FMin : Int get(){
        return -8
    }

    /**
     * Byte values of the work mode as they appear at index 11 of a version-6 read frame and at
     * index 3 of write command 6.
     */
    var WORK_MODE_HOT : Byte = 0x01
    var WORK_MODE_COLD : Byte = 0x00
    /**
     * Changed by the version-6 read parser and by write command 6 on versions 6, 8, 9 and 10. The
     * range getters only consult it together with VERSION_SIX, and it keeps its last value when
     * the version changes.
     */
    var mWorkMode : Byte = WORK_MODE_COLD  //部分版本有不同的工作模式需要区分
    /*****************************************************************************/
    val CMaxBig : Int get(){
        // Three cases: version 4 gives 5, version 6 in hot mode gives 50, and everything else
        // gives 10. For example, mFirmVersion 6 with mWorkMode 0x01 returns 50, and with mWorkMode
        // 0x00 returns 10.
        return if(mFirmVersion == VERSION_FOUR){
            5
        }else if(mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT){
            50
        }else{
            10
        }
    }

    /**
     * Lower end that pairs with CMaxBig. On version 4 the range is 0..5, on version 6 hot it is
     * 18..50, and otherwise it is -22..10.
     */
    val CMinBig : Int get(){
        return if(mFirmVersion == VERSION_FOUR){
            0
        }else if(mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT){
            18
        }else{
            -22
        }
    }

    /**
     * Only version 4 narrows this limit. Its small range becomes -22..-18, while every other
     * version keeps -22..10.
     */
    val CMaxSmall : Int get(){
        return if(mFirmVersion == VERSION_FOUR){
            -18
        }else{
            10
        }
    }

    val CMinSmall : Int get(){
        return -22
    }

    /**
     * Fahrenheit twin of CMaxBig: 5 °C gives 41 °F and 50 °C gives 122 °F, with 50 for the default
     * 10 °C.
     */
    val FMaxBig : Int get(){
        return if(mFirmVersion == VERSION_FOUR){
            41
        }else if(mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT){
            122
        }else {
            50
        }
    }

    /**
     * Fahrenheit twin of CMinBig: 0 °C gives 32 °F, and 18 °C gives 64.4 °F, which is truncated to
     * 64. The default is -8.
     */
    val FMinBig : Int get(){
        return if(mFirmVersion == VERSION_FOUR){
            32
        }else if(mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) {
            64
        }else{
            -8
        }
    }

    /**
     * Version 4's -18 °C is -0.4 °F, so the small-box upper limit is 0; other versions get 50.
     */
    val FMaxSmall : Int get(){
        return if(mFirmVersion == VERSION_FOUR){
            0
        }else{
            50
        }
    }

    val FMinSmall : Int get(){
        return -8
    }
    /*******************************************************************/
    val CMaxV6 : Int get(){
        // Same numbers as the Big getters for version 6, but without the version-4 case. A
        // version-4 device therefore gets 10 here, not 5.
        return if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT){
            50
        }else{
            10
        }
    }

    val CMinV6 : Int get(){
        return if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT){
            18
        }else{
            -22
        }
    }

    val FMaxV6 : Int get(){
        return if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT){
            122
        }else{
            50
        }
    }

    val FMinV6 : Int get(){
        return if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT){
            64
        }else{
            -8
        }
    }

    /**
     * Version-8 range is -20..20 °C. The F getters convert it: 20 °C gives 68 °F and -20 °C gives
     * -4 °F.
     */
    val CMaxV8 : Int get(){
        return 20
    }

    val CMinV8 : Int get(){
        return -20
    }

    val FMaxV8 : Int get(){
        return 68
    }

    val FMinV8 : Int get(){
        return -4
    }

    /**
     * Version 9 shares version 8's upper limit of 20 °C / 68 °F but keeps the lower -22 °C / -8
     * °F.
     */
    val CMaxV9 : Int get(){
        return 20
    }

    val CMinV9 : Int get(){
        return -22
    }

    val FMaxV9 : Int get(){
        return 68
    }

    val FMinV9 : Int get(){
        return -8
    }

    /**
     * Version-10 range is -10..10 °C. FMinV10's 14 is -10 °C converted, and 50 is 10 °C converted.
     */
    val CMaxV10 : Int get(){
        return 10
    }

    val CMinV10 : Int get(){
        return -10
    }

    val FMaxV10 : Int get(){
        return 50
    }

    val FMinV10 : Int get(){
        return 14
    }



    /****************************************************************************************************************************************/

    /**
     * 解析读取的数据的入口
     */
    fun parseReadDataProxy(data:ByteArray?, activity: BleNewOneMainActivity){
        // The hex dump only runs on non-empty input, so the !! cannot meet null here.
        if(!checkDataEmpty(data)){
            CarLog.e("parseReadDataProxy",HexUtil.byteArrayToHex(data!!))
        }
        // A frame that fails the checksum changes nothing: mFirmVersion, the saved preference and
        // setVersion all stay untouched.
        if (checkDataCS(data)){
            // A 13-byte frame is taken as the oldest layout, which has no version byte.
            if (data!!.size == 13){ //老版本一代
                mFirmVersion = VERSION_ONE
                parseReadDataV1(data, activity)
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "ble_version", 1)
            }else{
                // The version byte sits just before the checksum byte. In a 16-byte frame, index
                // 13 is the version, 14 the checksum and 15 the last byte. Its value is assigned
                // before parsing so that range getters read during parsing see the new version.
                mFirmVersion = data[data.size-3].toInt()
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "ble_version", mFirmVersion)
                // A version value outside 2..10 selects no parser here, but it stays in
                // mFirmVersion and parseWriteDataProxy then routes writes to the version-1
                // handler.
                if (mFirmVersion == VERSION_TWO){
                    parseReadDataV2(data, activity)
                }else if (mFirmVersion == VERSION_THREE){
                    parseReadDataV3(data, activity)
                }else if (mFirmVersion == VERSION_FOUR){
                    parseReadDataV4(data, activity)
                }else if (mFirmVersion == VERSION_FIVE){
                    parseReadDataV5(data, activity)
                }else if (mFirmVersion == VERSION_SIX){
                    parseReadDataV6(data, activity)
                }else if (mFirmVersion == VERSION_SEVEN){
                    parseReadDataV7(data, activity)
                }else if (mFirmVersion == VERSION_EIGHT){
                    parseReadDataV8(data, activity)
                }else if (mFirmVersion == VERSION_NINE){
                    parseReadDataV9(data, activity)
                }else if (mFirmVersion == VERSION_TEN){
                    parseReadDataV10(data, activity)
                }
            }
            // Called after any checksum-valid frame, even when no parser branch matched.
            activity.setVersion()
        }
    }

    /**
     * 解析读取的数据 -- 版本10
     */
    private fun parseReadDataV10(data: ByteArray, activity: BleNewOneMainActivity){
        // The checksum is checked again here, so the private parsers reject bad input even when
        // called directly. Byte 2 must be 0x01 or 0x02, the same test as wifiReadDataType. Layout:
        // [3] battery level, [4] current temperature or fault code, [5] level count, [6] set
        // temperature, [7] unit, [8] cold mode.
        if (checkDataCS(data)){
            if (data[2] == 0x01.toByte() || data[2] == 0x02.toByte()){
                if (data.size > 11){
                    val elc = data[3].toInt()                  //电池电量
                    var leftActualTemp = data[4].toInt()             //左边当前温度或故障码
                    CarLog.e("当前温度或故障码",data[4].toString())
                    val saveLevel = data[5].toInt()            //档位数
                    val leftSetTemp = data[6].toInt()           //左边设定的温度
                    val unit = data[7].toInt()                 //温度单位
                    val coldMode = data[8]                     //制冷模式

                    // Version 10 is a single-box layout; only the left side is updated, and no
                    // charge value is passed to the activity.
                    activity.setTemperatureUnitV10(unit)
                    activity.setLeftFourTemperature(leftActualTemp,leftSetTemp,unit,true)
                    activity.setColdMode(coldMode.toInt())
                    activity.setSaveLevel(saveLevel)
                    activity.setLeftTemperature()
                }
            }
        }
    }

    /**
     * 解析读取的数据 -- 版本7
     */
    private fun parseReadDataV7(data: ByteArray,activity: BleNewOneMainActivity){
        // Same one-box layout as version 10 for bytes 3..8, followed by an extra byte at index 9.
        if (checkDataCS(data)){
            if (data[2] == 0x01.toByte() || data[2] == 0x02.toByte()){
                if (data.size > 11){
                    val elc = data[3].toInt()                //电池电量
                    var leftActualTemp = data[4].toInt()           //左边当前温度或故障码
                    CarLog.e("当前温度或故障码",data[4].toString())
                    val saveLevel = data[5].toInt()          //档位数
                    val leftSetTemp = data[6].toInt()         //左边设定的温度
                    val unit = data[7].toInt()               //温度单位

                    val coldMode = data[8]                   //制冷模式
                    val bottletype = data[9].toInt()

                    activity.setTemperatureUnitV7(unit)
                    activity.setLeftFourTemperature(leftActualTemp,leftSetTemp,unit,true)
                    activity.setLeftTemperature()
                    activity.setColdMode(coldMode.toInt())
                    activity.setSaveLevel(saveLevel)
                }
            }
        }
    }

    /**
     * 解析读取的数据--版本1
     */
    private fun parseReadDataV1(data: ByteArray, activity:BleNewOneMainActivity){
        // 13-byte layout: [3] battery, [4]/[5] left and right current, [6] level count, [7]/[8]
        // left and right set, [9] unit, [10] cold mode, then checksum and one trailing byte.
        if (checkDataCS(data)){
            if (data[2] == 0x01.toByte() || data[2] == 0x02.toByte()){
                if (data.size > 11){
                    val elc = data[3].toInt()
                    var leftActualTemp = data[4].toInt()                   //左边当前温度
                    var rightActualTemp = data[5].toInt()                  //右边当前温度
                    val saveLevel = data[6].toInt()                  //档位数
                    val leftSetTemp = data[7].toInt()                 //左边设定的温度
                    val rightSetTemp = data[8].toInt()
                    val unit = data[9].toInt()                       //温度单位
                    val coldMode = data[10]                          //制冷模式

                    activity.setTemperatureUnit(unit)
                    activity.setLeftFourTemperature(leftActualTemp,leftSetTemp,unit,true)
                    // The battery level is scaled by 20, so a level of 3 becomes 60 and a level of
                    // 5 becomes 100.
                    activity.setCharge(elc * 20)
                    activity.setColdMode(coldMode.toInt())
                    activity.setSaveLevel(saveLevel)
                    activity.setLeftTemperature()
                }
            }
        }
    }

    /**
     * 解析读取的数据--版本2（左右温度各占2字节）
     */
    private fun parseReadDataV2(data: ByteArray, activity: BleNewOneMainActivity){
        // Temperatures take two bytes each, so every field after index 4 shifts: [4..5] left
        // current, [6..7] right current, [8] level count, [9..10] left set, [11..12] right set,
        // [13] unit, [14] cold mode.
        val bt=ByteArray(2)
        if (checkDataCS(data)){
            if (data[2] == 0x01.toByte() || data[2] == 0x02.toByte()){
                if (data.size > 11){
                    val elc = data[3].toInt()  //电池电量
                    // bt is reused for every field; each copy overwrites it before byteToShort
                    // decodes the pair.
                    System.arraycopy(data,4,bt,0,2)
                    var leftActualTemp = HexUtil.byteToShort(bt)  //左边当前温度
                    System.arraycopy(data,6,bt,0,2)
                    var rightActualTemp = HexUtil.byteToShort(bt) //右边当前温度
                    val saveLevel = data[8].toInt() //档位数
                    System.arraycopy(data,9,bt,0,2)
                    val leftSetTemp = HexUtil.byteToShort(bt) //左边设定的温度
                    System.arraycopy(data,11,bt,0,2)
                    val rightSetTemp =  HexUtil.byteToShort(bt)
                    val unit = data[13].toInt() //温度单位
                    val coldMode = data[14] //制冷模式

                    activity.setTemperatureUnitV2(unit)
                    activity.setLeftFourTemperature(leftActualTemp.toInt(),leftSetTemp.toInt(),unit,true)
                    activity.setRightFourTemperature(rightActualTemp.toInt(),rightSetTemp.toInt(),unit,true)
                    activity.setRightTemperature()
                    activity.setCharge(elc * 20)
                    activity.setColdMode(coldMode.toInt())
                    activity.setSaveLevel(saveLevel)
                    activity.setLeftTemperature()

                }
            }

        }
    }

    /**
     * 解析读取的数据--版本3
     */
    private fun parseReadDataV3(data: ByteArray, activity: BleNewOneMainActivity){
        // Same byte positions as the 13-byte layout, but both left and right values reach the
        // activity.
        if (checkDataCS(data)){
            if (data[2] == 0x01.toByte() || data[2] == 0x02.toByte()){
                if (data.size > 11){
                    val elc = data[3].toInt()  //电池电量
                    var leftActualTemp = data[4].toInt()  //左边当前温度
                    var rightActualTemp = data[5].toInt() //右边当前温度
                    val saveLevel = data[6].toInt() //档位数
                    val leftSetTemp = data[7].toInt() //左边设定的温度
                    val rightSetTemp = data[8].toInt()
                    val unit = data[9].toInt() //温度单位
                    val coldMode = data[10] //制冷模式

                    activity.setTemperatureUnit(unit)
                    activity.setLeftFourTemperature(leftActualTemp,leftSetTemp,unit,true)
                    activity.setRightFourTemperature(rightActualTemp,rightSetTemp,unit,true)
                    activity.setCharge(elc * 20)
                    activity.setColdMode(coldMode.toInt())
                    activity.setSaveLevel(saveLevel)
                    activity.setLeftTemperature()
                    activity.setRightTemperature()
                }
            }
        }
    }

    /**
     * 解析读取的数据 -- 版本4
     */
    private fun parseReadDataV4(data: ByteArray, activity: BleNewOneMainActivity){
        // Identical layout to version 3. Only the unit setter differs (setTemperatureUnitV4), and
        // the activity derives its version-4 ranges from CMaxBig/CMaxSmall.
        if (checkDataCS(data)){
            if (data[2] == 0x01.toByte() || data[2] == 0x02.toByte()){
                if (data.size > 11){
                    val elc = data[3].toInt()  //电池电量
                    var leftActualTemp = data[4].toInt()  //左边当前温度
                    var rightActualTemp = data[5].toInt() //右边当前温度
                    val saveLevel = data[6].toInt() //档位数
                    val leftSetTemp = data[7].toInt() //左边设定的温度
                    val rightSetTemp = data[8].toInt() //右边设定的温度
                    val unit = data[9].toInt() //温度单位
                    val coldMode = data[10] //制冷模式

                    activity.setTemperatureUnitV4(unit)
                    activity.setLeftFourTemperature(leftActualTemp,leftSetTemp,unit,true)
                    activity.setRightFourTemperature(rightActualTemp,rightSetTemp,unit,true)
                    activity.setCharge(elc * 20)
                    activity.setColdMode(coldMode.toInt())
                    activity.setSaveLevel(saveLevel)
                    activity.setLeftTemperature()
                    activity.setRightTemperature()
                }
            }
        }
    }

    /**
     * 解析读取的数据 -- 版本5
     */
    private fun parseReadDataV5(data: ByteArray, activity: BleNewOneMainActivity){
        // Single-box layout: [3] battery, [4] current, [5] level count, [6] set, [7] unit, [8]
        // cold mode.
        if (checkDataCS(data)){
            if (data[2] == 0x01.toByte() || data[2] == 0x02.toByte()){
                if (data.size > 11){
                    val elc = data[3].toInt()  //电池电量
                    var leftActualTemp = data[4].toInt()  //左边当前温度
                    val saveLevel = data[5].toInt() //档位数
                    val leftSetTemp = data[6].toInt() //左边设定的温度
                    val unit = data[7].toInt() //温度单位
                    val coldMode = data[8] //制冷模式

                    activity.setTemperatureUnit(unit)
                    activity.setUIDifferent()//设备V5和其他板本区别在于一个盒子操作
                    activity.setLeftFourTemperature(leftActualTemp,leftSetTemp,unit,true)

                    // The right side is zeroed and its seek bar hidden, so the screen shows one
                    // box.
                    activity.setRightFourTemperature(0,0,unit,true)

                    activity.setCharge(elc * 20)
                    activity.setColdMode(coldMode.toInt())
                    activity.setSaveLevel(saveLevel)
                    activity.setRightSeekBarVisible(View.GONE)
                    activity.setLeftTemperature()
                    activity.setRightTemperature()
                }
            }
        }
    }

    /**
     * 解析读取的数据 -- 版本6
     */
    private fun parseReadDataV6(data: ByteArray, activity: BleNewOneMainActivity){
        // Two-byte temperatures: [4..5] current, [6] level count, [7..8] set, [9] unit, [10] cold
        // mode, [11] work mode.
        val bt=ByteArray(2)
        if (checkDataCS(data)){
            if (data[2] == 0x01.toByte() || data[2] == 0x02.toByte()){
                if (data.size > 11){
                    val elc = data[3].toInt()  //电池电量
                    System.arraycopy(data,4,bt,0,2)
                    var leftActualTemp = HexUtil.byteToShort(bt) //左边当前温度
                    val saveLevel = data[6].toInt() //档位数
                    System.arraycopy(data,7,bt,0,2)
                    val leftSetTemp =  HexUtil.byteToShort(bt) //左边设定的温度
                    val unit = data[9].toInt() //温度单位
                    val coldMode = data[10].toInt() //制冷模式
                    // mWorkMode is stored before any activity call, so range getters queried
                    // during these calls already reflect this frame's mode.
                    mWorkMode = data[11] //工作模式

                    val workMode = mWorkMode.toInt() //工作模式

                    activity.setTemperatureUnitV6(unit)
                    activity.setLeftFourTemperature(leftActualTemp.toInt(),leftSetTemp.toInt(),unit,true)
                    // Version 6 scales the battery level by 25, so a level of 4 becomes 100.
                    activity.setCharge(elc * 25)
                    activity.setColdModeV6(coldMode)
                    activity.setSaveLevel(saveLevel)
                    activity.setWorkMod(workMode)
                    activity.setLeftTemperature()
                }
            }
        }
    }

    /**
     * 解析读取的数据 -- 版本8
     */
    private fun parseReadDataV8(data: ByteArray, activity: BleNewOneMainActivity){
        // Same single-box positions as version 10, with the battery scaled by 25.
        if (checkDataCS(data)){
            if (data[2] == 0x01.toByte() || data[2] == 0x02.toByte()){
                if (data.size > 11){
                    val elc = data[3].toInt()                   //电池电量
                    var leftActualTemp = data[4].toInt()              //左边当前温度或故障码
                    CarLog.e("当前温度或故障码",data[4].toString())
                    val saveLevel = data[5].toInt()             //档位数
                    val leftSetTemp = data[6].toInt()            //左边设定的温度
                    val unit = data[7].toInt()                  //温度单位
                    val coldMode = data[8]                      //制冷模式

                    activity.setTemperatureUnitV8(unit)
                    activity.setLeftFourTemperature(leftActualTemp,leftSetTemp,unit,true)
                    activity.setCharge(elc * 25)
                    activity.setColdMode(coldMode.toInt())
                    activity.setSaveLevel(saveLevel)
                    activity.setLeftTemperature()
                }
            }
        }
    }

    /**
     * 解析读取的数据 -- 版本9
     */
    private fun parseReadDataV9(data: ByteArray, activity: BleNewOneMainActivity){
        // Same layout as version 8; additionally the right side is zeroed and refreshed.
        if (checkDataCS(data)){
            if (data[2] == 0x01.toByte() || data[2] == 0x02.toByte()){
                if (data.size > 11){
                    val elc = data[3].toInt()                   //电池电量
                    var leftActualTemp = data[4].toInt()              //左边当前温度或故障码
                    CarLog.e("当前温度或故障码",data[4].toString())
                    val saveLevel = data[5].toInt()             //档位数
                    val leftSetTemp = data[6].toInt()            //左边设定的温度
                    val unit = data[7].toInt()                  //温度单位
                    val coldMode = data[8]                      //制冷模式

                    activity.setTemperatureUnitV9(unit)
                    activity.setLeftFourTemperature(leftActualTemp,leftSetTemp,unit,true)

                    activity.setRightFourTemperature(0,0,unit,true)
                    activity.setCharge(elc * 25)
                    activity.setColdMode(coldMode.toInt())
                    activity.setSaveLevel(saveLevel)
                    activity.setLeftTemperature()
                    activity.setRightTemperature()
                }
            }
        }
    }

    /**
     * 转16进制的前期处理
     * 热胆版本和版本6以多字节发送，其余版本以1字节发送
     */
    fun byteToHexProxy(temperature : Int) : String{
        // Only non-hot versions other than 6 send one byte: -22 becomes the single byte 0xEA.
        // Versions 2 and 6 encode the whole Int through HexUtil.intToBytes, matching the two-byte
        // temperature fields those versions use.
        return if (!isHotVersion() &&  mFirmVersion != VERSION_SIX){
            HexUtil.byteToHex(temperature.toByte())
        }else{
            HexUtil.byteArrayToHex(HexUtil.intToBytes(temperature))
        }
    }

    /**
     * 解析写数据--版本控制
     */
    fun parseWriteDataProxy(justWrite: ByteArray?, activity: BleNewOneMainActivity){
        // isHotVersion is true only for version 2, so this branch is the version-2 handler.
        if (isHotVersion()){
            parseWriteDataV2(justWrite, activity)
        }else{
            if (mFirmVersion == VERSION_THREE){
                parseWriteDataV3(justWrite, activity)
            }else if (mFirmVersion == VERSION_FOUR){
                parseWriteDataV4(justWrite, activity)
            }else if (mFirmVersion == VERSION_FIVE){
                parseWriteDataV5(justWrite, activity)
            }else if (mFirmVersion == VERSION_SIX){
                parseWriteDataV6(justWrite, activity)
            }else if (mFirmVersion == VERSION_EIGHT){
                parseWriteDataV8(justWrite, activity)
            }else if (mFirmVersion == VERSION_NINE){
                parseWriteDataV9(justWrite, activity)
            }else if (mFirmVersion == VERSION_TEN){
                parseWriteDataV10(justWrite, activity)
            }else{
                // This branch covers VERSION_ONE, version 7 and any version value without its own
                // branch.
                parseWriteDataV1(justWrite, activity)
            }
        }
    }

    /**
     * 解析写数据 -- 版本10
     */
    private fun parseWriteDataV10(justWrite: ByteArray?, activity: BleNewOneMainActivity){
        // Frames shorter than six bytes are ignored. Byte 2 is the command type: 3 carries
        // temperature and unit, and 6 carries the work mode on this version.
        if (justWrite != null && justWrite.size > 5){
            val type = justWrite[2]

            when(type){

                3.toByte() ->{
                    setTempOrUnitV10(justWrite,activity)
                }

                4.toByte() ->{
                    val left = justWrite[3]

                }

                5.toByte() ->{
                    val mapId = justWrite[3]

                }

                // Changing the work mode resets the set temperature to that mode's default through
                // the shared version-6 helper. Cold mode is then set to 1 in eco mode and 0
                // otherwise.
                6.toByte() ->{
                    mWorkMode = justWrite[3]
                    setWorkModeTempV6(activity)
                    activity.setColdModeV6(if (activity.mCurrentIsEcoMode) 1 else 0)
                }
            }
        }
    }

    /**
     * 默认板本
     */
    private fun parseWriteDataV1(justWrite: ByteArray?, activity: BleNewOneMainActivity){
        if (justWrite != null && justWrite.size > 5){
            val type = justWrite[2]

            when(type){

                3.toByte() ->{
                    setTempOrUnitV1(justWrite,activity)
                }

                4.toByte() ->{
                    val left = justWrite[3]

                }

                5.toByte() ->{
                    val mapId = justWrite[3]

                }
            }
        }
    }

    /**
     * 左右独立板本
     */
    private fun parseWriteDataV2(justWrite: ByteArray?, activity: BleNewOneMainActivity){
        // Used only when mFirmVersion is 2. Command type 3 carries two-byte temperatures, decoded
        // in setTempOrUnitV2.
        if (justWrite != null && justWrite.size > 5){
            val type = justWrite[2]

            when(type){

                3.toByte() ->{
                    setTempOrUnitV2(justWrite,activity)
                }

                4.toByte() ->{
                    val left = justWrite[3]

                }

                5.toByte() ->{
                    val mapId = justWrite[3]

                }

            }
        }
    }

    /**
     * 解析写数据 -- 版本3，温度和单位与版本1的处理相同
     */
    private fun parseWriteDataV3(justWrite: ByteArray?, activity: BleNewOneMainActivity){
        // Versions 3 and 4 also accept command 6, which stores a box type instead of a work mode.
        if (justWrite != null && justWrite.size > 5){
            val type = justWrite[2]

            when(type){

                3.toByte() ->{
                    setTempOrUnitV1(justWrite,activity)
                }

                4.toByte() ->{
                    val left = justWrite[3]

                }

                5.toByte() ->{
                    val mapId = justWrite[3]

                }

                6.toByte() ->{
                    mBoxType = justWrite[3]
                }
            }
        }
    }

    /**
     * 设置单位和温度 -- 版本1、版本3
     */
    private fun setTempOrUnitV1(justWrite: ByteArray, activity: BleNewOneMainActivity){
        // Written layout: [3] left set, [4] right set, [5] unit.
        val unit = justWrite[5].toInt()
        activity.setTemperatureUnit(unit)
        // In eco mode the written temperatures are not applied, but the unit is still set and the
        // left display is still refreshed.
        if (!activity.mCurrentIsEcoMode){
            // The first argument is fixed at -100, where read parsers pass the measured
            // temperature. The fourth argument is left out.
            activity.setLeftFourTemperature(-100,justWrite[3].toInt(),unit)
            activity.setRightFourTemperature(-100,justWrite[4].toInt(),unit)
        }
        activity.setLeftTemperature()
    }

    /**
     * 设置左右独立单位和温度
     */
    private fun setTempOrUnitV2(justWrite: ByteArray, activity: BleNewOneMainActivity){
        // Written layout: [3..4] left set, [5..6] right set, [7] unit. This needs at least eight
        // bytes, more than the six checked by the caller.
        val bt=ByteArray(2)
        val mUnit = justWrite[7].toInt()
        activity.setTemperatureUnitV2(mUnit)
        if (!activity.mCurrentIsEcoMode){
            System.arraycopy(justWrite,3,bt,0,2)
            activity.setLeftFourTemperature(-100,HexUtil.byteToShort(bt).toInt(),mUnit)
            System.arraycopy(justWrite,5,bt,0,2)
            activity.setRightFourTemperature(-100,HexUtil.byteToShort(bt).toInt(),mUnit)
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    /**
     * 解析写数据 -- 版本4（左右独立）
     */
    private fun parseWriteDataV4(justWrite: ByteArray?, activity: BleNewOneMainActivity){
        if (justWrite != null && justWrite.size > 5){
            val type = justWrite[2]

            when(type){

                3.toByte() ->{
                    setTempOrUnitV4(justWrite,activity)
                }

                4.toByte() ->{
                    val left = justWrite[3]

                }

                5.toByte() ->{
                    val mapId = justWrite[3]

                }

                6.toByte() ->{
                    mBoxType = justWrite[3]
                }

            }
        }
    }

    /**
     * 设置左右独立单位和温度 -- 版本4
     */
    private fun setTempOrUnitV4(justWrite: ByteArray, activity: BleNewOneMainActivity){
        // Same byte positions as setTempOrUnitV1, but it uses the version-4 unit setter and also
        // refreshes the right side.
        val mUnit = justWrite[5].toInt()
        activity.setTemperatureUnitV4(mUnit)
        if (!activity.mCurrentIsEcoMode){
            activity.setLeftFourTemperature(-100,justWrite[3].toInt(),mUnit)
            activity.setRightFourTemperature(-100,justWrite[4].toInt(),mUnit)
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    /**
     * 解析写数据 -- 版本5（单盒）
     */
    private fun parseWriteDataV5(justWrite: ByteArray?, activity: BleNewOneMainActivity){
        // Version 5 handles no command 6; only type 3 reaches the activity.
        if (justWrite != null && justWrite.size > 5){
            val type = justWrite[2]

            when(type){

                3.toByte() ->{
                    setTempOrUnitV5(justWrite,activity)
                }

                4.toByte() ->{
                    val left = justWrite[3]

                }

                5.toByte() ->{
                    val mapId = justWrite[3]

                }

            }
        }
    }

    /**
     * 设置单位和温度 -- 版本5
     */
    private fun setTempOrUnitV5(justWrite: ByteArray, activity: BleNewOneMainActivity){
        // Written layout for single-box versions: [3] set temperature, [4] unit. The right set
        // value is forced to 0.
        val mUnit = justWrite[4].toInt()
        activity.setTemperatureUnit(mUnit)
        if (!activity.mCurrentIsEcoMode){
            activity.setLeftFourTemperature(-100,justWrite[3].toInt(),mUnit)
            activity.setRightFourTemperature(-100,0,mUnit)
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    /**
     * 解析写数据 -- 版本6
     */
    private fun parseWriteDataV6(justWrite: ByteArray?, activity: BleNewOneMainActivity){
        if (justWrite != null && justWrite.size > 5){
            val type = justWrite[2]

            when(type){

                3.toByte() ->{
                    setTempOrUnitV6(justWrite,activity)
                }

                4.toByte() ->{
                    val left = justWrite[3]

                }

                5.toByte() ->{
                    val mapId = justWrite[3]

                }

                6.toByte() ->{
                    mWorkMode = justWrite[3]
                    setWorkModeTempV6(activity)
                    activity.setColdModeV6(if (activity.mCurrentIsEcoMode) 1 else 0)
                }

            }
        }
    }

    /**
     * 设置单位和温度 -- 版本6
     */
    private fun setTempOrUnitV6(justWrite: ByteArray, activity: BleNewOneMainActivity){
        // Written layout: [3..4] two-byte set temperature, [5] unit.
        val bt=ByteArray(2)
        val mUnit = justWrite[5].toInt()
        activity.setTemperatureUnitV6(mUnit)
        if (!activity.mCurrentIsEcoMode){
            System.arraycopy(justWrite,3,bt,0,2)
            activity.setLeftFourTemperature(-100,HexUtil.byteToShort(bt).toInt(),mUnit)
            activity.setRightFourTemperature(-100,0,mUnit)
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    /**
     * 根据工作模式设置默认温度
     */
    private fun setWorkModeTempV6(activity: BleNewOneMainActivity){
        // The unit comes from the activity's current display string rather than from a frame, so
        // it follows whatever unit the screen shows: "°F" maps to 1 and anything else to 0.
        val mUnit = if (activity.mUnit == "°F") 1 else 0
        // These defaults equal the Celsius lower ends of the version 6 ranges: 18 for hot mode and
        // -22 for cold mode. They are passed as °C, so the °F value is converted from them.
        val temperature = if (mWorkMode == WORK_MODE_HOT) 18 else -22
        activity.setTemperatureUnitV6(mUnit)
        if (!activity.mCurrentIsEcoMode){
            activity.setLeftFourTemperature(-100,temperature,0)
            // The right side gets 0 in the displayed unit, as the single-box setters do.
            activity.setRightFourTemperature(-100,0,mUnit)
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }


    /**
     * 设置单位和温度 -- 版本9
     */
    private fun setTempOrUnitV9(justWrite: ByteArray, activity: BleNewOneMainActivity){
        // Same positions as setTempOrUnitV5: [3] set temperature, [4] unit. Only the unit setter
        // is version-specific.
        val mUnit = justWrite[4].toInt()
        activity.setTemperatureUnitV9(mUnit)
        if (!activity.mCurrentIsEcoMode){
            activity.setLeftFourTemperature(-100,justWrite[3].toInt(),mUnit)
            activity.setRightFourTemperature(-100,0,mUnit)
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    /**
     * 设置单位和温度 -- 版本8
     */
    private fun setTempOrUnitV8(justWrite: ByteArray, activity: BleNewOneMainActivity){
        // Version-8 counterpart of setTempOrUnitV9, differing only in setTemperatureUnitV8.
        val mUnit = justWrite[4].toInt()
        activity.setTemperatureUnitV8(mUnit)
        if (!activity.mCurrentIsEcoMode){
            activity.setLeftFourTemperature(-100,justWrite[3].toInt(),mUnit)
            activity.setRightFourTemperature(-100,0,mUnit)
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    /**
     * 设置单位和温度 -- 版本10
     */
    fun setTempOrUnitV10(justWrite: ByteArray, activity: BleNewOneMainActivity){
        // Unlike the other setters this one is public, so it can be called with a frame directly.
        // It reads [3] as the set temperature and [4] as the unit.
        val mUnit = justWrite[4].toInt()
        activity.setTemperatureUnitV10(mUnit)
        if (!activity.mCurrentIsEcoMode){
            activity.setLeftFourTemperature(-100,justWrite[3].toInt(),mUnit)
            activity.setRightFourTemperature(-100,0,mUnit)
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }


    /**
     * 解析写数据 -- 版本9
     */
    private fun parseWriteDataV9(justWrite: ByteArray?, activity: BleNewOneMainActivity){
        // Version 9 accepts command 6 and, like versions 6, 8 and 10, resets the set temperature
        // from the new work mode.
        if (justWrite != null && justWrite.size > 5){
            val type = justWrite[2]

            when(type){

                3.toByte() ->{
                    setTempOrUnitV9(justWrite,activity)
                }

                4.toByte() ->{
                    val left = justWrite[3]

                }

                5.toByte() ->{
                    val mapId = justWrite[3]

                }

                6.toByte() ->{
                    mWorkMode = justWrite[3]
                    setWorkModeTempV6(activity)
                    activity.setColdModeV6(if (activity.mCurrentIsEcoMode) 1 else 0)
                }

            }
        }
    }


    /**
     * 解析写数据 -- 版本8
     */
    private fun parseWriteDataV8(justWrite: ByteArray?, activity: BleNewOneMainActivity){
        // Version 8 follows the same command set as version 9, with setTempOrUnitV8 for command 3.
        if (justWrite != null && justWrite.size > 5){
            val type = justWrite[2]

            when(type){

                3.toByte() ->{
                    setTempOrUnitV8(justWrite,activity)
                }

                4.toByte() ->{
                    val left = justWrite[3]

                }

                5.toByte() ->{
                    val mapId = justWrite[3]

                }

                6.toByte() ->{
                    mWorkMode = justWrite[3]
                    setWorkModeTempV6(activity)
                    activity.setColdModeV6(if (activity.mCurrentIsEcoMode) 1 else 0)
                }

            }
        }
    }



    /**
     * 校验和：倒数第二个字节等于其前所有字节之和的低8位
     */
    private fun checkDataCS(data:ByteArray?) : Boolean{
        // Returns false for null or empty input. The last byte is neither summed nor checked.
        if (!checkDataEmpty(data)){
            data!!

            val cs = data[data.size - 2]
            var allNum:Int = 0
            // The bytes are summed as signed values; only the low 8 bits are compared, so the sign
            // does not matter. Example: 0x10, 0x20, 0xF0 sum to 16 + 32 - 16 = 32, so the checksum
            // byte must be 0x20.
            for (i in 0 until data.size - 2){
                allNum += data[i]
            }

            if (cs == (allNum and 0xff).toByte()){
                return true
            }
        }
        return false
    }

    /**
     * True for null and for a zero-length array; checkDataCS and the hex log in parseReadDataProxy
     * rely on it.
     */
    private fun checkDataEmpty(data:ByteArray?) : Boolean{
        return (data == null || data.isEmpty())
    }

    /**
     * Applies the same frame-type test as the read parsers (byte 2 equal to 0x01 or 0x02), without
     * a checksum or length check. Callers must pass at least three bytes.
     */
    fun wifiReadDataType(data:ByteArray): Boolean{
        if(data[2] == 0x02.toByte() || data[2] == 0x01.toByte()){
            return true
        }
        return false
    }

}
