/*
 * Base for fragments that collect Rx subscriptions through autoDispose and drop them all when the
 * view is destroyed. clear() still accepts new subscriptions for a recreated view.
 */
package com.quavolor.story_saver.view.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class FragmentBase : Fragment() {

    private val compositeDisposable = CompositeDisposable()

    val appContext: Context get() = requireContext().applicationContext

    /** The subscriptions end with the fragment's view. */
    fun autoDispose(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }
}
