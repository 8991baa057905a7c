package com.quavolor.story_saver.network

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface WebService {
    /**
     * The media of an Instagram link, asked for by the link's path: p/CODE/ for a post,
     * stories/USER/ID/ for a story.
     */
    @GET("{path}?__a=1")
    fun getMedia(@Path("path", encoded = true) path: String): Single<MediaResponse>
}

data class MediaResponse(val owner: String?, val media: List<MediaResponseItem>?)

data class MediaResponseItem(val url: String, @SerializedName("is_video") val isVideo: Boolean)
