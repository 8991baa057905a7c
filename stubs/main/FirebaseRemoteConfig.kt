// Stand-in for Firebase Remote Config (not served on Maven Central): it holds the values set as
// defaults and answers getString/getLong from them ("" and 0 when unset). Nothing is fetched.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig private constructor() {

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }

    private val defaults = mutableMapOf<String, Any>()
    private var values = mapOf<String, Any>()

    fun setDefaultsAsync(defaults: Map<String, Any>) {
        this.defaults.putAll(defaults)
    }

    /** Makes the defaults the active values; true when they changed. */
    fun activate(): Boolean {
        val changed = values != defaults
        values = defaults.toMap()
        return changed
    }

    fun getString(key: String): String = (values[key] ?: defaults[key])?.toString() ?: ""

    fun getLong(key: String): Long = getString(key).toLongOrNull() ?: 0L
}
