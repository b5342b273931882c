package com.briterio.carrefrigerator

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arch.bluetooth.BleManager
import com.briterio.carrefrigerator.component.BleOperateManager
import com.briterio.carrefrigerator.module.ble.BleScanActivity
import fridge.Fridge
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Reaches a fridge stand-in as a user does: the scan screen lists the fridges in range, a tap
 * connects, and the control screen it opens is started from that intent.
 */
object FridgeTestSupport {
    private val opened = ArrayList<ActivityController<Activity>>()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** no fridge in range, and no screen or link left over from another test */
    fun reset() {
        closeScreens()
        BleManager.getInstance().inRange.clear()
        BleOperateManager.getInstance().bleScanPresenter.bleDisConnect(false)
        BleOperateManager.getInstance().bleScanPresenter.onDestory()
        idle()
    }

    fun scan(vararg fridges: Fridge): BleScanActivity {
        BleManager.getInstance().inRange.addAll(fridges)
        val scan = Robolectric.buildActivity(BleScanActivity::class.java).setup().get()
        idle()
        return scan
    }

    fun rows(scan: BleScanActivity): List<String> {
        val list = scan.findViewById<RecyclerView>(R.id.recyclerview)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    /**
     * taps the scan row of the fridge and starts the screen the scan opened; with read false the
     * screen is resumed but has not yet had the fridge's first status frame
     */
    fun open(scan: BleScanActivity, position: Int, read: Boolean = true): ActivityController<Activity> {
        scan.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(position).performClick()
        idle()
        val intent = shadowOf(scan).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent)
        opened += controller
        if (!read) return controller.create().start().postCreate(null).resume()
        controller.setup()
        idle()
        return controller
    }

    /** destroys the screens opened, as a real run does; that also takes them off EventBus */
    fun closeScreens() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    fun connect(fridge: Fridge, read: Boolean = true): ActivityController<Activity> = open(scan(fridge), 0, read)
}
