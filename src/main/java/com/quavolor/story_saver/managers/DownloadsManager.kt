package com.quavolor.story_saver.managers

import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

class DownloadsManager(private val okHttpClient: OkHttpClient) {

    /**
     * Downloads the file at url into folder, under a new name that keeps the url's own name last.
     */
    fun download(url: String, folder: File): Single<File> = Single.fromCallable {
        okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) throw IOException("Download of $url failed: ${response.code()}")
            val file = File(folder, "${System.nanoTime()}_${url.substringAfterLast('/').substringBefore('?')}")
            file.outputStream().use { body.byteStream().copyTo(it) }
            file
        }
    }
}
