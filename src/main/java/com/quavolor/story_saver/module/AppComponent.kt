/*
 * Builds every provider once at construction, before any object exists, and hands objects out only
 * through the inject methods that screens call. DoubleCheck providers build their object on the
 * first get and return that same object after. Because of this, all view model factories share one
 * database, one StoriesManager, one SettingsManager, one ExportManager, one DownloadsManager, one
 * HTTP client, one web service and one remote config. TinyDB, the DAO, the clipboard manager and
 * the view model factories get a fresh module call on every get.
 */
package com.quavolor.story_saver.module

import android.content.Context
import com.quavolor.story_saver.view.activity.ActivityMain
import com.quavolor.story_saver.view.activity.ActivityPreview
import com.quavolor.story_saver.view.fragment.FragmentPreview
import com.quavolor.story_saver.view.fragment.FragmentSettings
import com.quavolor.story_saver.view.fragment.FragmentStories
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * The app's object graph, written by hand in the form Dagger gives a component: each binding comes
 * from its module's generated *_Factory where there is one, else from a plain provider over the
 * module method; singletons are wrapped in DoubleCheck.
 */
class AppComponent(storySaverModule: StorySaverModule, viewModelFactoryModule: ViewModelFactoryModule) {

    private val contextProvider = Provider<Context> { storySaverModule.provideContext() }
    /**
     * Scoped, so only one Room instance opens the database file.
     */
    private val databaseProvider = DoubleCheck.provider(Provider { storySaverModule.provideDatabase(contextProvider.get()) })
    /**
     * Unscoped, but it reads the scoped database, so every DAO comes from that one Room instance.
     */
    private val storyItemDaoProvider = StorySaverModule_ProvideStoryItemDaoFactory.create(storySaverModule, databaseProvider)
    private val storiesManagerProvider = DoubleCheck.provider(
        StorySaverModule_ProvideStoriesManagerFactory.create(storySaverModule, contextProvider, storyItemDaoProvider))
    /**
     * Unscoped: each get builds a new TinyDB. All of them read the same preferences file, so their
     * values agree.
     */
    private val tinyDbProvider = StorySaverModule_ProvideTinyDbFactory.create(storySaverModule, contextProvider)
    private val settingsManagerProvider = DoubleCheck.provider(Provider { storySaverModule.provideSettingsManager(tinyDbProvider.get()) })
    private val exportManagerProvider = DoubleCheck.provider(Provider { storySaverModule.provideExportManager(contextProvider.get()) })
    /**
     * One OkHttpClient serves both downloads and the web service, so they share its connection
     * pool.
     */
    private val okHttpClientProvider = DoubleCheck.provider(Provider { storySaverModule.provideOkHttpClient() })
    private val downloadsManagerProvider = DoubleCheck.provider(Provider { storySaverModule.provideDownloadsManager(okHttpClientProvider.get()) })
    private val webServiceProvider = DoubleCheck.provider(Provider {
        storySaverModule.provideWebService(contextProvider.get(), okHttpClientProvider.get())
    })
    /**
     * Unscoped; each get asks the context for the system service again.
     */
    private val clipboardManagerProvider = Provider { storySaverModule.provideClipboardManager(contextProvider.get()) }
    private val firebaseRemoteConfigProvider = DoubleCheck.provider(Provider { storySaverModule.provideFirebaseRemoteConfig() })

    /**
     * Each factory provider holds the scoped providers rather than instances, so a manager is
     * created only when the first factory needing it is built.
     */
    private val discoverViewModelFactoryProvider = ViewModelFactoryModule_ProvideDiscoverViewModelFactoryFactory.create(
        viewModelFactoryModule, webServiceProvider, clipboardManagerProvider, storiesManagerProvider, downloadsManagerProvider)
    private val mainViewModelFactoryProvider = ViewModelFactoryModule_ProvideMainViewModelFactoryFactory.create(
        viewModelFactoryModule, settingsManagerProvider, firebaseRemoteConfigProvider)
    private val previewViewModelFactoryProvider = ViewModelFactoryModule_ProvidePreviewViewModelFactoryFactory.create(
        viewModelFactoryModule, exportManagerProvider, firebaseRemoteConfigProvider)
    private val settingsViewModelFactoryProvider = ViewModelFactoryModule_ProvideSettingsViewModelFactoryFactory.create(
        viewModelFactoryModule, settingsManagerProvider, storiesManagerProvider, firebaseRemoteConfigProvider)
    private val storiesViewModelFactoryProvider = ViewModelFactoryModule_ProvideStoriesViewModelFactoryFactory.create(
        viewModelFactoryModule, storiesManagerProvider, downloadsManagerProvider, exportManagerProvider)
    private val storyPreviewViewModelFactoryProvider = ViewModelFactoryModule_ProvideStoryPreviewViewModelFactoryFactory.create(
        viewModelFactoryModule, settingsManagerProvider)

    /**
     * Must run before the activity requests its view models, because these lateinit fields are
     * empty until set here.
     */
    fun inject(activity: ActivityMain) {
        activity.tinyDB = tinyDbProvider.get()
        activity.mainViewModelFactory = mainViewModelFactoryProvider.get()
        activity.discoverViewModelFactory = discoverViewModelFactoryProvider.get()
    }

    fun inject(activity: ActivityPreview) {
        activity.tinyDB = tinyDbProvider.get()
        activity.viewModelFactory = previewViewModelFactoryProvider.get()
    }

    fun inject(fragment: FragmentPreview) {
        fragment.viewModelFactory = storyPreviewViewModelFactoryProvider.get()
    }

    fun inject(fragment: FragmentSettings) {
        fragment.viewModelFactory = settingsViewModelFactoryProvider.get()
    }

    fun inject(fragment: FragmentStories) {
        fragment.viewModelFactory = storiesViewModelFactoryProvider.get()
    }
}
