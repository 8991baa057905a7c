/*
 * Shared helpers for the Robolectric tests. They start the app the way a device would and read the
 * intents the app starts. They also run the main looper until asynchronous work settles, click
 * list rows, seed stories into the database and files folder, and make Instagram look installed.
 * Started activities are only recorded and not launched, so startApp and startNext build each next
 * activity themselves from the recorded intent.
 */
package com.quavolor.story_saver

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.quavolor.story_saver.database.Database
import com.quavolor.story_saver.database.StoryItemEntity
import com.quavolor.story_saver.managers.Utils
import com.quavolor.story_saver.view.activity.ActivityMain
import com.quavolor.story_saver.view.activity.ActivitySplash
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Test helpers: the app is started from its launcher ActivitySplash, as on a device. */
val app: Application get() = RuntimeEnvironment.getApplication()

fun startApp(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): ActivityMain {
    // FileProvider keeps its roots in a static cache, made for the data folder of an earlier test.
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    Robolectric.buildActivity(ActivitySplash::class.java, intent).setup()
    // Advances the main looper's clock by 1.5 s so tasks the launcher posted with a delay run
    // before the next started intent is taken.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
    return startNext(ActivityMain::class.java)
}

fun <T : Activity> startNext(activityClass: Class<T>): T {
    // Throws when nothing was started.
    val intent = nextStarted()!!
    // Fails with the unexpected intent in the message when a different activity was started first.
    check(intent.component?.className == activityClass.name) { "Started $intent" }
    return Robolectric.buildActivity(activityClass, intent).setup().get()
}

/**
 * Takes the oldest recorded start off the queue, so each call returns a different intent, or null
 * when none is left.
 */
fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

/** Runs the main looper until the condition holds, for work that crosses the io scheduler. */
fun idleUntil(condition: () -> Boolean) {
    // Ten-second limit; background threads keep working in the meantime, and the 10 ms sleep gives
    // them time between idles.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // Idling before each check delivers any results that background threads have posted back.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // Throws IllegalStateException once the limit passes without the condition holding.
        check(System.currentTimeMillis() < end) { "Timed out" }
        Thread.sleep(10)
    }
}

fun RecyclerView.clickItem(position: Int) {
    // Scrolling first makes the adapter bind a holder for a row that is off screen.
    scrollToPosition(position)
    idleUntil { findViewHolderForAdapterPosition(position) != null }
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    // Runs the work the click posted, such as fragment or dialog changes.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Stories in the cache, each with a file holding its name; returned newest first. */
fun seedStories(vararg names: String): List<StoryItemEntity> {
    val folder = File(app.filesDir, "stories").apply { mkdirs() }
    val dao = storyItemDao()
    // Each file holds its own name and createdAt is the index, so later names count as newer;
    // owners are owner0, owner1 and so on, and only .mp4 names are marked as video.
    dao.insertAll(names.mapIndexed { i, name ->
        StoryItemEntity(owner = "owner$i", storyPath = File(folder, name).apply { writeText(name) }.path,
            storyIsVideo = name.endsWith(".mp4"), createdAt = i.toLong())
    })
    // The order is whatever the DAO's getAll returns, and the tests rely on it being newest first.
    return dao.getAll()
}

/**
 * Builds a new Room instance for the file story_saver.db on each call, with main-thread queries
 * allowed because the tests call it directly.
 */
fun storyItemDao() = Room.databaseBuilder(app, Database::class.java, "story_saver.db").allowMainThreadQueries().build().storyItemDao()

fun installInstagram() {
    val component = ComponentName(Utils.INSTAGRAM_PACKAGE, "com.instagram.Main")
    // Registers an activity under Utils.INSTAGRAM_PACKAGE with a MAIN/LAUNCHER filter, so the
    // package manager resolves a launchable activity in that package.
    shadowOf(app.packageManager).addActivityIfNotPresent(component)
    shadowOf(app.packageManager).addIntentFilterForActivity(component,
        IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
}

/** What is on screen: each shown view with its id and text. */
fun describe(view: View, indent: String = ""): String {
    // Hidden or gone views are skipped together with all their children.
    if (view.visibility != View.VISIBLE) return ""
    // Views without a positive id get no id shown, and an id with no resource entry makes the
    // lookup throw, which runCatching turns into no id.
    val id = if (view.id > 0) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
    val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
    // Each level of nesting adds two spaces: a TextView inside a FrameLayout prints as two lines,
    // the second indented by two more.
    val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).joinToString("") { describe(group.getChildAt(it), "$indent  ") } } ?: ""
    return "$indent${view.javaClass.simpleName}$id$text\n$children"
}
