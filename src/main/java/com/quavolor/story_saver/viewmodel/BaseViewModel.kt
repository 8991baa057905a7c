package com.quavolor.story_saver.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * The view calls the mainView* hooks from its own lifecycle; subscriptions handed to autoDispose
 * end with the view model.
 */
abstract class BaseViewModel : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    fun autoDispose(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * Runs the work on the io scheduler and onComplete on the main thread; a failure is logged.
     */
    protected fun runInBackground(work: Completable, onComplete: () -> Unit) {
        autoDispose(work
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onComplete() }, { Timber.e(it) }))
    }

    open fun mainViewCreated() {}

    open fun mainViewResumed() {}

    open fun mainViewPaused() {}

    open fun mainViewDestroyed() {}

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
