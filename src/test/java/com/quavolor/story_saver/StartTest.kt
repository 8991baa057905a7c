/*
 * Robolectric tests that start the app through its launcher activity with different intents and
 * check where each launch lands: the first fragment of the main screen, the action and extras
 * handed on, the activity started next, and the notification switched on from settings. startApp
 * returns the main activity after the launcher has handed over, and nextStarted takes recorded
 * starts in order, so each expected intent has to be taken before the next one can be read.
 */
package com.quavolor.story_saver

import android.app.NotificationManager
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quavolor.story_saver.managers.SettingsManager.SettingItem
import com.quavolor.story_saver.view.activity.DISCOVER_INSTA
import com.quavolor.story_saver.view.activity.START_INSTA
import com.quavolor.story_saver.view.fragment.FragmentSettings
import com.quavolor.story_saver.view.fragment.FragmentStories
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherOpensMainScreenWithStoriesThenSettings() {
        val main = startApp()
        // A plain launcher start hands the main activity an intent with no action.
        assertNull(main.intent.action)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.activityMainContainer) is FragmentStories)
        // Prints the visible view tree to the test output so the screen's contents can be read.
        println(describe(main.window.decorView))

        main.findViewById<BottomNavigationView>(R.id.activityMainNavigation).selectedItemId = R.id.navigation_settings
        // Switching tabs replaces the fragment through posted work, so the looper runs until the
        // settings fragment is in the container.
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.activityMainContainer) is FragmentSettings }
    }

    @Test
    fun eachLaunchRouteReachesMainScreen() {
        val shared = startApp(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "some text"))
        assertEquals(DISCOVER_INSTA, shared.intent.action)
        // Shared text reaches the main activity under the key "EXTRA_TEXT", not under
        // Intent.EXTRA_TEXT, along with the DISCOVER_INSTA action.
        assertEquals("some text", shared.intent.getStringExtra("EXTRA_TEXT"))

        // A share that is not text falls back to a plain start with no action.
        assertNull(startApp(Intent(Intent.ACTION_SEND).setType("image/png")).intent.action)

        // Without Instagram its store page opens, with it the app itself.
        assertEquals(START_INSTA, startApp(Intent(START_INSTA)).intent.action)
        // startApp has already taken the main activity's intent, so the next recorded start is the
        // store page.
        assertEquals("market://details?id=com.instagram.android", nextStarted()!!.dataString)
        installInstagram()
        startApp(Intent(START_INSTA))
        assertEquals("com.instagram.android", nextStarted()!!.component!!.packageName)
    }

    @Test
    fun notificationFollowsTheSetting() {
        val main = startApp()
        val notifications = shadowOf(main.getSystemService(NotificationManager::class.java))
        assertEquals(0, notifications.allNotifications.size)

        main.findViewById<BottomNavigationView>(R.id.activityMainNavigation).selectedItemId = R.id.navigation_settings
        // The settings list only exists once the fragment transaction has run.
        idleUntil { main.findViewById<RecyclerView>(R.id.fragmentSettingsRecyclerView) != null }
        val settings = main.findViewById<RecyclerView>(R.id.fragmentSettingsRecyclerView)
        // The row is picked by enum ordinal, so the settings list must follow SettingItem order.
        settings.clickItem(SettingItem.Notification.ordinal)
        // single() fails unless exactly one notification is posted; its tap goes back through the
        // launcher activity with START_INSTA.
        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals(START_INSTA, tap.action)
        assertEquals("com.quavolor.story_saver.view.activity.ActivitySplash", tap.component!!.className)

        // A second click turns the setting off, and the notification is cancelled.
        settings.clickItem(SettingItem.Notification.ordinal)
        assertEquals(0, notifications.allNotifications.size)
    }
}
