/*
 * Base activity: collects Rx subscriptions and disposes them in onDestroy, keeps a main-thread
 * Handler, and finishes with the same fade used by the animated starts.
 */
package com.quavolor.story_saver.view.activity

import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.quavolor.story_saver.database.TinyDB
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

abstract class ActivityBase : AppCompatActivity() {

    val handler = Handler(Looper.getMainLooper())

    /** Set by the component's inject for the screens that use it. */
    @Inject
    lateinit var tinyDB: TinyDB

    /**
     * clear disposes every held subscription but leaves the container usable.
     */
    private val compositeDisposable = CompositeDisposable()

    fun autoDispose(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    fun finishActivity() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }
}
