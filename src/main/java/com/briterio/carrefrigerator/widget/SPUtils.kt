package com.briterio.carrefrigerator.widget

import android.content.Context
import java.util.Locale

/**
 * The chosen language's locale code ("en", "zh", ...). Until one is chosen it is the system's.
 */
object SPUtils {
    private const val KEY_LANGUAGE = "language_locale"

    fun getLanguage(context: Context): Any? =
        SP.getInstance()?.GetData(context, KEY_LANGUAGE, Locale.getDefault().language)

    /**
     * Stores the code and sets its locale on the screen's and the application's resources, so
     * the screen rebuilt next shows that language.
     */
    fun setLanguage(context: Context, language: String) {
        SP.getInstance()?.PutData(context, KEY_LANGUAGE, language)
        for (res in setOf(context.resources, context.applicationContext.resources)) {
            val conf = res.configuration
            conf.setLocale(Locale(language))
            res.updateConfiguration(conf, res.displayMetrics)
        }
    }
}
