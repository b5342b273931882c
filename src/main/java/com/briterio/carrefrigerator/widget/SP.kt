package com.briterio.carrefrigerator.widget

import android.content.Context

/**
 * The app's settings in one SharedPreferences file: Int values as Int, any other value as its
 * text. GetData returns the stored value typed like the default it is given (String or Int), or
 * that default when the key is unset.
 */
class SP private constructor() {

    fun GetData(context: Context, key: String, defaultObject: Any): Any? {
        val sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        return when (defaultObject) {
            is String -> sp.getString(key, defaultObject)
            is Int -> sp.getInt(key, defaultObject)
            else -> null
        }
    }

    fun PutData(context: Context, key: String, value: Any) {
        val editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
        if (value is Int) editor.putInt(key, value) else editor.putString(key, value.toString())
        editor.apply()
    }

    companion object {
        private const val FILE_NAME = "share_data"

        @JvmField
        val instance: SP? = SP()

        fun getInstance(): SP? = instance
    }
}
