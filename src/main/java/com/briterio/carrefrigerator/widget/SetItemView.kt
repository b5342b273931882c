/*
 * Inflates common_set_item into a horizontal, vertically centred row. The left label is read once,
 * at construction, from the itemLabel attribute. The right text is set later through either
 * setRightText overload, as a String or as a string resource.
 */
package com.briterio.carrefrigerator.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.briterio.carrefrigerator.R

/**
 * A settings row: the label from app:itemLabel on the left, a value set from code on the right.
 */
class SetItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        setGravity(Gravity.CENTER_VERTICAL)
        LayoutInflater.from(context).inflate(R.layout.common_set_item, this)

        // getString gives null when itemLabel is absent, which leaves the label empty. The typed
        // array is recycled once the label is read.
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SetItemView)
        findViewById<TextView>(R.id.tv_item_left).text =
            obtainStyledAttributes.getString(R.styleable.SetItemView_itemLabel)
        obtainStyledAttributes.recycle()
    }

    fun setRightText(text: String) {
        findViewById<TextView>(R.id.tv_item_right).text = text
    }

    fun setRightText(@StringRes res: Int) {
        findViewById<TextView>(R.id.tv_item_right).setText(res)
    }
}
