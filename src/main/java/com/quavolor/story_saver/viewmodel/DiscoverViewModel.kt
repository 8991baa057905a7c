/*
 * Turns text holding an Instagram link into downloaded media in the story cache and a request to
 * open the preview. discover matches the link, fetches its media list, downloads each item in turn
 * into the stories folder, stores the entries and then emits them to mediaPreviewStarts on the
 * main thread. Every failure ends in discoverFails with a message chosen by its kind. lastLink is
 * shared by the clipboard check on resume and direct calls.
 */
package com.quavolor.story_saver.viewmodel

import android.content.ClipboardManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quavolor.story_saver.R
import com.quavolor.story_saver.database.MediaItemEntity
import com.quavolor.story_saver.database.StoryItemEntity
import com.quavolor.story_saver.managers.DownloadsManager
import com.quavolor.story_saver.managers.StoriesManager
import com.quavolor.story_saver.model.StoryItemWithPagerPosition
import com.quavolor.story_saver.network.WebService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

/**
 * Takes an Instagram link, downloads its media into the story cache and opens them in the preview.
 */
class DiscoverViewModel(
    private val webService: WebService,
    private val clipboardManager: ClipboardManager,
    private val storiesManager: StoriesManager,
    private val downloadsManager: DownloadsManager
) : BaseViewModel() {

    private val instagramLink = Regex("""https?://(?:www\.)?instagram\.com/((?:p|reel|tv|stories)/[^\s?#]+)""")

    /** The last link taken; the same link is not taken again. */
    private var lastLink: String? = null

    private val mediaPreviewStartsSubject: PublishSubject<StoryItemWithPagerPosition> = PublishSubject.create()
    val mediaPreviewStarts: Observable<StoryItemWithPagerPosition> = mediaPreviewStartsSubject.hide()

    /** A string resource telling why nothing was found. */
    private val discoverFailsSubject: PublishSubject<Int> = PublishSubject.create()
    val discoverFails: Observable<Int> = discoverFailsSubject.hide()

    /**
     * A copied Instagram link is taken when the main screen resumes; other copied text is left.
     */
    override fun mainViewResumed() {
        // Only the first clip item is read. A non-link clip shows no failure message, unlike
        // discover called with plain text.
        val text = clipboardManager.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()
        if (text != null && instagramLink.containsMatchIn(text)) discover(text)
    }

    fun discover(text: String?) {
        val match = text?.let { instagramLink.find(it) }
        if (match == null) {
            discoverFailsSubject.onNext(R.string.discover_no_link)
            return
        }
        // The query is not part of match.value, so the same post copied again with a different
        // query is skipped too.
        if (match.value == lastLink) return
        // This is set before the fetch runs, so a link is skipped the second time even if its
        // first fetch failed.
        lastLink = match.value

        // The path ends in exactly one slash: "p/ABC" and "p/ABC/" both become "p/ABC/".
        // concatMapSingle downloads in order, so the list follows response.media.
        autoDispose(webService.getMedia(match.groupValues[1].trimEnd('/') + "/")
            .flatMap { response ->
                Observable.fromIterable(response.media.orEmpty())
                    .concatMapSingle { media ->
                        downloadsManager.download(media.url, storiesManager.storiesFolder)
                            .map { file -> StoryItemEntity(owner = response.owner.orEmpty(), storyPath = file.path, storyIsVideo = media.isVideo) }
                    }
                    .toList()
            }
            .flatMap { storyItems ->
                if (storyItems.isEmpty()) throw NoSuchElementException("No media at ${match.value}")
                // The entries go on only after addStories completes.
                storiesManager.addStories(storyItems).toSingleDefault(storyItems)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ storyItems ->
                val mediaItems = storyItems.map { MediaItemEntity(it.storyPath, it.storyIsVideo) }
                // Only mediaItems is given, so PreviewViewModel takes its list branch.
                mediaPreviewStartsSubject.onNext(StoryItemWithPagerPosition(mediaItems = mediaItems))
            }, {
                Timber.e(it)
                // An empty media list is the NoSuchElementException thrown above. Fetch, download
                // and storage errors all get discover_failed.
                discoverFailsSubject.onNext(if (it is NoSuchElementException) R.string.discover_no_media else R.string.discover_failed)
            }))
    }

    /**
     * Builds DiscoverViewModel from the four dependencies and throws for any other class.
     */
    class Factory(
        private val webService: WebService,
        private val clipboardManager: ClipboardManager,
        private val storiesManager: StoriesManager,
        private val downloadsManager: DownloadsManager
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(DiscoverViewModel::class.java)) {
                return DiscoverViewModel(webService, clipboardManager, storiesManager, downloadsManager) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
