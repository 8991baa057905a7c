/*
 * Parcelable path and video flag of one media file.
 */
package com.quavolor.story_saver.database

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MediaItemEntity(val mediaPath: String, val mediaIsVideo: Boolean) : Parcelable
