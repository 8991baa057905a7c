/*
 * Builds one view model factory per screen, each holding only the managers and services its view
 * models need. AppComponent passes in its shared instances, so two factories built over
 * StoriesManager reach the same story cache.
 */
package com.quavolor.story_saver.module

import android.content.ClipboardManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quavolor.story_saver.managers.DownloadsManager
import com.quavolor.story_saver.managers.ExportManager
import com.quavolor.story_saver.managers.SettingsManager
import com.quavolor.story_saver.managers.StoriesManager
import com.quavolor.story_saver.network.WebService
import com.quavolor.story_saver.viewmodel.DiscoverViewModel
import com.quavolor.story_saver.viewmodel.MainViewModel
import com.quavolor.story_saver.viewmodel.PreviewViewModel
import com.quavolor.story_saver.viewmodel.SettingsViewModel
import com.quavolor.story_saver.viewmodel.StoriesViewModel
import com.quavolor.story_saver.viewmodel.StoryPreviewViewModel
import dagger.Module
import dagger.Provides

@Module
class ViewModelFactoryModule {

    /**
     * Used by ActivityMain for discovery: the web service, the clipboard, the story cache and the
     * downloader.
     */
    @Provides
    fun provideDiscoverViewModelFactory(
        webService: WebService,
        clipboardManager: ClipboardManager,
        storiesManager: StoriesManager,
        downloadsManager: DownloadsManager
    ) = DiscoverViewModel.Factory(webService, clipboardManager, storiesManager, downloadsManager)

    /**
     * Also used by ActivityMain, over the settings and the remote config.
     */
    @Provides
    fun provideMainViewModelFactory(settingsManager: SettingsManager, firebaseRemoteConfig: FirebaseRemoteConfig) =
        MainViewModel.Factory(settingsManager, firebaseRemoteConfig)

    /**
     * Used by ActivityPreview: exporting and the remote config.
     */
    @Provides
    fun providePreviewViewModelFactory(exportManager: ExportManager, firebaseRemoteConfig: FirebaseRemoteConfig) =
        PreviewViewModel.Factory(exportManager, firebaseRemoteConfig)

    /**
     * Used by FragmentSettings, which also reaches the cache so it can be cleared.
     */
    @Provides
    fun provideSettingsViewModelFactory(
        settingsManager: SettingsManager,
        storiesManager: StoriesManager,
        firebaseRemoteConfig: FirebaseRemoteConfig
    ) = SettingsViewModel.Factory(settingsManager, storiesManager, firebaseRemoteConfig)

    /**
     * Used by FragmentStories: the cache, downloads and export.
     */
    @Provides
    fun provideStoriesViewModelFactory(storiesManager: StoriesManager, downloadsManager: DownloadsManager, exportManager: ExportManager) =
        StoriesViewModel.Factory(storiesManager, downloadsManager, exportManager)

    /**
     * Used by FragmentPreview, which needs only the settings.
     */
    @Provides
    fun provideStoryPreviewViewModelFactory(settingsManager: SettingsManager) = StoryPreviewViewModel.Factory(settingsManager)
}
