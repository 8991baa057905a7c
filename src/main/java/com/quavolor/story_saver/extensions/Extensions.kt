/*
 * View and Activity helpers: visibility as a boolean, with hidden meaning GONE, and activity
 * starts that fade in and out.
 */
package com.quavolor.story_saver.extensions

import android.app.Activity
import android.content.Intent
import android.view.View

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * The extension below compiles to the same JVM signature, so this overload needs its own name.
 */
@JvmName("startActivityAnimatedFrom")
fun startActivityAnimated(activity: Activity, intent: Intent) = activity.startActivityAnimated(intent)

fun Activity.startActivityAnimated(intent: Intent) {
    startActivity(intent)
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}
