/*
 * Writes error messages to Android's Log.e, under a given tag or "CarLog".
 */
package com.briterio.carrefrigerator.utils

import android.util.Log

object CarLog {
    private const val TAG = "CarLog"

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
