/*
 * Robolectric tests for the stories list on the main screen. Stories are seeded into the database
 * and files folder before start. The list, the empty state, each row's options dialog and the
 * confirm dialog are then driven by clicks. Results are read from the adapter count, the files on
 * disk, the snackbar text and the intents recorded as started.
 */
package com.quavolor.story_saver

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.quavolor.story_saver.model.StoryItemWithPagerPosition
import com.quavolor.story_saver.model.StoryOption
import com.quavolor.story_saver.view.activity.ActivityMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StoriesTest {

    private fun ActivityMain.stories() = findViewById<RecyclerView>(R.id.fragmentStoriesRecyclerView)

    private fun ActivityMain.noContentShown() = findViewById<View>(R.id.fragmentStoriesNoContent).visibility == View.VISIBLE

    /**
     * Finds the snackbar text by Material's id anywhere in the window, and gives null while no
     * snackbar is shown.
     */
    private fun ActivityMain.snackbarText() = window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /** Opens the options of the story at position and picks one. */
    private fun ActivityMain.pickOption(position: Int, option: StoryOption) {
        // The row's more button opens a MaterialDialog list, and the option is clicked at its enum
        // ordinal, so the dialog rows must follow StoryOption order.
        stories().clickItemChild(position, R.id.itemStoryMore)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView().clickItem(option.ordinal)
    }

    private fun RecyclerView.clickItemChild(position: Int, id: Int) {
        // Waits until the row is bound, but unlike clickItem it neither scrolls first nor idles
        // after the click, so it suits rows already on screen.
        idleUntil { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
    }

    @Test
    fun listsCachedStoriesNewestFirstAndOpensThem() {
        // image.jpg is seeded with createdAt 0 and video.mp4 with 1, so the video is newer and
        // comes first in the returned list.
        val (video, image) = seedStories("image.jpg", "video.mp4")
        val main = startApp()
        idleUntil { main.stories().adapter!!.itemCount == 2 }
        assertFalse(main.noContentShown())

        main.stories().clickItem(0)
        // The preview receives the tapped story in the parcelable STORY_ITEM extra.
        val preview = nextStarted()!!.getParcelableExtra<StoryItemWithPagerPosition>("STORY_ITEM")!!
        assertEquals(video, preview.storyItemEntity)

        main.stories().clickItemChild(1, R.id.itemStoryOwner)
        // Row 1 is the image, whose owner is owner0, so tapping its owner opens owner0's profile
        // page.
        assertEquals("https://www.instagram.com/${image.owner}/", nextStarted()!!.dataString)
    }

    @Test
    fun emptyCacheShowsNoContent() {
        val main = startApp()
        // The empty view appears only after the load has crossed the io scheduler, so the looper
        // runs until it shows.
        idleUntil { main.noContentShown() }
        assertEquals(0, main.stories().adapter!!.itemCount)
    }

    @Test
    fun removeAsksFirstThenRemovesRowAndFile() {
        // first() is the newest story, the video.
        val video = seedStories("image.jpg", "video.mp4").first()
        val main = startApp()
        idleUntil { main.stories().adapter!!.itemCount == 2 }

        main.pickOption(0, StoryOption.RemoveFromCache)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
        // Cancelling the confirm dialog leaves the cached file in place.
        assertTrue(File(video.storyPath).exists())

        main.pickOption(0, StoryOption.RemoveFromCache)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // Confirming removes the row through background work, so the file is checked only after
        // the list has shrunk to one.
        idleUntil { main.stories().adapter!!.itemCount == 1 }
        assertFalse(File(video.storyPath).exists())
    }

    @Test
    fun optionsSaveShareAndRepost() {
        seedStories("image.jpg")
        val main = startApp()
        idleUntil { main.stories().adapter!!.itemCount == 1 }

        main.pickOption(0, StoryOption.SaveToGallery)
        // Saving runs off the main thread, so the test waits for the snackbar instead of checking
        // at once.
        idleUntil { main.snackbarText() == "Saved to gallery" }
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // seedStories wrote the name into the file, so this text shows that the cached file's
        // bytes were copied into Pictures/Story Saver.
        assertEquals("image.jpg", File(pictures, "Story Saver/image.jpg").readText())

        main.pickOption(0, StoryOption.Share)
        // Share wraps its intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted()!!.action)

        main.pickOption(0, StoryOption.Repost)
        // With no Instagram activity in the package manager, Repost shows a snackbar instead of
        // starting anything.
        idleUntil { main.snackbarText() == "Install Instagram to repost" }
        installInstagram()
        main.pickOption(0, StoryOption.Repost)
        // Once Instagram is installed, Repost addresses its package directly.
        assertEquals("com.instagram.android", nextStarted()!!.`package`)
    }
}
