/*
 * Main screen that hosts the stories and settings tabs and acts on incoming intents. START_INSTA
 * opens Instagram, or its store page when Instagram is missing; DISCOVER_INSTA hands its text to
 * the discover view model. onCreate injects, gets both view models, shows the first tab and
 * subscribes to view model streams that live until onDestroy. Intents are handled both at creation
 * and when a new one reaches the running activity. The notification setting drives a persistent
 * notification.
 */
package com.quavolor.story_saver.view.activity

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quavolor.story_saver.R
import com.quavolor.story_saver.StorySaverApplication
import com.quavolor.story_saver.extensions.startActivityAnimated
import com.quavolor.story_saver.managers.Utils
import com.quavolor.story_saver.view.fragment.FragmentSettings
import com.quavolor.story_saver.view.fragment.FragmentStories
import com.quavolor.story_saver.viewmodel.DiscoverViewModel
import com.quavolor.story_saver.viewmodel.MainViewModel
import javax.inject.Inject

/**
 * Key of the text that getIntent attaches and DISCOVER_INSTA reads.
 */
private const val EXTRA_TEXT = "EXTRA_TEXT"
private const val NOTIFICATION_ID = 1
/**
 * Channel id; channels are created only on Android O and later.
 */
private const val NOTIFICATION_CHANNEL = "START_INSTA"

class ActivityMain : ActivityBase() {

    companion object {
        /**
         * Both action and text may be null; with a null action, handleIntent matches no branch.
         */
        fun getIntent(context: Context, action: String? = null, text: String? = null): Intent =
            Intent(context, ActivityMain::class.java).setAction(action).putExtra(EXTRA_TEXT, text)
    }

    @Inject
    lateinit var mainViewModelFactory: MainViewModel.Factory

    @Inject
    lateinit var discoverViewModelFactory: DiscoverViewModel.Factory

    private lateinit var mainViewModel: MainViewModel
    private lateinit var discoverViewModel: DiscoverViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Must come before the ViewModelProviders below, which read the lateinit factories.
        StorySaverApplication.appComponent.inject(this)
        // ViewModelProvider returns the same view models after a configuration change, so their
        // state survives rotation.
        mainViewModel = ViewModelProvider(this, mainViewModelFactory).get(MainViewModel::class.java)
        discoverViewModel = ViewModelProvider(this, discoverViewModelFactory).get(DiscoverViewModel::class.java)
        mainViewModel.mainViewCreated()

        val navigation = findViewById<BottomNavigationView>(R.id.activityMainNavigation)
        navigation.setOnNavigationItemSelectedListener { showFragment(it.itemId) }
        // On recreation the FragmentManager restores the shown fragment itself, so a tab is only
        // set here on first creation.
        if (savedInstanceState == null) showFragment(R.id.navigation_stories)

        // Each subscription is collected for disposal in ActivityBase.onDestroy, so a recreated
        // activity drops the old one's.
        autoDispose(mainViewModel.notificationToggles.subscribe { showNotification(it) })
        autoDispose(discoverViewModel.mediaPreviewStarts.subscribe { startActivityAnimated(ActivityPreview.getIntent(this, it)) })
        autoDispose(discoverViewModel.discoverFails.subscribe { Toast.makeText(this, it, Toast.LENGTH_LONG).show() })

        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        discoverViewModel.mainViewResumed()
    }

    /** New and restored FragmentStories alike have their owner clicks followed. */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is FragmentStories) {
            autoDispose(fragment.storyOwnerPageStarts.subscribe { owner ->
                Utils.openLink(this, "https://www.instagram.com/$owner/")
            })
        }
    }

    /**
     * Returning true marks the tapped item as selected. Each tap builds a new fragment that
     * replaces the shown one.
     */
    private fun showFragment(itemId: Int): Boolean {
        val fragment = if (itemId == R.id.navigation_settings) FragmentSettings.instantiate() else FragmentStories.instantiate()
        supportFragmentManager.beginTransaction().replace(R.id.activityMainContainer, fragment).commit()
        return true
    }

    private fun handleIntent(intent: Intent) {
        when (intent.action) {
            START_INSTA -> {
                val instagram = packageManager.getLaunchIntentForPackage(Utils.INSTAGRAM_PACKAGE)
                if (instagram != null) startActivity(instagram) else Utils.openAppPage(this, Utils.INSTAGRAM_PACKAGE)
            }
            // getStringExtra gives null when the extra is absent.
            DISCOVER_INSTA -> discoverViewModel.discover(intent.getStringExtra(EXTRA_TEXT))
        }
    }

    /** The notification's tap sends START_INSTA to the splash screen. */
    private fun showNotification(show: Boolean) {
        val notificationManager = NotificationManagerCompat.from(this)
        // Turning the setting off cancels the shown notification and returns.
        if (!show) return notificationManager.cancel(NOTIFICATION_ID)
        // Creating a channel whose id already exists only updates its name, so repeating this is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(NOTIFICATION_CHANNEL, getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW))
        }
        val startInsta = Intent(this, ActivitySplash::class.java).setAction(START_INSTA)
        // Ongoing keeps the notification from being swiped away. Android 12 and later require a
        // mutability flag, and this intent never changes, so it is immutable.
        notificationManager.notify(NOTIFICATION_ID, NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(getString(R.string.notification_title))
            .setContentText(getString(R.string.notification_text))
            .setOngoing(true)
            .setContentIntent(PendingIntent.getActivity(this, 0, startInsta, PendingIntent.FLAG_IMMUTABLE))
            .build())
    }
}
