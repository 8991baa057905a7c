/*
 * Backs a settings screen by turning taps on setting items into events the view observes, plus two
 * background jobs. When the view is created, the list of items is loaded off the main thread and
 * pushed to `settingItemsLoads`, and sponsored links are read from remote config JSON into a
 * private list. Taps either emit a one-shot event, ask the settings manager to toggle a value, or
 * pick a random sponsored app link for the browser. Clearing the cache takes two steps:
 * `ClearCache` asks the view to confirm, then `clearCacheConfirmClicked` removes the stories and
 * emits `cacheClears`.
 */
package com.quavolor.story_saver.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quavolor.story_saver.database.RemoteKeys
import com.quavolor.story_saver.managers.SettingsManager
import com.quavolor.story_saver.managers.SettingsManager.SettingItem
import com.quavolor.story_saver.managers.SettingsManager.SettingItem.*
import com.quavolor.story_saver.managers.StoriesManager
import com.quavolor.story_saver.model.SponsoredLink
import com.quavolor.story_saver.model.SponsoredLinks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlin.random.Random
import timber.log.Timber

class SettingsViewModel(
    private val settingsManager: SettingsManager,
    private val storiesManager: StoriesManager,
    private val firebaseRemoteConfig: FirebaseRemoteConfig
) : BaseViewModel() {

    /**
     * A BehaviorSubject replays the last list, so a view that subscribes after loading still gets
     * it. The PublishSubjects below reach only observers subscribed at the moment of emission.
     */
    private val settingItemsLoadsSubject: BehaviorSubject<List<SettingItem>> = BehaviorSubject.create()
    val settingItemsLoads: Observable<List<SettingItem>> = settingItemsLoadsSubject.hide()

    private val contactSupportStartsSubject: PublishSubject<Unit> = PublishSubject.create()
    val contactSupportStarts: Observable<Unit> = contactSupportStartsSubject.hide()

    private val howToDownloadOpensSubject: PublishSubject<Unit> = PublishSubject.create()
    val howToDownloadOpens: Observable<Unit> = howToDownloadOpensSubject.hide()

    private val clearCacheDialogConfirmsSubject: PublishSubject<Unit> = PublishSubject.create()
    val clearCacheDialogConfirms: Observable<Unit> = clearCacheDialogConfirmsSubject.hide()

    private val cacheClearsSubject: PublishSubject<Unit> = PublishSubject.create()
    val cacheClears: Observable<Unit> = cacheClearsSubject.hide()

    private val shareAppStartsSubject: PublishSubject<Unit> = PublishSubject.create()
    val shareAppStarts: Observable<Unit> = shareAppStartsSubject.hide()

    private val rateAppStartsSubject: PublishSubject<Unit> = PublishSubject.create()
    val rateAppStarts: Observable<Unit> = rateAppStartsSubject.hide()

    private val browserStartsSubject: PublishSubject<String> = PublishSubject.create()
    val browserStarts: Observable<String> = browserStartsSubject.hide()

    /**
     * Stays empty until `discoverSponsoredLinks` runs, and `MoreApps` opens nothing while it is
     * empty.
     */
    private val listOfSponsoredLinks: MutableList<SponsoredLink> = mutableListOf()

    /**
     * Items load asynchronously, while links are read synchronously before this returns.
     */
    override fun mainViewCreated() {
        getSettingsItems()
        discoverSponsoredLinks()
    }

    override fun mainViewResumed() {
    }

    override fun mainViewPaused() {
    }

    override fun mainViewDestroyed() {
    }

    private fun getSettingsItems() {
        // Work runs on the io scheduler and results arrive on the main thread. An error is only
        // logged, so the subject then has no value.
        val disposable = settingsManager.getSettingItems()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ settingItemsLoadsSubject.onNext(it) }, { Timber.e(it) })
        autoDispose(disposable)
    }

    private fun discoverSponsoredLinks() {
        val json = firebaseRemoteConfig.getString(RemoteKeys.SponsoredLinks.key)
        val value = json.trim()
        // `links` may be null, in which case `orEmpty` adds nothing.
        val links = Gson().fromJson(value, SponsoredLinks::class.java)
        listOfSponsoredLinks.addAll(links?.sponsoredLinks.orEmpty())
    }

    fun settingItemSelected(settingItem: SettingItem) {
        when(settingItem) {
            ContactSupport -> contactSupportStartsSubject.onNext(Unit)
            AutoPlay  -> {
                // No scheduler is set, so the toggle runs on the calling thread. Its result is not
                // observed, and only the disposable is kept.
                val disposable = settingsManager.settingItemToggled(settingItem).subscribe()
                autoDispose(disposable)
            }
            Notification -> {
                val disposable = settingsManager.settingItemToggled(settingItem).subscribe()
                autoDispose(disposable)
            }
            HowToDownload -> howToDownloadOpensSubject.onNext(Unit)
            ClearCache -> clearCacheDialogConfirmsSubject.onNext(Unit)
            MoreApps -> {
                // open a randomly chosen sponsored app link
                val appLinks = listOfSponsoredLinks.filter { it.type.equals("app", true) }
                if (appLinks.isNotEmpty()) {
                    // Only links whose type matches "app" in any letter case count, so "App"
                    // qualifies. With three such links, `nextInt(3)` picks index 0, 1 or 2.
                    val link = appLinks[Random.nextInt(appLinks.size)]
                    browserStartsSubject.onNext(link.link)
                }
            }
            // Sharing and rating emit no data, so the view must supply the content itself.
            InviteFriends -> shareAppStartsSubject.onNext(Unit)
            RateApplication -> rateAppStartsSubject.onNext(Unit)
            else -> Timber.e("Couldn't handle the setting item click")
        }
    }

    /**
     * Reached after the view has shown the confirmation requested through
     * `clearCacheDialogConfirms`. `cacheClears` fires only when the removal succeeds.
     */
    fun clearCacheConfirmClicked() {
        // remove the story cache
        val disposable = storiesManager.removeAllStories()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ cacheClearsSubject.onNext(Unit) }, { ex -> Timber.e(ex) })
        autoDispose(disposable)
    }

    class Factory(
        private val settingsManager: SettingsManager,
        private val storiesManager: StoriesManager,
        private val firebaseRemoteConfig: FirebaseRemoteConfig
    ) : ViewModelProvider.Factory {
        /**
         * `isAssignableFrom` also accepts a supertype of `SettingsViewModel`, and each call builds
         * a new instance. Any other class gets an IllegalArgumentException.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(SettingsViewModel::class.java)) {
                try {
                    @Suppress("UNCHECKED_CAST")
                    return SettingsViewModel(settingsManager, storiesManager, firebaseRemoteConfig) as T
                } catch (e: Exception) {
                    // Any exception from the constructor is rethrown wrapped in a
                    // RuntimeException.
                    throw RuntimeException(e)
                }
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
