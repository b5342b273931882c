/*
 * Runs a local UpdateServer and stores its address under "update_url", then opens ChooseActivity
 * to see how the update check reacts. Version code 2 must give a shown dialog that names "1.1".
 * Version code 1 must give no dialog and a checkVersion result of 0, and -1 once the server is
 * stopped. publish has to run before the activity is built, because the tests expect the check to
 * happen during setup.
 */
package com.briterio.carrefrigerator

import android.widget.TextView
import com.briterio.carrefrigerator.module.ChooseActivity
import com.briterio.carrefrigerator.widget.SP
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import updateserver.UpdateServer

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val server = UpdateServer(2, "1.1")

    private fun publish(code: Int, name: String) {
        server.versionCode = code
        server.versionName = name
        server.start()
        SP.getInstance()?.PutData(RuntimeEnvironment.getApplication(), "update_url", server.url)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun chooseScreenChecksOnStartAndTellsOfANewerVersion() {
        publish(2, "1.1")
        val choose = Robolectric.buildActivity(ChooseActivity::class.java).setup().get()
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals(true, prompt.isShowing)
        assertEquals(choose.getString(R.string.update_new_version, "1.1"), prompt.findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun theInstalledVersionIsUpToDateAndAServerDownClaimsNothing() {
        publish(1, "1.0")
        val choose = Robolectric.buildActivity(ChooseActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        // The same call gives 0 while version 1 is served and -1 after the server stops; neither
        // result shows a dialog.
        assertEquals(0, UpdateManager(choose).checkVersion())
        server.stop()
        assertEquals(-1, UpdateManager(choose).checkVersion())
        assertNull(ShadowDialog.getLatestDialog())
    }
}
