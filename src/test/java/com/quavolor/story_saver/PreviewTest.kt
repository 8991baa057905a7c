/*
 * Robolectric tests of the preview screen. They check which page views appear for image and video
 * media, the toolbar actions, video play state across taps, recreation and the auto play setting,
 * pager position handling, and how often an interstitial ad loads. A WallpaperManager shadow
 * records the bytes set as wallpaper. Stories are either seeded and opened from the stories tab,
 * or a preview is started directly with a media list.
 */
package com.quavolor.story_saver

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.viewpager.widget.ViewPager
import com.quavolor.story_saver.database.MediaItemEntity
import com.quavolor.story_saver.database.TinyDB
import com.quavolor.story_saver.managers.SettingsManager
import com.quavolor.story_saver.model.StoryItemWithPagerPosition
import com.quavolor.story_saver.view.activity.ActivityPreview
import kotlinx.android.synthetic.main.activity_preview.activityPreviewToolbar
import kotlinx.android.synthetic.main.activity_preview.activityPreviewViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.InputStream

/** Robolectric 4.18.1's own WallpaperManager shadow needs an Android 16 class; this one keeps what is set. */
@Implements(WallpaperManager::class)
class WallpaperShadow {
    /**
     * Robolectric calls this instead of the framework method. The stream is read fully into the
     * companion, and 1 is returned.
     */
    @Implementation
    protected fun setStream(stream: InputStream, visibleCrop: Rect?, allowBackup: Boolean, which: Int): Int {
        wallpaper = stream.readBytes()
        return 1
    }

    companion object {
        /**
         * Kept in the companion so tests can read it without the shadow instance.
         */
        var wallpaper: ByteArray? = null
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WallpaperShadow::class])
class PreviewTest {

    /** Opens the newest cached story from the stories tab. */
    private fun openNewestStory(): ActivityPreview {
        val stories = startApp().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fragmentStoriesRecyclerView)
        stories.clickItem(0)
        return startNext(ActivityPreview::class.java)
    }

    private fun ActivityPreview.menuItem(id: Int) = activityPreviewToolbar.menu.findItem(id)

    private fun ActivityPreview.clickMenu(id: Int) = activityPreviewToolbar.menu.performIdentifierAction(id, 0)

    /**
     * This is null when no snackbar is showing, so idleUntil can keep polling.
     */
    private fun ActivityPreview.snackbarText() = findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    private fun ActivityPreview.page(id: Int) = activityPreviewViewPager.findViewById<View>(id)

    /**
     * Icons are compared by the resource id their drawable was created from.
     */
    private fun ImageView.drawableRes() = shadowOf(drawable).createdFromResId

    @Test
    fun imageStoryShowsAndEachMenuActionWorks() {
        // The wallpaper check below expects the seeded file's bytes to read "image.jpg".
        seedStories("image.jpg")
        val preview = openNewestStory()
        assertEquals(1, preview.activityPreviewViewPager.adapter!!.count)
        assertEquals(View.VISIBLE, preview.page(R.id.fragmentPreviewImageView).visibility)
        // The item is shown because PreviewViewModel emits true for a non-video page.
        assertTrue(preview.menuItem(R.id.menu_item_wallpaper).isVisible)

        preview.clickMenu(R.id.menu_item_save)
        idleUntil { preview.snackbarText() == "Saved to gallery" }
        preview.clickMenu(R.id.menu_item_wallpaper)
        idleUntil { WallpaperShadow.wallpaper?.decodeToString() == "image.jpg" }
        preview.clickMenu(R.id.menu_item_share)
        // Share starts the chooser at once, with no background step, so no waiting is needed.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted()!!.action)
        preview.clickMenu(R.id.menu_item_repost)
        // Here repost returns false, which leads to the install message.
        idleUntil { preview.snackbarText() == "Install Instagram to repost" }
    }

    @Test
    fun videoStoryPlaysByItselfOnlyWithAutoPlayAndTapToggles() {
        seedStories("video.mp4")
        var preview = openNewestStory()
        // A video page hides the wallpaper item and shows the time view.
        assertFalse(preview.menuItem(R.id.menu_item_wallpaper).isVisible)
        assertEquals(View.VISIBLE, preview.page(R.id.fragmentPreviewViewTime).visibility)
        var video = preview.page(R.id.fragmentPreviewVideoView) as VideoView
        // With auto play off, opening does not start the video.
        assertNotEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)

        // The toggle is written to stored settings, so the next preview opens with auto play on.
        SettingsManager(TinyDB(app)).settingItemToggled(SettingsManager.SettingItem.AutoPlay).subscribe()
        preview = openNewestStory()
        video = preview.page(R.id.fragmentPreviewVideoView) as VideoView
        val control = preview.page(R.id.fragmentPreviewPlayerControl) as ImageView
        assertEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)
        // While playing, the control shows ic_play. A tap pauses it and shows ic_pause, and
        // completion shows ic_stop.
        assertEquals(R.drawable.ic_play, control.drawableRes())

        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).currentVideoState)
        assertEquals(R.drawable.ic_pause, control.drawableRes())
        shadowOf(video).onCompletionListener.onCompletion(null)
        assertEquals(R.drawable.ic_stop, control.drawableRes())
    }

    @Test
    fun videoPausedByLeavingStaysPausedWhenTheScreenIsRecreated() {
        val intent = ActivityPreview.getIntent(app, StoryItemWithPagerPosition(mediaItems = listOf(MediaItemEntity("b.mp4", true))))
        val controller = Robolectric.buildActivity(ActivityPreview::class.java, intent).setup()
        val tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0)
        // With auto play off, this tap is what starts the video.
        controller.get().page(R.id.fragmentPreviewVideoView).dispatchTouchEvent(tap)
        // Recreation leaves the playing screen, and the new screen must not restart the video;
        // only the next tap starts it.
        val video = controller.recreate().get().page(R.id.fragmentPreviewVideoView) as VideoView
        assertNotEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)
        video.dispatchTouchEvent(tap)
        assertEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)
    }

    @Test
    fun mediaListOpensAtItsPositionAndWallpaperFollowsThePage() {
        val media = listOf(MediaItemEntity("a.jpg", false), MediaItemEntity("b.mp4", true))
        val intent = ActivityPreview.getIntent(app, StoryItemWithPagerPosition(mediaItems = media, pagerPosition = 1))
        val preview = Robolectric.buildActivity(ActivityPreview::class.java, intent).setup().get()
        val pager: ViewPager = preview.activityPreviewViewPager
        assertEquals(2, pager.adapter!!.count)
        // Position 1 opens on the video, so wallpaper is hidden. Moving to page 0 shows it again
        // through updatePagerPosition.
        assertEquals(1, pager.currentItem)
        assertFalse(preview.menuItem(R.id.menu_item_wallpaper).isVisible)
        pager.currentItem = 0
        assertTrue(preview.menuItem(R.id.menu_item_wallpaper).isVisible)
    }

    @Test
    fun interstitialLoadsOnceEveryFrequencyPlusOnePreviews() {
        val intent = ActivityPreview.getIntent(app, StoryItemWithPagerPosition(mediaItems = listOf(MediaItemEntity("a.jpg", false))))
        // Each setup opens a new preview, and the counter is read from stored settings right
        // after.
        val counts = (1..5).map {
            Robolectric.buildActivity(ActivityPreview::class.java, intent).setup()
            TinyDB(app).getInt("ACTIVITY_COUNTER")
        }
        // The default frequency is 3: the fourth preview resets the counter and loads the ad.
        assertEquals(listOf(1, 2, 3, 0, 1), counts)
    }
}
