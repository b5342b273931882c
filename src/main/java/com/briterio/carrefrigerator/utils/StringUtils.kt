/*
 * Looks up a string resource through the BaseApplication instance, so callers need no Context.
 */
package com.briterio.carrefrigerator.utils

import androidx.annotation.StringRes
import com.briterio.base.kotlin.base.BaseApplication

object StringUtils {
    fun getString(@StringRes resId: Int): String = BaseApplication.getInstance().getString(resId)
}
