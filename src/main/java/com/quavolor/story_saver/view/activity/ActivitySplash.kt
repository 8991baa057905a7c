/*
 * Splash screen that forwards to ActivityMain 1500 ms after each resume, choosing the mode from
 * the launching intent. The runnable is built in onCreate, posted in onResume and removed in
 * onPause, so leaving early cancels the forwarding and coming back restarts the full delay.
 */
package com.quavolor.story_saver.view.activity

import android.content.Intent
import android.os.Bundle
import com.quavolor.story_saver.R
import com.quavolor.story_saver.extensions.startActivityAnimated

/**
 * Each of these values serves both as an incoming intent action to match and as a mode handed to
 * ActivityMain.getIntent.
 */
const val START_INSTA = "START_INSTA"
const val DISCOVER_INSTA = "DISCOVER_INSTA"

class ActivitySplash : ActivityBase() {

    private lateinit var runnable : Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemeSplash)
        super.onCreate(savedInstanceState)

        runnable = Runnable {
            finishActivity()
            handleIntent(intent)
        }
    }

    private fun handleIntent (incomingIntent: Intent?) {
        // A plain-text ACTION_SEND passes its EXTRA_TEXT with DISCOVER_INSTA, an incoming
        // START_INSTA action is passed through, and other send types or actions open ActivityMain
        // with no mode.
        val nextIntent = when (incomingIntent?.action) {
            Intent.ACTION_SEND -> {
                if ("text/plain" == incomingIntent?.type)
                    ActivityMain.getIntent(this, DISCOVER_INSTA, incomingIntent?.getStringExtra(Intent.EXTRA_TEXT))
                else
                    ActivityMain.getIntent(this)
            }

            START_INSTA -> ActivityMain.getIntent(this, START_INSTA)

            else -> ActivityMain.getIntent(this)
        }

        startActivityAnimated(this, nextIntent)
    }

    override fun onResume() {
        super.onResume()
        handler.postDelayed(runnable, 1500L)
    }

    override fun onPause() {
        handler.removeCallbacks(runnable)
        super.onPause()
    }

}
