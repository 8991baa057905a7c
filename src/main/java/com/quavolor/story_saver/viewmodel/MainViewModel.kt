/*
 * Exposes the notification setting as a stream for the main screen and activates fetched Firebase
 * Remote Config values when that screen is created.
 */
package com.quavolor.story_saver.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quavolor.story_saver.managers.SettingsManager
import io.reactivex.Observable

class MainViewModel(
    settingsManager: SettingsManager,
    private val firebaseRemoteConfig: FirebaseRemoteConfig
) : BaseViewModel() {

    /** Whether the START_INSTA notification is to be shown: now, and after each toggle. */
    val notificationToggles: Observable<Boolean> = settingsManager.settingItemStates(SettingsManager.SettingItem.Notification)

    override fun mainViewCreated() {
        // Makes the last fetched remote values active, so later reads such as the ad frequency in
        // PreviewViewModel use them.
        firebaseRemoteConfig.activate()
    }

    /**
     * Builds MainViewModel and throws IllegalArgumentException for any other class.
     */
    class Factory(
        private val settingsManager: SettingsManager,
        private val firebaseRemoteConfig: FirebaseRemoteConfig
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
                return MainViewModel(settingsManager, firebaseRemoteConfig) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
