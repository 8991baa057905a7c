/*
 * Shows story options as tappable text rows and reports each tap as an event.
 * setListOfStoryOptions replaces the whole list and redraws every row. Each bound row gets a click
 * listener that pushes its option into a subject, which callers see only through
 * storyOptionSelects.
 */
package com.quavolor.story_saver.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavolor.story_saver.R
import com.quavolor.story_saver.model.StoryOption
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AdapterStoryOptions(private val context: Context) : RecyclerView.Adapter<AdapterStoryOptions.ViewHolder>() {

    private var listOfStoryOptions: List<StoryOption> = listOf()

    private val storyOptionSelectsSubject: PublishSubject<StoryOption> = PublishSubject.create()
    /**
     * hide() stops subscribers from emitting into the subject. Being a PublishSubject, it does not
     * replay earlier taps to late subscribers.
     */
    val storyOptionSelects: Observable<StoryOption> = storyOptionSelectsSubject.hide()

    fun setListOfStoryOptions(storyOptions: List<StoryOption>) {
        listOfStoryOptions = storyOptions
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_story_option, parent, false) as TextView)

    override fun getItemCount() = listOfStoryOptions.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val storyOption = listOfStoryOptions[position]
        holder.title.setText(storyOption.title)
        // Rebinding replaces the listener, so a recycled row reports the option at its new
        // position.
        holder.title.setOnClickListener { storyOptionSelectsSubject.onNext(storyOption) }
    }

    class ViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)
}
