/*
 * Gives a LinearLayout a rounded, stroked, solid-filled GradientDrawable background, built once
 * from XML attributes when the view is constructed. initAttrs reads a shared radius and per-corner
 * overrides, then sets the background. When any corner differs from the shared radius, it switches
 * to per-corner radii and sets radius to 0 to mark that mode. When effectChild is set, it also
 * creates a Path, which onSizeChanged rebuilds to the view's bounds using either the single radius
 * or the four corner values.
 */
package com.briterio.base.kotlin.widget

import android.content.Context
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout

import com.briterio.carrefrigerator.R

class RoundCornerLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null ,
    defStyleAttr : Int = 0
): LinearLayout(context, attrs, defStyleAttr) {

    var radius = 0
    var strokeColor = 0x00000000
    var strokeWidth = 0
    var soldColor = 0x00000000
    var effectChild = false
    var mGradientDrawable: GradientDrawable? = null
    var mPath: Path? = null
    var bottomRight = 0
    var bottomLeft = 0
    var topRight = 0
    var topLeft = 0

    init {
        initAttrs(attrs)
    }

    fun initAttrs(attrs: AttributeSet?){

        if (attrs != null) {
            // Attributes come from the RoundFrameLayout styleable, and the typed array must be
            // recycled after the last read.
            val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout)
            effectChild = obtainStyledAttributes.getBoolean(R.styleable.RoundFrameLayout_effectChild, false)
            radius = obtainStyledAttributes.getDimensionPixelSize(R.styleable.RoundFrameLayout_radius, 0)
            strokeColor = obtainStyledAttributes.getColor(R.styleable.RoundFrameLayout_strokeColor, 0x00000000)
            strokeWidth = obtainStyledAttributes.getDimensionPixelSize(R.styleable.RoundFrameLayout_strokeWidth, 0)
            soldColor = obtainStyledAttributes.getColor(R.styleable.RoundFrameLayout_soldColor, 0x00000000)
            // Each corner defaults to radius, so a corner left unset in XML matches the shared
            // value and does not trigger per-corner mode.
            topLeft = obtainStyledAttributes.getDimensionPixelSize(
                R.styleable.RoundFrameLayout_topLeft,
                radius
            )
            topRight = obtainStyledAttributes.getDimensionPixelSize(
                R.styleable.RoundFrameLayout_topRight,
                radius
            )
            bottomRight = obtainStyledAttributes.getDimensionPixelSize(
                R.styleable.RoundFrameLayout_bottomRight,
                radius
            )
            bottomLeft = obtainStyledAttributes.getDimensionPixelSize(
                R.styleable.RoundFrameLayout_bottomLeft,
                radius
            )
            obtainStyledAttributes.recycle()
        }

        mGradientDrawable = GradientDrawable().apply {
            setStroke(strokeWidth, strokeColor)
        }
        mGradientDrawable?.cornerRadius = radius.toFloat()
        mGradientDrawable?.setColor(soldColor)

        if (topRight != radius || topLeft != radius || bottomLeft != radius || bottomRight != radius){
            // Each corner takes an x and y radius pair, in top-left, top-right, bottom-right,
            // bottom-left order, and this array replaces cornerRadius. For example, radius 8 with
            // topLeft 16 gives [16,16,8,8,8,8,8,8].
            mGradientDrawable?.cornerRadii = floatArrayOf(
                topLeft.toFloat(),
                topLeft.toFloat(),
                topRight.toFloat(),
                topRight.toFloat(),
                bottomRight.toFloat(),
                bottomRight.toFloat(),
                bottomLeft.toFloat(),
                bottomLeft.toFloat()
            )
            // Setting radius to 0 makes onSizeChanged take the per-corner branch instead of the
            // uniform one.
            radius = 0
        }

        if (effectChild)
            mPath = Path()

        background = mGradientDrawable //背景
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Runs only when effectChild created the path, and resetting first keeps repeated size
        // changes from stacking shapes.
        mPath?.run {
            this.reset()
            if (radius > 0) {
                val mRectF = RectF(0F,0F, w.toFloat(), h.toFloat())
                this.addRoundRect(
                    mRectF,
                    radius.toFloat(),
                    radius.toFloat(),
                    Path.Direction.CW
                )
            }else{
                // Without attributes every corner is 0, so this branch produces a plain rectangle.
                val rectF = RectF(
                    0F,
                    0F,
                    w.toFloat(),
                    h.toFloat()
                )
                this.addRoundRect(
                    rectF, floatArrayOf(
                        topLeft.toFloat(),
                        topLeft.toFloat(),
                        topRight.toFloat(),
                        topRight.toFloat(),
                        bottomRight.toFloat(),
                        bottomRight.toFloat(),
                        bottomLeft.toFloat(),
                        bottomLeft.toFloat()
                    ), Path.Direction.CW
                )
            }
        }
    }
}
