/*
 * Dagger module whose methods each build one dependency from the application context or from other
 * provided objects. Nothing is scoped here, so every call returns a new object, and sharing is
 * left to AppComponent. It also fixes the Room file name, the web service's base URL and
 * converters, and the remote config defaults.
 */
package com.quavolor.story_saver.module

import android.content.ClipboardManager
import android.content.Context
import androidx.room.Room
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quavolor.story_saver.R
import com.quavolor.story_saver.database.Database
import com.quavolor.story_saver.database.RemoteKeys
import com.quavolor.story_saver.database.StoryItemDao
import com.quavolor.story_saver.database.TinyDB
import com.quavolor.story_saver.managers.DownloadsManager
import com.quavolor.story_saver.managers.ExportManager
import com.quavolor.story_saver.managers.SettingsManager
import com.quavolor.story_saver.managers.StoriesManager
import com.quavolor.story_saver.network.WebService
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The system property that points WebService at another host than the string resource's, e.g. a
 * stand-in server on this machine.
 */
const val BASE_URL_PROPERTY = "story_saver.base_url"

@Module
class StorySaverModule(private val context: Context) {

    /**
     * The Application passed in by StorySaverApplication, so it outlives every screen that holds
     * it.
     */
    @Provides
    fun provideContext(): Context = context

    /**
     * Opens story_saver.db. AppComponent scopes this method, so the file is opened by one
     * instance.
     */
    @Provides
    fun provideDatabase(context: Context): Database =
        Room.databaseBuilder(context, Database::class.java, "story_saver.db").build()

    @Provides
    fun provideStoryItemDao(db: Database): StoryItemDao = db.storyItemDao()

    @Provides
    fun provideStoriesManager(context: Context, storyItemDao: StoryItemDao) = StoriesManager(context, storyItemDao)

    @Provides
    fun provideTinyDb(context: Context) = TinyDB(context)

    @Provides
    fun provideSettingsManager(tinyDB: TinyDB) = SettingsManager(tinyDB)

    @Provides
    fun provideExportManager(context: Context) = ExportManager(context)

    @Provides
    fun provideOkHttpClient() = OkHttpClient()

    @Provides
    fun provideDownloadsManager(okHttpClient: OkHttpClient) = DownloadsManager(okHttpClient)

    /**
     * The base_url system property, when set, overrides the string resource. Retrofit rejects a
     * base URL whose path does not end in a slash. Gson parses the responses, and the RxJava2
     * adapter lets WebService return Single.
     */
    @Provides
    fun provideWebService(context: Context, okHttpClient: OkHttpClient): WebService = Retrofit.Builder()
        .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: context.getString(R.string.web_service_base_url))
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(WebService::class.java)

    @Provides
    fun provideClipboardManager(context: Context) = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    @Provides
    fun provideFirebaseRemoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance().apply {
        // Until fetched values are activated, ad_frequency reads 3 and sponsored_links reads an
        // empty string.
        setDefaultsAsync(mapOf(RemoteKeys.AdFrequency.key to 3, RemoteKeys.SponsoredLinks.key to ""))
    }
}
