/*
 * RecyclerView adapter for the settings list. It binds each title, shows a switch only for toggle
 * items, and checks it from the value read through its own SettingsManager over a new TinyDB. A
 * row tap goes to subscribers of getSettingItemSelects. A toggle row is then rebound so its switch
 * shows what the subscriber stored.
 */
package com.quavolor.story_saver.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.quavolor.story_saver.R
import com.quavolor.story_saver.database.TinyDB
import com.quavolor.story_saver.extensions.setVisible
import com.quavolor.story_saver.managers.SettingsManager
import com.quavolor.story_saver.managers.SettingsManager.SettingItem
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The setting items, with a switch showing the stored state of each toggle.
 */
class AdapterSettings(context: Context?) : RecyclerView.Adapter<AdapterSettings.ViewHolder>() {

    /**
     * Null when no context is given; every switch then shows unchecked.
     */
    private val settingsManager = context?.let { SettingsManager(TinyDB(it)) }
    private var listOfSettingItems: List<SettingItem> = listOf()
    /**
     * Exposed through hide(), so callers can subscribe but cannot emit.
     */
    private val settingItemSelectsSubject: PublishSubject<SettingItem> = PublishSubject.create()

    fun getSettingItemSelects(): Observable<SettingItem> = settingItemSelectsSubject.hide()

    /**
     * Replaces the whole list and redraws every row.
     */
    fun setListOfSettingItems(settingItems: List<SettingItem>) {
        listOfSettingItems = settingItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_setting, parent, false))

    override fun getItemCount() = listOfSettingItems.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val settingItem = listOfSettingItems[position]
        holder.title.setText(settingItem.title)
        holder.switch.setVisible(settingItem.isToggle)
        holder.switch.isChecked = settingsManager?.isSettingItemToggled(settingItem) == true
        // The listener is set again on each bind because holders are recycled, and it must capture
        // the current item.
        holder.itemView.setOnClickListener {
            settingItemSelectsSubject.onNext(settingItem)
            // The selection is handled at once, so the rebind shows the new state.
            if (settingItem.isToggle) notifyItemChanged(holder.adapterPosition)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.itemSettingTitle)
        val switch: SwitchCompat = view.findViewById(R.id.itemSettingSwitch)
    }
}
