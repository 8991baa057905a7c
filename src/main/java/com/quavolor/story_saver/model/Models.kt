/*
 * Plain data passed between the screens: what the preview opens, the entries of the sponsored
 * links, the player's states, and the options offered for one story. Each option carries a string
 * resource for its title.
 */
package com.quavolor.story_saver.model

import android.os.Parcelable
import com.quavolor.story_saver.R
import com.quavolor.story_saver.database.MediaItemEntity
import com.quavolor.story_saver.database.StoryItemEntity
import kotlinx.parcelize.Parcelize

/**
 * What ActivityPreview shows: a single story, or a media list opened at pagerPosition.
 */
@Parcelize
data class StoryItemWithPagerPosition(
    val storyItemEntity: StoryItemEntity? = null,
    val mediaItems: List<MediaItemEntity>? = null,
    val pagerPosition: Int = 0
) : Parcelable

data class SponsoredLink(val type: String, val link: String)

data class SponsoredLinks(val sponsoredLinks: List<SponsoredLink>?)

enum class PlayerState { Stopped, Playing, Paused }

enum class StoryOption(val title: Int) {
    SaveToGallery(R.string.option_save_to_gallery),
    Share(R.string.option_share),
    Repost(R.string.option_repost),
    RemoveFromCache(R.string.option_remove_from_cache)
}
