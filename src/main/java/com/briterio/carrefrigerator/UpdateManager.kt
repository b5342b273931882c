package com.briterio.carrefrigerator

import android.app.Dialog
import android.content.Context
import android.view.View
import com.briterio.carrefrigerator.widget.PromptDialog
import com.briterio.carrefrigerator.widget.SP
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Compares the installed version with the newest one the update server publishes
 * (body "versionCode versionName", at the address stored under "update_url").
 */
class UpdateManager(private val context: Context) {

    /** 0: up to date, 1: a newer version exists (the user is told), -1: the server could not be asked */
    fun checkVersion(): Int {
        val url = SP.getInstance()?.GetData(context, "update_url", context.getString(R.string.update_url))
                ?.toString() ?: context.getString(R.string.update_url)
        // The network is asked on a worker thread; the caller waits a few seconds at most.
        val executor = Executors.newSingleThreadExecutor()
        val newest = try {
            executor.submit<List<String>> { fetch(url) }.get(TIMEOUT, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            return -1
        } finally {
            executor.shutdownNow()
        }
        val newestCode = newest[0].toLongOrNull() ?: return -1
        @Suppress("DEPRECATION")
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        if (newestCode <= installed) return 0
        val newestName = newest.getOrElse(1) { newest[0] }
        PromptDialog(context)
                .setDialogTitle(R.string.common_dialog_title)
                .setContent(String.format(context.getString(R.string.update_new_version), newestName))
                .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                    override fun onClick(dialog: Dialog, view: View) {
                        dialog.dismiss()
                    }
                })
                .show()
        return 1
    }

    /** the published body split in code and name */
    private fun fetch(url: String): List<String> {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = TIMEOUT.toInt()
            conn.readTimeout = TIMEOUT.toInt()
            if (conn.responseCode != HttpURLConnection.HTTP_OK) throw IllegalStateException("HTTP ${conn.responseCode}")
            return conn.inputStream.bufferedReader().use { it.readText() }.trim().split(Regex("\\s+"), 2)
        } finally {
            conn.disconnect()
        }
    }

    companion object {
        private const val TIMEOUT = 3000L
    }
}
