package com.quavolor.story_saver.database

/**
 * Keys of the values read from the remote config.
 */
enum class RemoteKeys(val key: String) {
    SponsoredLinks("sponsored_links"),
    AdFrequency("ad_frequency")
}
