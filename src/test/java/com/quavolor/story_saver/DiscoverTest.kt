/*
 * Robolectric tests of the link discovery flow against a local HTTP server serving files from a
 * temporary folder. Each test fills the folder, points the app at the server through a system
 * property, and feeds a link by a share intent or the clipboard. It then checks the preview that
 * opens, the rows stored in the cache database and the messages shown.
 */
package com.quavolor.story_saver

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.quavolor.story_saver.model.StoryItemWithPagerPosition
import com.quavolor.story_saver.module.BASE_URL_PROPERTY
import com.quavolor.story_saver.view.activity.ActivityMain
import com.quavolor.story_saver.view.activity.ActivityPreview
import com.sun.net.httpserver.HttpServer
import kotlinx.android.synthetic.main.activity_preview.activityPreviewViewPager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

/** Runs against the Instagram stand-in server of stubs/server on this machine. */
@RunWith(RobolectricTestRunner::class)
class DiscoverTest {

    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        val folder = Files.createTempDirectory("instagram").toFile()
        // ABC holds one image and one video, and EMPTY holds nothing. The links also ask for
        // MISSING, which has no folder.
        File(folder, "alice/ABC").mkdirs()
        File(folder, "alice/ABC/1.jpg").writeText("image")
        File(folder, "alice/ABC/2.mp4").writeText("video")
        File(folder, "alice/EMPTY").mkdirs()
        server = InstaStandInServer.start(folder, 0)
        // The base URL uses the port the server reports, so no fixed port is needed.
        System.setProperty(BASE_URL_PROPERTY, "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun stopServer() {
        server.stop(0)
        // Clearing the property keeps later tests off the stopped server.
        System.clearProperty(BASE_URL_PROPERTY)
    }

    private fun copy(text: String) =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", text))

    private fun awaitPreview(): ActivityPreview {
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        return startNext(ActivityPreview::class.java)
    }

    @Test
    fun sharedLinkEndsInPreviewAndInTheCache() {
        // The shared text has a prefix and a query. The regex still finds the post, and the query
        // is dropped.
        startApp(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "See https://www.instagram.com/p/ABC/?igshid=x"))
        val preview = awaitPreview()
        assertEquals(2, preview.activityPreviewViewPager.adapter!!.count)
        val stored = storyItemDao().getAll()
        assertEquals(listOf("image", "video"), stored.sortedBy { it.id }.map { File(it.storyPath).readText() })
        // Unsorted, getAll lists the video row first, the reverse of id order.
        assertEquals(listOf(true, false), stored.map { it.storyIsVideo })
        assertEquals("alice", stored.first().owner)
    }

    @Test
    fun copiedLinkIsTakenOnResumeButOnlyOnce() {
        copy("https://instagram.com/stories/alice/ABC/")
        val main = Robolectric.buildActivity(ActivityMain::class.java, ActivityMain.getIntent(app)).setup()
        // The preview gets the media in download order: image, then video.
        val media = awaitPreview().intent.getParcelableExtra<StoryItemWithPagerPosition>("STORY_ITEM")!!.mediaItems!!
        assertEquals(listOf(false, true), media.map { it.mediaIsVideo })

        // The clipboard still holds the same link on this resume, so lastLink makes discover
        // return early. No activity starts and the row count stays two.
        main.pause().resume()
        Thread.sleep(200)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(nextStarted())
        assertEquals(2, storyItemDao().getAll().size)
    }

    @Test
    fun badTextFailedRequestAndEmptyLinkShowAMessageAndStoreNothing() {
        val messages = listOf(
            "just text" to "That is no Instagram link",
            "https://www.instagram.com/p/MISSING/" to "The media could not be fetched",
            "https://www.instagram.com/p/EMPTY/" to "No media found at that link")
        // Each text hits a different failure branch: no regex match, a fetch error, and an empty
        // media list.
        for ((text, message) in messages) {
            startApp(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text))
            idleUntil { ShadowToast.getTextOfLatestToast() == message }
        }
        assertNull(nextStarted())
        assertEquals(0, storyItemDao().getAll().size)
    }
}
