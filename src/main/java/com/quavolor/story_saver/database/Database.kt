/*
 * Room database at version 1, holding only story_items, reached through storyItemDao.
 */
package com.quavolor.story_saver.database

import androidx.room.RoomDatabase

@androidx.room.Database(entities = [StoryItemEntity::class], version = 1, exportSchema = false)
abstract class Database : RoomDatabase() {
    abstract fun storyItemDao(): StoryItemDao
}
