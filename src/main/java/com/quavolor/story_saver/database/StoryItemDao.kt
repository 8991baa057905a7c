/*
 * Room queries over story_items: all rows newest first (ties go to the higher id), batch insert,
 * and single-row delete.
 */
package com.quavolor.story_saver.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface StoryItemDao {
    @Query("SELECT * FROM story_items ORDER BY createdAt DESC, id DESC")
    fun getAll(): List<StoryItemEntity>

    @Insert
    fun insertAll(storyItems: List<StoryItemEntity>)

    @Delete
    fun delete(storyItem: StoryItemEntity)
}
