/*
 * Shows stories in a pull-to-refresh list and acts as the view for StoriesViewModel. Taps from
 * AdapterStoryItem and choices made in dialogs go to the view model, and the view model's
 * observables drive the list, the empty-state image, the dialogs, the snackbars and navigation to
 * ActivityPreview. Dependencies are injected in onCreate, so the view model exists before
 * onViewCreated wires its streams. Requests to open an owner's page are not handled here; they are
 * passed on through storyOwnerPageStarts to whoever subscribes. onViewCreated, onResume and
 * onDestroy are reported to the view model so it can follow the screen's lifecycle.
 */
package com.quavolor.story_saver.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quavolor.story_saver.R
import com.quavolor.story_saver.StorySaverApplication
import com.quavolor.story_saver.extensions.setVisible
import com.quavolor.story_saver.extensions.startActivityAnimated
import com.quavolor.story_saver.managers.Utils
import com.quavolor.story_saver.view.activity.ActivityPreview
import com.quavolor.story_saver.view.adapters.AdapterStoryItem
import com.quavolor.story_saver.view.adapters.AdapterStoryOptions
import com.quavolor.story_saver.viewmodel.StoriesViewModel
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.afollestad.materialdialogs.list.customListAdapter
import com.google.android.material.snackbar.Snackbar
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class FragmentStories: FragmentBase() {

    companion object{
        /**
         * Takes no arguments, so each call returns a fresh fragment with no Bundle state.
         */
        fun instantiate(): FragmentStories{
            return FragmentStories()
        }
    }

    /**
     * Filled by the inject call in onCreate; reading it before then throws, because it is
     * lateinit.
     */
    @Inject
    lateinit var viewModelFactory: StoriesViewModel.Factory

    private lateinit var viewModel: StoriesViewModel

    /**
     * Kept private so only this fragment can emit; hide() below gives callers a read-only
     * Observable that cannot be cast back to push values.
     */
    private val storyOwnerPageStartsSubject = PublishSubject.create<String>()
    val storyOwnerPageStarts: Observable<String> = storyOwnerPageStartsSubject.hide()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the next line, because that line reads the injected viewModelFactory.
        StorySaverApplication.appComponent.inject(this)
        // Scoping to this fragment lets ViewModelProvider return the same StoriesViewModel while
        // the fragment's ViewModelStore lives, for example across a rotation.
        viewModel = ViewModelProvider(this, viewModelFactory).get(StoriesViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_stories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called before any of the view model's streams are subscribed below.
        viewModel.mainViewCreated()
        requireView().findViewById<SwipeRefreshLayout>(R.id.fragmentStoriesSwipeRefreshLayout).setOnRefreshListener {
            // A pull-to-refresh starts discovery again; the spinner stops only when a load result
            // or a load failure arrives.
            viewModel.startDiscoveringContent()
        }
        // The spinner shows from the start and stays on until the first success or failure below
        // turns it off.
        requireView().findViewById<SwipeRefreshLayout>(R.id.fragmentStoriesSwipeRefreshLayout).isRefreshing = true

        val adapterStoryItem = AdapterStoryItem(appContext)
        adapterStoryItem.storyOwnerClicks.subscribe {
            viewModel.storyOwnerClicked(it)
        }
        adapterStoryItem.storyMoreClicksWith.subscribe {
            viewModel.storyMoreClicked(it)
        }
        adapterStoryItem.storyItemClicks.subscribe {
            viewModel.storyItemClicked(it)
        }
        requireView().findViewById<RecyclerView>(R.id.fragmentStoriesRecyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.fragmentStoriesRecyclerView).adapter = adapterStoryItem

        // On success the empty-state image is hidden and the adapter's whole list is replaced with
        // the emitted entities.
        autoDispose(viewModel.storyListLoads.subscribe {
            requireView().findViewById<AppCompatImageView>(R.id.fragmentStoriesNoContent).setVisible(false)
            requireView().findViewById<SwipeRefreshLayout>(R.id.fragmentStoriesSwipeRefreshLayout).isRefreshing = false
            adapterStoryItem.setStoryItemEntities(it)
        })

        // On failure the list is cleared, so old items never stay visible behind the empty-state
        // image.
        autoDispose(viewModel.storyListLoadFails.subscribe {
            requireView().findViewById<AppCompatImageView>(R.id.fragmentStoriesNoContent).setVisible(true)
            adapterStoryItem.setStoryItemEntities(listOf())
            requireView().findViewById<SwipeRefreshLayout>(R.id.fragmentStoriesSwipeRefreshLayout).isRefreshing = false
        })

        // Relays owner page requests from the view model to outside subscribers of
        // storyOwnerPageStarts.
        autoDispose(viewModel.storyOwnerPageStarts.subscribe {
            storyOwnerPageStartsSubject.onNext(it)
        })

        autoDispose(viewModel.storyPreviewStarts.subscribe {
            // activity is nullable, so nothing starts if the fragment is no longer attached.
            activity?.startActivityAnimated(ActivityPreview.getIntent(context, it))
        })

        // Each emission builds a new options adapter and bottom-sheet dialog; lifecycleOwner(this)
        // binds the dialog to this fragment's lifecycle.
        autoDispose(viewModel.storyOptionShows.subscribe { mediaOptions ->
            context?.let { context ->
                val adapter = AdapterStoryOptions(context)
                val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT)).lifecycleOwner(this)
                dialog.customListAdapter(adapter)
                adapter.setListOfStoryOptions(mediaOptions)
                adapter.storyOptionSelects.subscribe {
                    // The chosen option goes to the view model before the sheet closes.
                    viewModel.storyOptionSelected(it)
                    dialog.dismiss()
                }
                dialog.show()
            }
        })

        // The positive button sends the same option again with true as the second argument; cancel
        // only closes the dialog.
        autoDispose(viewModel.storyRemovalConfirmDialogShows.subscribe { option ->
            context?.let { context ->
                MaterialDialog(context)
                    .title(R.string.label_remove_from_cache_title)
                    .message(R.string.label_remove_from_cache_message)
                    .negativeButton(R.string._cancel) { dialog -> dialog.cancel() }
                    .positiveButton(R.string._continue) { viewModel.storyOptionSelected(option, true) }
                    .lifecycleOwner(this)
                    .show()
            }
        })

        autoDispose(viewModel.storySaves.subscribe {
            Snackbar.make(
                requireView().findViewById<ConstraintLayout>(R.id.fragmentStoriesRootView),
                getString(R.string.label_saved_to_gallery),
                Snackbar.LENGTH_LONG
            )
                .setTextColor(Color.WHITE)
                .show()
        })

        // The snackbar's action opens the app page for Utils.INSTAGRAM_PACKAGE.
        autoDispose(viewModel.installInstaShows.subscribe {
            Snackbar.make(
                requireView().findViewById<ConstraintLayout>(R.id.fragmentStoriesRootView),
                getString(R.string.label_install_insta),
                Snackbar.LENGTH_LONG
            )
                .setAction(R.string.action_install) {
                    Utils.openAppPage(context, Utils.INSTAGRAM_PACKAGE)
                }
                .setActionTextColor(Color.WHITE)
                .setTextColor(Color.WHITE)
                .show()
        })
    }

    override fun onResume() {
        super.onResume()
        viewModel.mainViewResumed()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.mainViewDestroyed()
    }

}
