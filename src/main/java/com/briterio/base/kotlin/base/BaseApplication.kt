package com.briterio.base.kotlin.base

import android.app.Application

class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        /**
         * Set in onCreate, before any screen starts. Read both as BaseApplication.instance and as
         * BaseApplication.getInstance().
         */
        @get:JvmName("application")
        lateinit var instance: BaseApplication

        fun getInstance(): BaseApplication = instance
    }
}
