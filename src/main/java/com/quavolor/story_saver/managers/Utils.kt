/*
 * Starts outside apps by intent: store pages, links, the support email, a share of this app's
 * store link, and an Instagram check. Most calls go through start, which logs and drops
 * ActivityNotFoundException. Calls that take a nullable context do nothing when it is null.
 */
package com.quavolor.story_saver.managers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quavolor.story_saver.R
import timber.log.Timber

object Utils {
    const val INSTAGRAM_PACKAGE = "com.instagram.android"
    /**
     * The package name is appended to this prefix, both in openAppPage's fallback and in
     * shareApp's text.
     */
    private const val STORE_PAGE = "https://play.google.com/store/apps/details?id="

    /**
     * Opens the store page of the package, this app's own by default; in the browser when no store
     * app is there.
     */
    fun openAppPage(context: Context?, packageName: String? = context?.packageName) {
        try {
            context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            openLink(context, STORE_PAGE + packageName)
        }
    }

    /**
     * The launch intent is null when the package is missing or has no launcher activity.
     */
    fun isInstagramInstalled(context: Context): Boolean =
        context.packageManager.getLaunchIntentForPackage(INSTAGRAM_PACKAGE) != null

    fun contactUs(context: Context?, subject: String) {
        context ?: return
        // SENDTO with a mailto URI limits the choice to email apps; the address comes from the
        // support_email resource.
        start(context, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.support_email)))
            .putExtra(Intent.EXTRA_SUBJECT, subject))
    }

    fun openLink(context: Context?, url: String) = start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    fun shareApp(context: Context?) {
        context ?: return
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, STORE_PAGE + context.packageName))
        start(context, Intent.createChooser(intent, null))
    }

    private fun start(context: Context?, intent: Intent) {
        try {
            context?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
        }
    }
}
