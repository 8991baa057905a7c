/*
 * Sends a cached file out of the app's storage by one of four routes: a copy into a public gallery
 * folder, a stream to the wallpaper, a share chooser, or a direct send to Instagram. The last two
 * pass the file through a FileProvider content URI. The gallery and wallpaper actions are
 * Completables that do nothing until subscribed, so the caller picks their thread. share and
 * repost start an activity at once.
 */
package com.quavolor.story_saver.managers

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Environment
import androidx.core.content.FileProvider
import com.quavolor.story_saver.R
import io.reactivex.Completable
import java.io.File

/**
 * Takes a cached media file out of the app: to the gallery, the wallpaper, a share or Instagram.
 */
class ExportManager(private val context: Context) {

    fun saveToGallery(path: String, isVideo: Boolean): Completable = Completable.fromAction {
        val type = if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
        val folder = File(Environment.getExternalStoragePublicDirectory(type), context.getString(R.string.app_name))
        // With overwrite true, a gallery file of the same name is replaced. mkdirs creates the
        // app's folder under Movies or Pictures on first use.
        val file = File(path).copyTo(File(folder.apply { mkdirs() }, File(path).name), true)
        // Scanning adds the copy to the media store so gallery apps list it.
        MediaScannerConnection.scanFile(context, arrayOf(file.path), null, null)
    }

    fun setAsWallpaper(path: String): Completable = Completable.fromAction {
        File(path).inputStream().use { WallpaperManager.getInstance(context).setStream(it) }
    }

    fun share(path: String, isVideo: Boolean) {
        // NEW_TASK is set because the context need not be an Activity.
        context.startActivity(Intent.createChooser(shareIntent(path, isVideo), null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Shares the file to the Instagram app; false when it is not installed.
     */
    fun repost(path: String, isVideo: Boolean): Boolean {
        if (!Utils.isInstagramInstalled(context)) return false
        context.startActivity(shareIntent(path, isVideo).setPackage(Utils.INSTAGRAM_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }

    /**
     * The authority packageName.fileprovider must match a FileProvider declared over a folder that
     * holds path, else getUriForFile throws. The grant flag lets the receiving app read the URI.
     */
    private fun shareIntent(path: String, isVideo: Boolean) = Intent(Intent.ACTION_SEND)
        .setType(if (isVideo) "video/*" else "image/*")
        .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path)))
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
}
