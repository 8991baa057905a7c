/*
 * Keeps story rows in Room and their downloaded files under filesDir/stories, and removes a row
 * and its file together. All work is wrapped in Singles and Completables, so the subscriber
 * chooses the thread; Room by default refuses queries on the main thread.
 */
package com.quavolor.story_saver.managers

import android.content.Context
import com.quavolor.story_saver.database.StoryItemDao
import com.quavolor.story_saver.database.StoryItemEntity
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File

/**
 * The story cache: rows in the database and their files in the app's storage.
 */
class StoriesManager(private val context: Context, private val storyItemDao: StoryItemDao) {

    /**
     * A getter, so each read rebuilds the File and recreates the folder, including after
     * removeAllStories deleted it.
     */
    val storiesFolder: File get() = File(context.filesDir, "stories").apply { mkdirs() }

    fun getStories(): Single<List<StoryItemEntity>> = Single.fromCallable { storyItemDao.getAll() }

    fun addStories(storyItems: List<StoryItemEntity>): Completable = Completable.fromAction { storyItemDao.insertAll(storyItems) }

    fun removeStory(storyItem: StoryItemEntity): Completable = Completable.fromAction { remove(storyItem) }

    fun removeAllStories(): Completable = Completable.fromAction {
        storyItemDao.getAll().forEach { remove(it) }
        // Deleting the folder also clears files that no row points to.
        storiesFolder.deleteRecursively()
    }

    private fun remove(storyItem: StoryItemEntity) {
        storyItemDao.delete(storyItem)
        File(storyItem.storyPath).delete()
    }
}
