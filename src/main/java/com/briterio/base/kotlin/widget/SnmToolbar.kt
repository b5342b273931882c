/*
 * A toolbar that inflates a fixed layout into itself, sets up its back button, title, right text
 * or icon and bottom line from XML attributes, and forwards clicks to one listener. Attribute
 * setup happens once, at construction. After that, setTitle and setRightText change the title and
 * right label, looking up each view by id on every call. Clicks on the left image, right text and
 * right icon each go to their own ToolbarListener method, and the listener is read at click time,
 * so it may be assigned after construction.
 */
package com.briterio.base.kotlin.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.gzsnm.refrigerator.R
import com.briterio.base.kotlin.base.BaseApplication

class SnmToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {

    var toolbarListener : ToolbarListener? = null

    init {
        initLayout(context, attrs)
    }

    private fun initLayout(context: Context, attrs: AttributeSet? ) {
        // Inflating with this as the root attaches the layout's views to the toolbar, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.common_toolbar_layout, this)

        // Without attributes none of the setup below runs, and the inflated layout's own
        // visibility and text stay in effect.
        attrs?.run {

            val obtainStyledAttributes = context.obtainStyledAttributes(this, com.briterio.carrefrigerator.R.styleable.SnmTopBar)

            val isBack = obtainStyledAttributes.getBoolean(com.briterio.carrefrigerator.R.styleable.SnmTopBar_isBack, false)
            val isTransparent = obtainStyledAttributes.getBoolean(com.briterio.carrefrigerator.R.styleable.SnmTopBar_transparent, false)
            val rightText = obtainStyledAttributes.getString(com.briterio.carrefrigerator.R.styleable.SnmTopBar_rightText)
            val isShowRightIcon = obtainStyledAttributes.getBoolean(com.briterio.carrefrigerator.R.styleable.SnmTopBar_isShowRightIcon, false)
            val topBarTitle = obtainStyledAttributes.getString(com.briterio.carrefrigerator.R.styleable.SnmTopBar_tvTitleText)
            // The title color falls back to color_333 when it is not given.
            val titleColor = obtainStyledAttributes.getColor(com.briterio.carrefrigerator.R.styleable.SnmTopBar_tvTitleColor, resources.getColor(R.color.color_333))
            val isShowBottomLine = obtainStyledAttributes.getBoolean(com.briterio.carrefrigerator.R.styleable.SnmTopBar_bottomLine, false)

            if(isBack)
                findViewById<ImageView>(com.briterio.carrefrigerator.R.id.iv_left).visibility = View.VISIBLE
            else
                findViewById<ImageView>(com.briterio.carrefrigerator.R.id.iv_left).visibility = View.GONE

            // Empty or missing right text leaves tv_right at its layout visibility.
            if (!TextUtils.isEmpty(rightText)) {
                findViewById<TextView>(com.briterio.carrefrigerator.R.id.tv_right).text = rightText
                findViewById<TextView>(com.briterio.carrefrigerator.R.id.tv_right).visibility = View.VISIBLE
            }

            // The right icon wins over the right text: showing it hides tv_right even when
            // rightText was set.
            if (isShowRightIcon){
                findViewById<ImageView>(com.briterio.carrefrigerator.R.id.iv_right).visibility = View.VISIBLE
                findViewById<TextView>(com.briterio.carrefrigerator.R.id.tv_right).visibility = View.GONE
            }

            // An unset title attribute gives null, which clears the title.
            findViewById<TextView>(com.briterio.carrefrigerator.R.id.tv_title).text = topBarTitle
            findViewById<TextView>(com.briterio.carrefrigerator.R.id.tv_title).setTextColor(titleColor)



            if (isShowBottomLine)
                findViewById<View>(com.briterio.carrefrigerator.R.id.bottom_line).visibility = View.VISIBLE
            else
                findViewById<View>(com.briterio.carrefrigerator.R.id.bottom_line).visibility = View.GONE



            obtainStyledAttributes.recycle()
        }

        // Click handlers are attached whether or not attributes exist, and a click with no
        // listener set does nothing.
        findViewById<ImageView>(com.briterio.carrefrigerator.R.id.iv_left).setOnClickListener {
            toolbarListener?.onLeftClick(it)
        }

        findViewById<TextView>(com.briterio.carrefrigerator.R.id.tv_right).setOnClickListener {
            toolbarListener?.onRightClick(it)
        }

        findViewById<ImageView>(com.briterio.carrefrigerator.R.id.iv_right).setOnClickListener {
            toolbarListener?.onRightIcon(it)
        }


    }

    fun setTitle(title: String){
        findViewById<TextView>(com.briterio.carrefrigerator.R.id.tv_title).text = title
    }

    fun setTitle(@StringRes resourceId : Int){
        // The string is resolved through the application instance rather than this view's context.
        setTitle(BaseApplication.instance.getText(resourceId).toString())
    }


    fun setRightText(text: String){
        // An empty string hides the right label, while a non-empty one shows it and sets its text.
        if (TextUtils.isEmpty(text))
            findViewById<TextView>(com.briterio.carrefrigerator.R.id.tv_right).visibility = View.GONE
        else {
            findViewById<TextView>(com.briterio.carrefrigerator.R.id.tv_right).visibility = View.VISIBLE
            findViewById<TextView>(com.briterio.carrefrigerator.R.id.tv_right).text = text
        }
    }

    fun setRightText(@StringRes res: Int){
        setRightText(BaseApplication.instance.getText(res).toString())
    }

    fun setListener(listener : ToolbarListener){
        toolbarListener = listener
    }

    /**
     * One callback for each clickable area, each receiving the view that was clicked.
     */
    interface ToolbarListener{
        fun onLeftClick(view: View)
        fun onRightClick(view: View)
        fun onRightIcon(view: View)
    }
}
