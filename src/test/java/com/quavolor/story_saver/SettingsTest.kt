/*
 * Robolectric tests of the settings tab of the main screen. They check what each row does when
 * tapped, that toggle states persist when the screen opens again, the two-step cache clearing, and
 * the choice of a sponsored link from remote config. Rows are reached by SettingItem ordinal, so
 * adapter order must follow the enum's declaration order.
 */
package com.quavolor.story_saver

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quavolor.story_saver.database.RemoteKeys
import com.quavolor.story_saver.managers.SettingsManager.SettingItem
import com.quavolor.story_saver.view.activity.ActivityMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private fun ActivityMain.openSettings(): RecyclerView {
        findViewById<BottomNavigationView>(R.id.activityMainNavigation).selectedItemId = R.id.navigation_settings
        // Waits until there is one row per SettingItem before any row is clicked.
        idleUntil { findViewById<RecyclerView>(R.id.fragmentSettingsRecyclerView)?.adapter?.itemCount == SettingItem.values().size }
        return findViewById(R.id.fragmentSettingsRecyclerView)
    }

    private fun RecyclerView.select(settingItem: SettingItem): Intent? {
        clickItem(settingItem.ordinal)
        // Returns the next started intent, or null when the row starts nothing.
        return nextStarted()
    }

    private fun RecyclerView.switchOf(settingItem: SettingItem): SwitchCompat {
        // A row's holder may not be bound yet, so this waits for it.
        idleUntil { findViewHolderForAdapterPosition(settingItem.ordinal) != null }
        return findViewHolderForAdapterPosition(settingItem.ordinal)!!.itemView.findViewById(R.id.itemSettingSwitch)
    }

    @Test
    fun eachSettingItemDoesItsWork() {
        val settings = startApp().openSettings()
        assertEquals("Contact support", settings.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.itemSettingTitle).text)
        // Each row that leaves the app starts exactly one intent, checked here by its data or
        // action.
        assertEquals("mailto:support@example.com", settings.select(SettingItem.ContactSupport)!!.dataString)
        assertEquals("https://youtu.be/vW7YO93LHuM", settings.select(SettingItem.HowToDownload)!!.dataString)
        assertEquals(Intent.ACTION_CHOOSER, settings.select(SettingItem.InviteFriends)!!.action)
        assertEquals("market://details?id=com.quavolor.story_saver", settings.select(SettingItem.RateApplication)!!.dataString)
        // With the default config there is no app-type sponsored link, so MoreApps starts nothing.
        assertNull(settings.select(SettingItem.MoreApps))
    }

    @Test
    fun togglesKeepTheirStateWhenTheScreenIsOpenedAgain() {
        val settings = startApp().openSettings()
        assertFalse(settings.switchOf(SettingItem.AutoPlay).isChecked)
        // Tapping a toggle row flips its stored state.
        settings.select(SettingItem.AutoPlay)
        assertTrue(settings.switchOf(SettingItem.AutoPlay).isChecked)

        // A fresh main screen reads states back from storage. Notification was never touched, so
        // it stays off.
        val reopened = startApp().openSettings()
        assertTrue(reopened.switchOf(SettingItem.AutoPlay).isChecked)
        assertFalse(reopened.switchOf(SettingItem.Notification).isChecked)
    }

    @Test
    fun clearCacheAsksFirstThenRemovesEveryStory() {
        val stories = seedStories("image.jpg", "video.mp4")
        val main = startApp()
        val settings = main.openSettings()

        settings.select(SettingItem.ClearCache)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
        // Cancelling keeps both rows.
        assertEquals(2, storyItemDao().getAll().size)

        settings.select(SettingItem.ClearCache)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // The snackbar appears only after the background removal finishes.
        idleUntil { main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text == "Cache cleared" }
        assertEquals(0, storyItemDao().getAll().size)
        // Confirming removes both database rows and the files behind them.
        assertTrue(stories.none { File(it.storyPath).exists() })
    }

    @Test
    fun moreAppsOpensOneOfTheSponsoredAppLinks() {
        val main = startApp()
        // Of the two links, MoreApps opens the one whose type is "App", not the "site" one.
        FirebaseRemoteConfig.getInstance().apply {
            setDefaultsAsync(mapOf(RemoteKeys.SponsoredLinks.key to
                """{"sponsoredLinks":[{"type":"site","link":"https://example.com/site"},{"type":"App","link":"https://example.com/app"}]}"""))
            activate()
        }
        assertEquals("https://example.com/app", main.openSettings().select(SettingItem.MoreApps)!!.dataString)
    }
}
