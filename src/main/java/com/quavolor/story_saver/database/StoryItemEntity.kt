package com.quavolor.story_saver.database

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/**
 * One cached story: the downloaded file in the app's storage and the account that posted it.
 */
@Parcelize
@Entity(tableName = "story_items")
data class StoryItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val owner: String,
    val storyPath: String,
    val storyIsVideo: Boolean,
    val createdAt: Long = System.currentTimeMillis()
) : Parcelable
