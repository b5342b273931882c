/*
 * Base for the app's screens. onCreate runs in a fixed order: content view, toolbar lookup, status
 * bar setup, the subclass's initData, then optional EventBus registration. The order lets initData
 * use the inflated views and decide on EventBus before registration is checked. One loading dialog
 * per screen is created on first use and reused. onDestroy dismisses it and unregisters from
 * EventBus before the activity is torn down.
 */
package com.briterio.base.kotlin.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.briterio.base.kotlin.widget.LoadingDialog
import com.briterio.base.kotlin.widget.SnmToolbar
import com.briterio.carrefrigerator.R
import com.gyf.immersionbar.ImmersionBar

import org.greenrobot.eventbus.EventBus

/**
 * Inflates layoutId(), wires the layout's toolbar (id snmtoolbar) to the onToolbar* methods, then
 * runs initImmersionBar() and initData(). A screen that sets mIsUserEventBus in initData is
 * registered on EventBus until it is destroyed.
 */
abstract class BaseActivity : AppCompatActivity(), SnmToolbar.ToolbarListener {

    /**
     * The activity itself, kept as a field so Java callers can read it directly; getMContext
     * returns the same object.
     */
    @JvmField
    val mContext: Context = this

    /**
     * Null when the layout has no view with id snmtoolbar. Only the toolbar found in onCreate gets
     * this activity as its listener; one passed to setSnmToolbar later does not.
     */
    @JvmField
    var snmToolbar: SnmToolbar? = null

    /**
     * Read only once, right after initData, so setting it at any later point does not register the
     * screen.
     */
    @JvmField
    var mIsUserEventBus = false

    private var mLoadingDialog: LoadingDialog? = null

    abstract fun layoutId(): Int

    abstract fun initData()

    fun getMContext(): Context = mContext

    fun setSnmToolbar(toolbar: SnmToolbar?) {
        snmToolbar = toolbar
    }

    fun setMIsUserEventBus(isUserEventBus: Boolean) {
        mIsUserEventBus = isUserEventBus
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        snmToolbar = findViewById(R.id.snmtoolbar)
        snmToolbar?.setListener(this)
        initImmersionBar()
        initData()
        // This must run after initData, since subclasses set the flag there. The isRegistered
        // check keeps a screen from being registered twice.
        if (mIsUserEventBus && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    open fun initImmersionBar() {
        ImmersionBar.with(this).init()
    }

    override fun onLeftClick(view: View) = onToolbarLeftClick(view)

    override fun onRightClick(view: View) = onToolbarRightClick(view)

    override fun onRightIcon(view: View) = onToolbarRightIcon(view)

    /**
     * Without an override, the left toolbar button closes the screen.
     */
    open fun onToolbarLeftClick(view: View) {
        finish()
    }

    open fun onToolbarRightClick(view: View) {}

    open fun onToolbarRightIcon(view: View) {}

    fun showLoadingDialog() {
        // The dialog is created lazily, so a screen that never shows it never builds one.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog(this)
        }
        mLoadingDialog?.show()
    }

    fun hideLoadingDialog() {
        mLoadingDialog?.dismiss()
    }

    fun gotoNextActivity(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    override fun onDestroy() {
        // Dismissed here so the dialog does not outlive its window. Unregistration runs whether or
        // not the flag was set, so a screen registered by other code is removed too.
        hideLoadingDialog()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
