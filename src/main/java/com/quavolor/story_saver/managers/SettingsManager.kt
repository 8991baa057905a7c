/*
 * Lists the settings items and keeps the two toggle states in TinyDB, keyed by enum name.
 * settingItemToggled flips the stored value, then pushes the item through a shared subject.
 * settingItemStates filters that subject per item and rereads TinyDB, so a subscriber gets the
 * stored value first and again after each flip of its own item. Example: with AutoPlay stored
 * false, a subscriber first gets false. A toggle then writes true and emits AutoPlay, and the map
 * reads true; Notification flips are filtered out.
 */
package com.quavolor.story_saver.managers

import com.quavolor.story_saver.R
import com.quavolor.story_saver.database.TinyDB
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

/**
 * The settings screen's items; AutoPlay and Notification are toggles kept in TinyDB under their
 * names (off until first toggled).
 */
class SettingsManager(private val tinyDB: TinyDB) {

    enum class SettingItem(val title: Int, val isToggle: Boolean = false) {
        ContactSupport(R.string.settings_contact_support),
        AutoPlay(R.string.settings_auto_play, true),
        Notification(R.string.settings_notification, true),
        HowToDownload(R.string.settings_how_to_download),
        ClearCache(R.string.settings_clear_cache),
        MoreApps(R.string.settings_more_apps),
        InviteFriends(R.string.settings_invite_friends),
        RateApplication(R.string.settings_rate_application)
    }

    /**
     * A hot subject: only flips made after subscribing reach a subscriber.
     */
    private val settingItemTogglesSubject: PublishSubject<SettingItem> = PublishSubject.create()

    /**
     * Items come in enum declaration order.
     */
    fun getSettingItems(): Single<List<SettingItem>> = Single.just(SettingItem.values().toList())

    fun isSettingItemToggled(settingItem: SettingItem): Boolean = tinyDB.getBoolean(settingItem.name)

    fun settingItemToggled(settingItem: SettingItem): Completable = Completable.fromAction {
        // The write comes before onNext so that settingItemStates reads the new value. Nothing
        // runs until the Completable is subscribed.
        tinyDB.putBoolean(settingItem.name, !isSettingItemToggled(settingItem))
        settingItemTogglesSubject.onNext(settingItem)
    }

    /**
     * The toggle's state now and after each change.
     */
    fun settingItemStates(settingItem: SettingItem): Observable<Boolean> =
        settingItemTogglesSubject.startWith(settingItem).filter { it == settingItem }.map { isSettingItemToggled(it) }
}
