/*
 * Shows a text as a short toast in the given context.
 */
package com.briterio.carrefrigerator.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun showString(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
