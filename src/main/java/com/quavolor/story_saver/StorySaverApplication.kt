/*
 * Sets up the process on start: plants a Timber debug tree for logging, then builds the single
 * AppComponent that screens later read from the companion to inject themselves.
 */
package com.quavolor.story_saver

import android.app.Application
import com.quavolor.story_saver.module.AppComponent
import com.quavolor.story_saver.module.StorySaverModule
import com.quavolor.story_saver.module.ViewModelFactoryModule
import timber.log.Timber

class StorySaverApplication : Application() {

    companion object {
        lateinit var appComponent: AppComponent
    }

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        appComponent = AppComponent(StorySaverModule(this), ViewModelFactoryModule())
    }
}
