/*
 * RecyclerView adapter for cached stories. Each row shows the owner's name and a thumbnail that
 * Glide loads from the stored file path. The row's entity is emitted on three separate streams,
 * one each for owner, more and row taps, and subscribers decide what each tap does. The list is
 * only ever replaced whole.
 */
package com.quavolor.story_saver.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quavolor.story_saver.R
import com.quavolor.story_saver.database.StoryItemEntity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AdapterStoryItem(private val context: Context) : RecyclerView.Adapter<AdapterStoryItem.ViewHolder>() {

    private var storyItemEntities: List<StoryItemEntity> = listOf()

    private val storyOwnerClicksSubject: PublishSubject<StoryItemEntity> = PublishSubject.create()
    /**
     * Each stream is hidden so only this adapter emits; a PublishSubject delivers a tap only to
     * those subscribed at that moment.
     */
    val storyOwnerClicks: Observable<StoryItemEntity> = storyOwnerClicksSubject.hide()

    private val storyMoreClicksWithSubject: PublishSubject<StoryItemEntity> = PublishSubject.create()
    val storyMoreClicksWith: Observable<StoryItemEntity> = storyMoreClicksWithSubject.hide()

    private val storyItemClicksSubject: PublishSubject<StoryItemEntity> = PublishSubject.create()
    val storyItemClicks: Observable<StoryItemEntity> = storyItemClicksSubject.hide()

    fun setStoryItemEntities(storyItems: List<StoryItemEntity>) {
        storyItemEntities = storyItems
        // No diffing: every row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_story, parent, false))

    override fun getItemCount() = storyItemEntities.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val storyItem = storyItemEntities[position]
        holder.owner.text = storyItem.owner
        // Glide.with ties the load to the lifecycle of the given context; centerCrop fills the
        // view by cropping the image.
        Glide.with(context).load(storyItem.storyPath).centerCrop().into(holder.thumbnail)
        // Listeners are set on every bind so a recycled holder emits its current item, not the one
        // it showed before.
        holder.owner.setOnClickListener { storyOwnerClicksSubject.onNext(storyItem) }
        holder.more.setOnClickListener { storyMoreClicksWithSubject.onNext(storyItem) }
        holder.itemView.setOnClickListener { storyItemClicksSubject.onNext(storyItem) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.itemStoryThumbnail)
        val owner: TextView = view.findViewById(R.id.itemStoryOwner)
        val more: ImageView = view.findViewById(R.id.itemStoryMore)
    }
}
