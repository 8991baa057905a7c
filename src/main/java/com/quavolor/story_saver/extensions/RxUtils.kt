/*
 * Disposes a Disposable only when it is not yet disposed.
 */
package com.quavolor.story_saver.extensions

import io.reactivex.disposables.Disposable

object RxUtils {
    fun safeDispose(disposable: Disposable) {
        if (!disposable.isDisposed) disposable.dispose()
    }
}
