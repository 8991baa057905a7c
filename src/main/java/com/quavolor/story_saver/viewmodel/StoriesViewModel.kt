/*
 * Backs the stories list. It loads the cached stories, turns taps on a story, its owner or its
 * "more" button into navigation events, and runs the option chosen for that story.
 * startDiscoveringContent runs on each resume and again after a removal, so the list is reread
 * from storiesManager each time. storyMoreClicked must come before storyOptionSelected, since it
 * stores the story the options act on. Removal takes two calls: the first shows a confirm dialog
 * and the second, with confirmed = true, deletes the entry.
 */
package com.quavolor.story_saver.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quavolor.story_saver.database.StoryItemEntity
import com.quavolor.story_saver.managers.DownloadsManager
import com.quavolor.story_saver.managers.ExportManager
import com.quavolor.story_saver.managers.StoriesManager
import com.quavolor.story_saver.model.StoryItemWithPagerPosition
import com.quavolor.story_saver.model.StoryOption
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class StoriesViewModel(
    private val storiesManager: StoriesManager,
    private val downloadsManager: DownloadsManager,
    private val exportManager: ExportManager
) : BaseViewModel() {

    /**
     * A load that finishes while nobody subscribes is lost; the next resume loads again.
     */
    private val storyListLoadsSubject: PublishSubject<List<StoryItemEntity>> = PublishSubject.create()
    val storyListLoads: Observable<List<StoryItemEntity>> = storyListLoadsSubject.hide()

    /** An empty cache counts as a failed load: both show the no-content image. */
    private val storyListLoadFailsSubject: PublishSubject<Unit> = PublishSubject.create()
    val storyListLoadFails: Observable<Unit> = storyListLoadFailsSubject.hide()

    private val storyOwnerPageStartsSubject: PublishSubject<String> = PublishSubject.create()
    val storyOwnerPageStarts: Observable<String> = storyOwnerPageStartsSubject.hide()

    private val storyPreviewStartsSubject: PublishSubject<StoryItemWithPagerPosition> = PublishSubject.create()
    val storyPreviewStarts: Observable<StoryItemWithPagerPosition> = storyPreviewStartsSubject.hide()

    private val storyOptionShowsSubject: PublishSubject<List<StoryOption>> = PublishSubject.create()
    val storyOptionShows: Observable<List<StoryOption>> = storyOptionShowsSubject.hide()

    private val storyRemovalConfirmDialogShowsSubject: PublishSubject<StoryOption> = PublishSubject.create()
    val storyRemovalConfirmDialogShows: Observable<StoryOption> = storyRemovalConfirmDialogShowsSubject.hide()

    private val storySavesSubject: PublishSubject<Unit> = PublishSubject.create()
    val storySaves: Observable<Unit> = storySavesSubject.hide()

    private val installInstaShowsSubject: PublishSubject<Unit> = PublishSubject.create()
    val installInstaShows: Observable<Unit> = installInstaShowsSubject.hide()

    /** The story whose "more" was tapped last; the options act on it. */
    private var selectedStoryItem: StoryItemEntity? = null

    override fun mainViewResumed() {
        startDiscoveringContent()
    }

    fun startDiscoveringContent() {
        // Reads on the io scheduler and delivers on the main thread. Each emitted list goes to
        // storyListLoads, or to storyListLoadFails when it is empty.
        autoDispose(storiesManager.getStories()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ stories ->
                if (stories.isEmpty()) storyListLoadFailsSubject.onNext(Unit) else storyListLoadsSubject.onNext(stories)
            }, {
                Timber.e(it)
                // A failed read reaches the view the same way as an empty cache.
                storyListLoadFailsSubject.onNext(Unit)
            }))
    }

    fun storyOwnerClicked(storyItem: StoryItemEntity) = storyOwnerPageStartsSubject.onNext(storyItem.owner)

    /**
     * Only the story is given, so PreviewViewModel takes its single-story branch.
     */
    fun storyItemClicked(storyItem: StoryItemEntity) = storyPreviewStartsSubject.onNext(StoryItemWithPagerPosition(storyItem))

    fun storyMoreClicked(storyItem: StoryItemEntity) {
        selectedStoryItem = storyItem
        // Every StoryOption is offered for every story, in declaration order.
        storyOptionShowsSubject.onNext(StoryOption.values().toList())
    }

    /**
     * Removal only asks for confirmation until it is called again with confirmed = true.
     */
    fun storyOptionSelected(storyOption: StoryOption, confirmed: Boolean = false) {
        // selectedStoryItem is never reset, so later option calls keep acting on the same story.
        val storyItem = selectedStoryItem ?: return
        when (storyOption) {
            // Same flow as save in the preview: storySaves fires only after the export completes.
            StoryOption.SaveToGallery ->
                runInBackground(exportManager.saveToGallery(storyItem.storyPath, storyItem.storyIsVideo)) { storySavesSubject.onNext(Unit) }
            StoryOption.Share -> exportManager.share(storyItem.storyPath, storyItem.storyIsVideo)
            StoryOption.Repost ->
                if (!exportManager.repost(storyItem.storyPath, storyItem.storyIsVideo)) installInstaShowsSubject.onNext(Unit)
            // After removal the list is reloaded, so the story disappears. The confirm event
            // carries the option so the dialog can call back with it.
            StoryOption.RemoveFromCache ->
                if (confirmed) runInBackground(storiesManager.removeStory(storyItem)) { startDiscoveringContent() }
                else storyRemovalConfirmDialogShowsSubject.onNext(storyOption)
        }
    }

    /**
     * Builds StoriesViewModel and throws for any other class.
     */
    class Factory(
        private val storiesManager: StoriesManager,
        private val downloadsManager: DownloadsManager,
        private val exportManager: ExportManager
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(StoriesViewModel::class.java)) {
                return StoriesViewModel(storiesManager, downloadsManager, exportManager) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
