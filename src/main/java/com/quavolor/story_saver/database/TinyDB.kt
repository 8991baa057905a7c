/*
 * Reads and writes single ints and booleans in the private preferences file named TinyDB; a
 * missing key reads as 0 or false.
 */
package com.quavolor.story_saver.database

import android.content.Context

/**
 * Small key-value store over the app's SharedPreferences.
 */
class TinyDB(context: Context) {
    private val preferences = context.getSharedPreferences("TinyDB", Context.MODE_PRIVATE)

    fun getInt(key: String): Int = preferences.getInt(key, 0)

    /**
     * apply updates memory at once and disk later, so a get right after sees the new value.
     */
    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
}
