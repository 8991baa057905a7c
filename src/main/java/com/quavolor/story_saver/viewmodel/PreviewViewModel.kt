/*
 * Backs the preview screen: holds the media shown in the pager, tracks the current page and runs
 * the save, wallpaper, share and repost actions on that page. setStoryItemEntity loads either one
 * story or a media list into mediaItems and emits what the view shows and where the pager starts.
 * updatePagerPosition then follows page changes. Each action reads mediaItems at pagerPosition and
 * returns without acting when that index is out of range. Slow exports go through runInBackground.
 */
package com.quavolor.story_saver.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quavolor.story_saver.database.MediaItemEntity
import com.quavolor.story_saver.database.RemoteKeys
import com.quavolor.story_saver.database.StoryItemEntity
import com.quavolor.story_saver.managers.ExportManager
import com.quavolor.story_saver.model.StoryItemWithPagerPosition
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class PreviewViewModel(
    private val exportManager: ExportManager,
    private val firebaseRemoteConfig: FirebaseRemoteConfig
) : BaseViewModel() {

    /**
     * The view subscribes after setStoryItemEntity and mainViewCreated have run, so what they emit
     * is kept in BehaviorSubjects.
     */
    private val storyFragmentShowsSubject: BehaviorSubject<StoryItemEntity> = BehaviorSubject.create()
    val storyFragmentShows: Observable<StoryItemEntity> = storyFragmentShowsSubject.hide()

    private val mediaFragmentShowsSubject: BehaviorSubject<List<MediaItemEntity>> = BehaviorSubject.create()
    val mediaFragmentShows: Observable<List<MediaItemEntity>> = mediaFragmentShowsSubject.hide()

    private val viewPagerChangesSubject: BehaviorSubject<Int> = BehaviorSubject.create()
    val viewPagerChanges: Observable<Int> = viewPagerChangesSubject.hide()

    private val wallpaperIconVisibilityChangesSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    val wallpaperIconVisibilityChanges: Observable<Boolean> = wallpaperIconVisibilityChangesSubject.hide()

    private val adFreqLoadsSubject: BehaviorSubject<Int> = BehaviorSubject.create()
    val adFreqLoads: Observable<Int> = adFreqLoadsSubject.hide()

    private val mediaItemsSavesSubject: PublishSubject<Unit> = PublishSubject.create()
    val mediaItemsSaves: Observable<Unit> = mediaItemsSavesSubject.hide()

    private val installInstaShowsSubject: PublishSubject<Unit> = PublishSubject.create()
    val installInstaShows: Observable<Unit> = installInstaShowsSubject.hide()

    /** A single story counts as a list of one. */
    private var mediaItems: List<MediaItemEntity> = listOf()
    /**
     * This is the index into mediaItems, kept in step with the pager by updatePagerPosition.
     */
    private var pagerPosition = 0

    override fun mainViewCreated() {
        adFreqLoadsSubject.onNext(firebaseRemoteConfig.getLong(RemoteKeys.AdFrequency.key).toInt())
    }

    fun setStoryItemEntity(storyItemWithPagerPosition: StoryItemWithPagerPosition) {
        val storyItem = storyItemWithPagerPosition.storyItemEntity
        // Only one of the two show subjects is fed, and that choice tells the view which fragment
        // to show.
        if (storyItem != null) {
            mediaItems = listOf(MediaItemEntity(storyItem.storyPath, storyItem.storyIsVideo))
            storyFragmentShowsSubject.onNext(storyItem)
        } else {
            // A null list becomes empty, so every page action then does nothing.
            mediaItems = storyItemWithPagerPosition.mediaItems.orEmpty()
            mediaFragmentShowsSubject.onNext(mediaItems)
        }
        viewPagerChangesSubject.onNext(storyItemWithPagerPosition.pagerPosition)
        updatePagerPosition(storyItemWithPagerPosition.pagerPosition)
    }

    fun updatePagerPosition(position: Int) {
        pagerPosition = position
        // Wallpaper is offered only for images. For [a.jpg image, b.mp4 video], position 1 emits
        // false and position 0 emits true. A position past the end updates pagerPosition but emits
        // nothing.
        mediaItems.getOrNull(position)?.let { wallpaperIconVisibilityChangesSubject.onNext(!it.mediaIsVideo) }
    }

    fun save() {
        val mediaItem = mediaItems.getOrNull(pagerPosition) ?: return
        // The saved event fires on the main thread only after the export completes, so a failed
        // save shows no confirmation.
        runInBackground(exportManager.saveToGallery(mediaItem.mediaPath, mediaItem.mediaIsVideo)) { mediaItemsSavesSubject.onNext(Unit) }
    }

    fun setAsWallpaper() {
        val mediaItem = mediaItems.getOrNull(pagerPosition) ?: return
        // No event follows, so the view gets no confirmation of the wallpaper.
        runInBackground(exportManager.setAsWallpaper(mediaItem.mediaPath)) { }
    }

    fun share() {
        // Share runs on the calling thread, not through runInBackground.
        mediaItems.getOrNull(pagerPosition)?.let { exportManager.share(it.mediaPath, it.mediaIsVideo) }
    }

    fun repost() {
        val mediaItem = mediaItems.getOrNull(pagerPosition) ?: return
        // Only a false result from repost emits installInstaShows.
        if (!exportManager.repost(mediaItem.mediaPath, mediaItem.mediaIsVideo)) installInstaShowsSubject.onNext(Unit)
    }

    /**
     * Builds PreviewViewModel and throws for any other class.
     */
    class Factory(
        private val exportManager: ExportManager,
        private val firebaseRemoteConfig: FirebaseRemoteConfig
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(PreviewViewModel::class.java)) {
                return PreviewViewModel(exportManager, firebaseRemoteConfig) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
