/*
 * Draws a vertical fill bar with a value label and turns vertical drags into a fill fraction.
 * progressRate, a fraction from 0 to 1, is the shared state: setProgress sets it from a
 * percentage, touch moves change it, and onDrawProgress reads it and can overwrite it. Each draw
 * paints a rounded background into an offscreen layer, fills from the bottom up to progressRate of
 * the height, and writes the label at the top edge of the fill. The label is either a value mapped
 * into a min/max range read from SP, or the raw progress when setProgress passed text mode 0 or 1;
 * that mode lasts for one draw only. Listeners receive the fraction as a whole percentage.
 */
package com.briterio.carrefrigerator.module

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.math.MathUtils
import com.briterio.base.kotlin.base.BaseApplication
import com.briterio.carrefrigerator.R
import com.briterio.carrefrigerator.widget.SP
import kotlin.math.pow

class MySeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var listener: OnProgressChangedListener? = null
    private lateinit var mPaint: Paint

    /**
     * moveDistance is the upward drag since the last move event, in pixels, so it is positive when
     * the finger moves up; downY is the y of that last event.
     */
    private var moveDistance:Float = 0f
    private var downY:Float = 0f
    private var progressRate:Double = 0.0

    /**
     * Holds the value from setProgress, which is shown as the label only while textMode is 0 or 1.
     */
    private var progress = 0f

    /**
     * 是否显示太阳和文字
     */
    private var showSun = true
    private var showText = true

    /**
     * seekbar两边圆角
     */
    private var radiusXY = 16 * 2.5f

    protected var mRealWidth: Int = 0

    /**
     * 文字相关配置
     */
    private var textHeight = -1// 高度
    /**
     * This value is in sp and is turned into pixels at the start of initAttrs.
     */
    private var textSize = 18f
    private var textContent: String = "" // 文字显示的内容
    private var textMode = 2 // 0、1 时显示进度值
    private var textColor: Int = Color.parseColor("#487AF7")// 文字的颜色

    /**
     * 档位
     */
    private var ecoColor = Color.parseColor("#bdd6fe")

    private var isSunZoom = true

    /*
        进度条左右两侧内边距
    */
    private var margin = 10

    /**
     * initAttrs also builds mPaint, so the lateinit paint exists before any draw or setAttrs call.
     */
    init {
        initAttrs(context, attrs)
    }

    /**
     * Reads the MySeekBar styled attributes, falling back to colour resources or to the current
     * field values. textSize is converted to px before the lookup, so without a textSize attribute
     * it stays at 18sp in pixels.
     */
    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        // With a scaledDensity of 2 this gives 18 * 2 + 0.5 = 36.5, which truncates to 36 px.
        textSize = sp2px(context,textSize).toFloat()
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MySeekBar)
        //背景
        bgColor = ta.getColor(
            R.styleable.MySeekBar_background_color,
            ContextCompat.getColor(getContext(), R.color.bg_color)
        )
        //进度条颜色
        progressColor = ta.getColor(
            R.styleable.MySeekBar_progress_color,
            ContextCompat.getColor(getContext(), R.color.progress_color)
        )
        //档位颜色
        toast_bg = ta.getColor(
            R.styleable.MySeekBar_toast_bg,
            ecoColor
        )
        //文字配置
        textColor = ta.getColor(
            R.styleable.MySeekBar_toast_bg, textColor
        )
        textHeight = ta.getInt(
            R.styleable.MySeekBar_textHeight, textHeight
        )
        textSize = ta.getDimension(R.styleable.MySeekBar_textSize, textSize)
        // The TypedArray has to be recycled after the last read and must not be used afterwards.
        ta.recycle()
        initPaint()
    }

    /**
     * Re-reads only the background and progress colours, with a different progress fallback, and
     * then rebuilds the paint.
     */
    fun setAttrs(context: Context, attrs: AttributeSet?){
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MySeekBar)
        bgColor = ta.getColor(
            R.styleable.MySeekBar_background_color,
            ContextCompat.getColor(getContext(), R.color.bg_color)
        )
        progressColor = ta.getColor(
            R.styleable.MySeekBar_progress_color,
            ContextCompat.getColor(getContext(), R.color.color_999)
        )
        ta.recycle()
        initPaint()
    }

    /**
     * Every call resets progressRate to 0/100 = 0.0, so setAttrs also clears the shown fill until
     * the next setProgress or drag.
     */
    private fun initPaint() {
        progressRate = getProgressRate(0,100)
        mPaint = Paint()
        mPaint.isAntiAlias = true//抗锯齿
        mPaint.isDither = true//防抖动
        mPaint.color = bgColor
        mPaint.style = Paint.Style.FILL
        mPaint.strokeWidth = 0f
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.textSize = textSize
    }

     /**
      * The stored float is truncated, so 7.9 would give 7.
      */
     fun getProgress(): Int {
        return progress.toInt()
    }

    /**
     * 设置进度值、进度比率和文字显示模式
     *
     * @param mode
     */
     fun setProgress(value: Int,percent: Int,mode: Int){
       progress = value.toFloat()
         Log.e("==========setProgress",""+mode)
         Log.e("==========progress",""+progress)
         textMode = mode
         // percent is a percentage, so 60 gives a rate of 0.6. value is kept apart as the
         // number shown when mode is 0 or 1.
         progressRate = percent.toDouble()/100
         invalidate()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The offscreen layer lets SRC_ATOP in onDrawProgress draw only where the rounded
        // background already has pixels, so the fill and label are clipped to its rounded corners;
        // restoreToCount then composites the layer onto the canvas.
        val sc = canvas.saveLayer(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        onDrawBackground(canvas)
        onDrawProgress(canvas)
        onDrawText(canvas)
        canvas.restoreToCount(sc)
    }

    /**
     * 绘制背景
     */
    private fun onDrawBackground(canvas: Canvas?) {
        mPaint.style = Paint.Style.FILL
        mPaint.color = bgColor
        canvas?.drawRoundRect(
            RectF(
                0f, 0f, width.toFloat(),
                height.toFloat()
            ), radiusXY, radiusXY, mPaint
        )//圆角矩形
    }

    /**
     * 绘制文字
     */
    private fun onDrawText(canvas: Canvas?) {
        if (showText) {
            mPaint.style = Paint.Style.FILL
        }
    }
    private var bgColor:Int = 0
    private var progressColor:Int = 0
    private var toast_bg:Int = 0
    /**
     * Set through setBgColor; a value of 1 switches the fill to toast_bg, just as stored mode 1
     * does.
     */
    private var toast_bg_v:Int = 0

     /**
     * 绘制进度和文字
     */

    private fun onDrawProgress(canvas: Canvas?) {
         mPaint.style = Paint.Style.FILL
         mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
         // The range and mode are re-read from SP on every draw with a default of 0. mode is cast
         // to Int, and min and max are kept as strings until they are parsed for the label.
         val mTempMin = SP.instance?.GetData(BaseApplication.instance, "mTempMin", 0)
         val mTempMax = SP.instance?.GetData(BaseApplication.instance, "mTempMax", 0)
         val mode = SP.instance?.GetData(BaseApplication.instance, "mode", 0) as Int
         var min = mTempMin.toString()
         var max = mTempMax.toString()
         if (mode == 1 || toast_bg_v == 1) {
             mPaint.color = toast_bg
         } else {
             mPaint.color = progressColor
         }
         Log.i("打印比率：", "progressRate = " + progressRate)
         // The fill runs from fillTop down to the bottom; with height 200 and rate 0.6, fillTop is
         // 200 - 120 = 80.
         val fillTop = (canvas!!.height - (canvas.height * progressRate).toInt()).toFloat()
         canvas.drawRect(0f, fillTop, width.toFloat(), height.toFloat(), mPaint)
         // In mode 1 the rate is replaced after the fill has been drawn, so this frame's fill uses
         // the old rate while the label and later draws or drags start from 0.6 on a -20..20
         // range.
         if (mode == 1) {
             progressRate = 0.6
             max = "20"
             min = "-20"
         } else if ("10" == max && "0.81" == progressRate.toString()) {
             textMode = 0
         }
         // Maps the truncated percentage into min..max. For min 2, max 8 and rate 0.5: 6 * 50 /
         // 100.0 + 2 = 5.0, shown as "5". In mode 1 it is 40 * 60 / 100.0 - 20 = 4.
         textContent = "" + ((max.toInt() - min.toInt()) * (progressRate * 100).toInt() / 100.0f + min.toInt()).toInt()
         // Modes 0 and 1 replace the mapped value with getProgress, then fall back to 2, so the
         // raw value appears for one draw only.
         if (textMode == 0) {
             textContent = "" + getProgress()
             textMode = 2
         } else if (textMode == 1) {
             textContent = "" + getProgress()
             textMode = 2
         }
         mPaint.color = textColor
         val xDis = (canvas.width / 2).toFloat()
         // Centres the label: half the canvas width minus half the measured text width.
         val txtXStart = xDis - mPaint.measureText(textContent) / 2
         // fillTop is used as the text baseline, so the label sits just above the fill edge.
         canvas.drawText(textContent, txtXStart, fillTop, mPaint)
         // Clearing the xfermode keeps the next background draw from using SRC_ATOP.
         mPaint.xfermode = null
    }

    /**
     * 触摸状态，默认可用
     */
    private var touch = true
    /**
     * With false, onTouchEvent returns false without handling the event, so touches pass on to
     * other views.
     */
    fun setTouch(touch: Boolean) {
        this.touch = touch
    }



    fun setBgColor(cov:Int){
        toast_bg_v = cov
        invalidate()
    }

    /**
     * Resetting downY on each move makes every move step incremental. Listeners receive the
     * fraction as a whole percentage: once for each move through onProgressChange, and once on
     * release through onStopTrackingTouch. Every action, DOWN included, invalidates the view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (touch) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downY= event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    moveDistance = downY - event.y
                    calculateProgressRate()
                    downY= event.y
                    listener?.onProgressChange((progressRate * 100).toInt())
                }
                MotionEvent.ACTION_UP -> {
                        listener?.onStopTrackingTouch((progressRate * 100).toInt())
                }
            }
            invalidate()
            return true
        }
        return false
    }

    /**
     * 根据滑动距离计算进度比率
     */
    private fun calculateProgressRate() {
        // Turns the fraction into a pixel height, adds the drag and divides by the height again.
        // For example, height 200, rate 0.5 and a 20 px upward move give (100 + 20) / 200 = 0.6;
        // the result is then clamped to 0..1.
        progressRate = (height * progressRate + moveDistance) / height
        if (progressRate >= 1.0f) {
            progressRate = 1.0
        }
        if (progressRate <= 0.0f) {
            progressRate = 0.0
        }
    }



    /**
     * margin becomes a tenth of the width from the spec, and mRealWidth is the measured width
     * without left and right padding.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val specWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        margin = specWidth / 10
        mRealWidth = measuredWidth - paddingRight - paddingLeft
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * sp 转 px
     */
    fun sp2px(context: Context, spValue: Float): Int {
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (spValue * fontScale + 0.5f).toInt()
    }

    /**
     * 设置ProgressChange监听器
     *
     * @param listener the listener
     */
    fun setOnProgressChangedListener(listener: OnProgressChangedListener?) {
        this.listener = listener
    }


    /**
     * Interface definition for a callback to be invoked when the progress
     * level changed.
     */
    interface OnProgressChangedListener {
        fun onProgressChange(progress: Int)
        fun onStopTrackingTouch(progress: Int)
    }

    /*
        暖冷灯转颜色代码
    */
    private fun setColorTempToColor(color: String): Int {
        val c: Int
        val rgb: IntArray

        val kelvin = color.replace("K", "")
        Log.i("打印色温值：","" + kelvin)
        rgb = getRgbFromTemperature(kelvin.toDouble(), false)
        Log.i("打印色温值转颜色：", "R=\${rgb[0]} ,G=\${rgb[1]} ,B=\${rgb[2]}")
        c = Color.argb(255, rgb[0], rgb[1], rgb[2])
        Log.i("打印选择的值3", "c=\${c}")
        return c
    }
    // 获取百分比
    private fun getProgressRate(value: Int,max: Int): Double {
        return (value.toDouble()) / (max.toDouble())
    }
    companion object {

        // dp转px
        fun dp2px(context: Context, dpValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            return (dpValue * scale + 0.5f).toInt()
        }

        // 色温转 RGB
        fun getRgbFromTemperature(temp: Double, returnAsArray: Boolean): IntArray {
            var r: Int
            var g: Int
            var b: Int
            val tempIn100: Double = MathUtils.clamp(temp, 1000.0, 40000.0) / 100f

            r = if (tempIn100 <= 66) {
                255
            } else {
                val calc = 329.698727446 * (tempIn100 - 60).pow((-0.1332047592))
                MathUtils.clamp(calc.toInt(), 0, 255)
            }

            g = if (tempIn100 <= 66) {
                val calc = 99.4708025861 * Math.log(tempIn100) - 161.1195681661
                MathUtils.clamp(calc.toInt(), 0, 255)
            } else {
                val calc = 288.1221695283 * (tempIn100 - 60).pow(-0.0755148492)
                MathUtils.clamp(calc.toInt(), 0, 255)
            }


            b = if (tempIn100 >= 66) {
                255
            } else if (tempIn100 <= 19) {
                0
            } else {
                val calc = 138.5177312231 * Math.log(tempIn100 - 10) - 305.0447927307
                MathUtils.clamp(calc.toInt(), 0, 255)
            }

            return if (returnAsArray) {
                intArrayOf(
                    r,
                    g,
                    b,
                    255
                )
            } else {
                intArrayOf(
                    r,
                    g,
                    b
                )
            }
        }
    }
}
