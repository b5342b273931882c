/*
 * Shows a launch screen with the status bar hidden, then after 500 ms starts ChooseActivity and
 * finishes. The timer subscription is kept in compositeDisposable, so onDestroy can dispose a
 * timer that has not fired yet.
 */
package com.briterio.carrefrigerator.module

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SplashActivity: AppCompatActivity() {
    var compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this activity is not the task root, or was brought to the front of an existing
        // task, it finishes at once without showing the splash or starting the timer.
        if (!isTaskRoot) {
            finish()
            return
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).transparentBar().init()
        gotoDelay()
    }

    private fun gotoDelay() {
        // There is no observeOn, so onNext runs on RxJava's computation scheduler, where timer
        // emits by default. It emits once, with 0.
        Observable.timer(500, TimeUnit.MILLISECONDS)
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun onComplete() {
                }

                override fun onNext(t: Long) {
                    Log.e("=========",""+t)
                    startActivity(Intent(this@SplashActivity, ChooseActivity::class.java))
                    finish()
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    /**
     * clear disposes the pending timer, so if the activity is destroyed within 500 ms,
     * ChooseActivity is not started.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }
}
