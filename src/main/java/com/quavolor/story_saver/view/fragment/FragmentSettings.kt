/*
 * Runs a settings screen. The fragment injects a view-model factory, gets its view model, and once
 * the view exists sends adapter item taps to it. It also subscribes to the view model's streams to
 * fill the list, open links, share or rate the app, contact support, and confirm and report cache
 * clearing. Cache clearing takes two steps: the view model asks for a confirmation dialog, the
 * dialog's positive button calls back, and a later emission shows a snackbar.
 */
package com.quavolor.story_saver.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavolor.story_saver.R
import com.quavolor.story_saver.StorySaverApplication
import com.quavolor.story_saver.managers.Utils
import com.quavolor.story_saver.view.adapters.AdapterSettings
import com.quavolor.story_saver.viewmodel.SettingsViewModel
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.material.snackbar.Snackbar
import javax.inject.Inject

class FragmentSettings : FragmentBase(){
    companion object{
        fun instantiate() : FragmentSettings{
            return FragmentSettings()
        }
    }

    @Inject
    lateinit var viewModelFactory : SettingsViewModel.Factory
    private lateinit var viewModel : SettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before the next line reads viewModelFactory, or that lateinit access
        // throws.
        StorySaverApplication.appComponent.inject(this)

        // Scoping the provider to this fragment lets the same view model instance survive
        // configuration changes.
        viewModel = ViewModelProvider(this, viewModelFactory).get(SettingsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // viewModel is already set here because onCreate always runs before onCreateView.
        viewModel.mainViewCreated()
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapterSettings = AdapterSettings(context)

        // Each tapped setting item is passed to the view model unchanged.
        adapterSettings.getSettingItemSelects().subscribe {settingItem->
            viewModel.settingItemSelected(settingItem)
        }

        requireView().findViewById<RecyclerView>(R.id.fragmentSettingsRecyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.fragmentSettingsRecyclerView).adapter = adapterSettings

        // Every emitted list replaces the adapter's current items.
        autoDispose(viewModel.settingItemsLoads.subscribe{settingItems->
            adapterSettings.setListOfSettingItems(settingItems)
        })

        autoDispose(viewModel.contactSupportStarts.subscribe {
            Utils.contactUs(context, getString(R.string.settings_contact_us))
        })

        autoDispose(viewModel.howToDownloadOpens.subscribe {
            Utils.openLink(context, "https://youtu.be/vW7YO93LHuM")
        })

        // This stream only opens the dialog; the confirmed result comes back later through
        // cacheClears.
        autoDispose(viewModel.clearCacheDialogConfirms.subscribe{
            cacheClearConfirmation()
        })

        autoDispose(viewModel.cacheClears.subscribe {
            // The snackbar is anchored to the recycler view, and requireView throws if the view is
            // gone when this emits.
            Snackbar.make(requireView().findViewById<RecyclerView>(R.id.fragmentSettingsRecyclerView), getString(R.string.settings_cache_cleared), Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).show()
        })

        autoDispose(viewModel.browserStarts.subscribe {url->
            Utils.openLink(context, url)
        })

        autoDispose(viewModel.shareAppStarts.subscribe {
            Utils.shareApp(context)
        })

        autoDispose(viewModel.rateAppStarts.subscribe {
            Utils.openAppPage(context)
        })
    }

    private fun cacheClearConfirmation(){
        // If the fragment has no context, no dialog is shown. lifecycleOwner(this) binds the
        // dialog to this fragment's lifecycle.
        context?.let { MaterialDialog(it)
            .title(R.string.label_remove_all_from_cache_title)
            .message(R.string.label_remove_all_from_cache_message)
            .negativeButton(R.string._cancel, click = { dialog->
                dialog.dismiss()
            })
            .positiveButton(R.string._continue, click = {
                viewModel.clearCacheConfirmClicked()
            })
            .lifecycleOwner(this)
            .show()
        }
    }
}
