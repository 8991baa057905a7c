/*
 * Previews one story or saved media item and drives its image or video player through RxJava
 * streams. A setter stores the entity and sends its path to either the image or the video load
 * stream. Lifecycle callbacks and touches then move a private player state and emit play, pause or
 * stop signals for the view to apply. Load streams are BehaviorSubjects, so the latest path
 * reaches a view that subscribes after the setter has run.
 */
package com.quavolor.story_saver.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.quavolor.story_saver.database.MediaItemEntity
import com.quavolor.story_saver.database.StoryItemEntity
import com.quavolor.story_saver.managers.SettingsManager
import com.quavolor.story_saver.model.PlayerState

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class StoryPreviewViewModel(private val settingsManager: SettingsManager) : BaseViewModel() {

    private var storyItemEntity: StoryItemEntity? = null
    private var mediaItemEntity: MediaItemEntity? = null

    private val mediaImageLoadsSubject: BehaviorSubject<String> = BehaviorSubject.create()
    val mediaImageLoads: Observable<String> = mediaImageLoadsSubject.hide()

    private val mediaVideoLoadsSubject: BehaviorSubject<String> = BehaviorSubject.create()
    val mediaVideoLoads: Observable<String> = mediaVideoLoadsSubject.hide()

    /**
     * A PublishSubject, like pause and stop, so a view that subscribes later gets no stale play
     * signal; a resumed view plays again through mainViewResumed when AutoPlay is on.
     */
    private val mediaVideoPlaysSubject: PublishSubject<Unit> = PublishSubject.create()
    val mediaVideoPlays: Observable<Unit> = mediaVideoPlaysSubject.hide()

    private val mediaVideoPauseSubject: PublishSubject<Unit> = PublishSubject.create()
    val mediaVideoPause: Observable<Unit> = mediaVideoPauseSubject.hide()

    private val mediaVideoStopsSubject: PublishSubject<Unit> = PublishSubject.create()
    val mediaVideoStops: Observable<Unit> = mediaVideoStopsSubject.hide()

    /**
     * Starts as Stopped, so the first touch on a video emits play.
     */
    private var videoPlayerState = PlayerState.Stopped

    override fun mainViewCreated() {
    }

    override fun mainViewResumed() {
        // On resume, playback restarts only for video content and only when AutoPlay is toggled
        // on; image content emits nothing.
        if (isVideoContent()) {
            videoTrackPrepared()
        }
    }

    override fun mainViewPaused() {
        // Always emits pause and sets Paused, even when the video was already stopped, so the next
        // touch plays.
        playerViewTouched(true)
    }

    override fun mainViewDestroyed() {
    }

    private fun isVideoContent(): Boolean {
        // Both entities can be set, and either one being video counts.
        return (storyItemEntity?.storyIsVideo == true || mediaItemEntity?.mediaIsVideo == true)
    }

    fun setStoryItemEntity(storyItemEntity: StoryItemEntity?) {
        // A null argument is ignored, so the earlier entity and emitted path stay in place.
        storyItemEntity?.let {
            this.storyItemEntity = it

            if (it.storyIsVideo) {
                mediaVideoLoadsSubject.onNext(it.storyPath)
            } else {
                mediaImageLoadsSubject.onNext(it.storyPath)
            }
        }
    }

    fun setMediaItemEntity(mediaItemEntity: MediaItemEntity?) {
        mediaItemEntity?.let {
            this.mediaItemEntity = it

            if (it.mediaIsVideo) {
                mediaVideoLoadsSubject.onNext(it.mediaPath)
            } else {
                mediaImageLoadsSubject.onNext(it.mediaPath)
            }
        }
    }

    private fun videoTrackPrepared() {
        if (settingsManager.isSettingItemToggled(SettingsManager.SettingItem.AutoPlay)) {
            videoPlayerState = PlayerState.Playing
            mediaVideoPlaysSubject.onNext(Unit)
        }
    }

    // Toggles playback; a forced call always pauses, e.g. when the hosting view goes to background
    fun playerViewTouched(forcePauseOnFragmentPause: Boolean = false) {
        // For example, a touch while Playing emits pause and sets Paused, and a further touch
        // emits play and sets Playing again.
        if (videoPlayerState == PlayerState.Playing || forcePauseOnFragmentPause) {
            mediaVideoPauseSubject.onNext(Unit)
            videoPlayerState = PlayerState.Paused
        } else if (videoPlayerState == PlayerState.Paused || videoPlayerState == PlayerState.Stopped) {
            mediaVideoPlaysSubject.onNext(Unit)
            videoPlayerState = PlayerState.Playing
        }
    }

    fun videoTrackFinished() {
        // Stopped lets the next touch restart playback through the play stream.
        videoPlayerState = PlayerState.Stopped
        mediaVideoStopsSubject.onNext(Unit)
    }

    class Factory(private val settingsManager: SettingsManager) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // This check also passes when a supertype of StoryPreviewViewModel, such as ViewModel,
            // is requested.
            if (modelClass.isAssignableFrom(StoryPreviewViewModel::class.java)) {
                try {
                    return StoryPreviewViewModel(settingsManager) as T
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
            }

            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
