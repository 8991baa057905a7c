/*
 * Shows a full-screen preview of one saved story or media item, either as a zoomable image or as a
 * video with a time label and a control icon. The item comes from the arguments built by
 * instantiate and is handed to StoryPreviewViewModel, which decides what to load. The fragment
 * subscribes to the view model's streams and switches which views are visible. Video taps and
 * resume and pause are sent back to the view model, and a one-second ticker updates the time label
 * once a video is prepared.
 */
package com.quavolor.story_saver.view.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.quavolor.story_saver.R
import com.quavolor.story_saver.StorySaverApplication
import com.quavolor.story_saver.database.MediaItemEntity
import com.quavolor.story_saver.database.StoryItemEntity
import com.quavolor.story_saver.extensions.RxUtils
import com.quavolor.story_saver.viewmodel.StoryPreviewViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ortiz.touchview.TouchImageView
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

class FragmentPreview : FragmentBase() {

    @Inject
    lateinit var viewModelFactory: StoryPreviewViewModel.Factory

    private lateinit var viewModel: StoryPreviewViewModel

    /**
     * Handle of the running time-label ticker, kept so a later prepare can replace the old ticker.
     */
    private var playerTimerDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before the next line, because reading the lateinit viewModelFactory
        // earlier throws.
        StorySaverApplication.appComponent.inject(this)

        viewModel = ViewModelProvider(this, viewModelFactory).get(StoryPreviewViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each instantiate overload sets only one of these two keys, so one of the two calls
        // always receives null, and a wrong-typed value also becomes null through the safe cast.
        viewModel.setStoryItemEntity(arguments?.getParcelable<Parcelable>("BK_STORY_ITEM") as? StoryItemEntity)
        viewModel.setMediaItemEntity(arguments?.getParcelable<Parcelable>("BK_MEDIA_ITEM") as? MediaItemEntity)

        // A video path switches to video mode: the image view is hidden and the video, time label
        // and control icon are shown.
        autoDispose(viewModel.mediaVideoLoads.subscribe { videoPath ->
            requireView().findViewById<VideoView>(R.id.fragmentPreviewVideoView).setVideoPath(videoPath)
            // The ticker starts only after the player is prepared.
            requireView().findViewById<VideoView>(R.id.fragmentPreviewVideoView).setOnPreparedListener {
                setPlayerProgress()
            }
            // The end of playback is reported to the view model.
            requireView().findViewById<VideoView>(R.id.fragmentPreviewVideoView).setOnCompletionListener {
                viewModel.videoTrackFinished()
            }
            requireView().findViewById<VideoView>(R.id.fragmentPreviewVideoView).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.fragmentPreviewViewTime).visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.fragmentPreviewPlayerControl).visibility = View.VISIBLE
            requireView().findViewById<TouchImageView>(R.id.fragmentPreviewImageView).visibility = View.GONE
        })

        // Play and pause each only start or pause the video and swap the control icon.
        autoDispose(viewModel.mediaVideoPlays.subscribe {
            requireView().findViewById<VideoView>(R.id.fragmentPreviewVideoView)?.start()
            requireView().findViewById<AppCompatImageView>(R.id.fragmentPreviewPlayerControl)?.setImageResource(R.drawable.ic_play)
        })

        autoDispose(viewModel.mediaVideoPause.subscribe {
            requireView().findViewById<VideoView>(R.id.fragmentPreviewVideoView)?.pause()
            requireView().findViewById<AppCompatImageView>(R.id.fragmentPreviewPlayerControl)?.setImageResource(R.drawable.ic_pause)
        })

        autoDispose(viewModel.mediaVideoStops.subscribe {
            requireView().findViewById<AppCompatImageView>(R.id.fragmentPreviewPlayerControl)?.setImageResource(R.drawable.ic_stop)
        })

        // Returning true consumes every touch, but only ACTION_DOWN reaches the view model, so one
        // tap gives one call rather than one per move event.
        requireView().findViewById<VideoView>(R.id.fragmentPreviewVideoView)?.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                viewModel.playerViewTouched()
            }
            true
        }

        // Image mode mirrors video mode, leaving only the zoomable image visible, and Glide first
        // shows a thumbnail at a tenth of full size over a black placeholder, then the
        // center-cropped image.
        autoDispose(viewModel.mediaImageLoads.subscribe { imagePath ->
            Glide.with(this@FragmentPreview)
                .load(imagePath)
                .thumbnail(0.1f)
                .apply(RequestOptions.centerCropTransform().placeholder(R.color.app_black))
                .into(requireView().findViewById<TouchImageView>(R.id.fragmentPreviewImageView))

            requireView().findViewById<VideoView>(R.id.fragmentPreviewVideoView).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.fragmentPreviewViewTime).visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.fragmentPreviewPlayerControl).visibility = View.GONE
            requireView().findViewById<TouchImageView>(R.id.fragmentPreviewImageView).visibility = View.VISIBLE

        })

    }

    internal fun setPlayerProgress() {
        // Disposing the previous ticker first keeps one timer per prepared video, so repeated
        // prepares do not stack label updates.
        playerTimerDisposable?.let {
            RxUtils.safeDispose(it)
        }

        // Every second shows the current position, or the total duration on whole minutes
        playerTimerDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapSingle {
                // VideoView reports milliseconds, and integer division turns 75400 into 75 whole
                // seconds.
                val duration = requireView().findViewById<VideoView>(R.id.fragmentPreviewVideoView).duration / 1000
                val current = requireView().findViewById<VideoView>(R.id.fragmentPreviewVideoView).currentPosition / 1000
                // At 75 s the remainder is 15, so "01:15" is shown, while at 0 s or 120 s the
                // remainder is 0 and the total duration is shown instead.
                if (current % 60 > 0) {
                    Single.just(getFormattedTime(current))
                } else {
                    Single.just(getFormattedTime(duration))
                }
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                requireView().findViewById<AppCompatTextView>(R.id.fragmentPreviewViewTime)?.text = it
            }, {
                Timber.e(it)
            })

        // The new ticker is also registered through autoDispose from FragmentBase, like the view
        // model subscriptions.
        playerTimerDisposable?.let {
            autoDispose(it)
        }
    }

    /**
     * Hours are dropped, so 3725 s becomes 125 s after the modulo and is shown as "02:05".
     */
    private fun getFormattedTime(timeInSeconds: Int): String {
        val minutes = (timeInSeconds % 3600) / 60
        val seconds = timeInSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    override fun onResume() {
        super.onResume()
        // Resume and pause go to the view model, which drives playback through the streams
        // subscribed above.
        viewModel.mainViewResumed()
    }

    override fun onPause() {
        super.onPause()
        viewModel.mainViewPaused()
    }

    companion object {
        /**
         * Each overload stores its item under its own key, and onViewCreated reads these same two
         * strings back.
         */
        fun instantiate(storyItemEntity: StoryItemEntity): FragmentPreview {
            val fragment = FragmentPreview()
            val args = Bundle()
            args.putParcelable("BK_STORY_ITEM", storyItemEntity)
            fragment.arguments = args
            return fragment
        }

        fun instantiate(mediaItemEntity: MediaItemEntity): FragmentPreview {
            val fragment = FragmentPreview()
            val args = Bundle()
            args.putParcelable("BK_MEDIA_ITEM", mediaItemEntity)
            fragment.arguments = args
            return fragment
        }
    }
}
