/*
 * Shows a story item, or the media items behind it, as swipeable pages driven by PreviewViewModel
 * streams. getIntent packs a StoryItemWithPagerPosition under STORY_ITEM, and onPostCreate reads
 * it back and passes it to the view model. It then wires the toolbar actions and subscribes,
 * through autoDispose, to streams that replace the pager adapter, move the current page, show
 * snackbars, toggle the wallpaper icon and count previews toward an interstitial ad. onCreate has
 * to run first, because it injects the factory and creates the view model that onPostCreate uses.
 */
package com.quavolor.story_saver.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.quavolor.story_saver.R
import com.quavolor.story_saver.StorySaverApplication
import com.quavolor.story_saver.database.MediaItemEntity
import com.quavolor.story_saver.database.StoryItemEntity
import com.quavolor.story_saver.managers.Utils
import com.quavolor.story_saver.model.StoryItemWithPagerPosition
import com.quavolor.story_saver.view.fragment.FragmentPreview
import com.quavolor.story_saver.viewmodel.PreviewViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_preview.*
import javax.inject.Inject

/**
 * getIntent writes under this key and onPostCreate reads under it, so the two must agree.
 */
private const val STORY_ITEM = "STORY_ITEM"

class ActivityPreview : ActivityBase() {

    companion object {
        /**
         * The pager position travels inside the same parcelable as the story item, not as a
         * separate extra.
         */
        fun getIntent(context: Context?, storyItemWithPagerPosition: StoryItemWithPagerPosition): Intent {
            val intent = Intent(context, ActivityPreview::class.java)
            intent.putExtra(STORY_ITEM, storyItemWithPagerPosition)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme comes before super.onCreate and setContentView so the preview theme applies
        // when the views are inflated.
        setTheme(R.style.AppThemePreview)
        volumeControlStream = AudioManager.STREAM_MUSIC
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)
        // Injection fills viewModelFactory, so it must run before the next line; otherwise the
        // lateinit access throws.
        StorySaverApplication.appComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(PreviewViewModel::class.java)
    }

    private lateinit var viewModel : PreviewViewModel
    /**
     * Stays null until loadInterAd runs, and onBackPressed checks for that.
     */
    private var interstitialAd : InterstitialAd?= null

    @Inject
    lateinit var viewModelFactory: PreviewViewModel.Factory

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The extra is type-checked as a Parcelable first, so a different parcelable stored under
        // the same key gives null instead of being used.
        val storyItemWithPagerPosition = if (intent.hasExtra(STORY_ITEM) && intent.getParcelableExtra<Parcelable>(STORY_ITEM) is StoryItemWithPagerPosition) intent.getParcelableExtra<StoryItemWithPagerPosition>(STORY_ITEM) else null

        // Without a valid extra, no view-model calls, menu or subscriptions are set up, and the
        // screen stays empty.
        storyItemWithPagerPosition ?: return

        viewModel.setStoryItemEntity(storyItemWithPagerPosition)
        viewModel.mainViewCreated()

        activityPreviewToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        activityPreviewToolbar.inflateMenu(R.menu.menu_preview)

        // This item is captured once so the visibility subscription below can toggle it later.
        val wallpaperMenuIcon = activityPreviewToolbar.menu.findItem(R.id.menu_item_wallpaper)

        activityPreviewToolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_item_save -> viewModel.save()
                R.id.menu_item_wallpaper -> viewModel.setAsWallpaper()
                R.id.menu_item_share -> viewModel.share()
                R.id.menu_item_repost -> viewModel.repost()
            }
            // Returning true marks every click as handled, including ids the when does not list.
            return@setOnMenuItemClickListener true
        }

        activityPreviewViewPager.offscreenPageLimit = 1
        activityPreviewViewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) { }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {   }

            override fun onPageSelected(position: Int) {
                // Reports each swipe back to the view model.
                viewModel.updatePagerPosition(position)
            }
        })

        // Each emission replaces the adapter: a story gives a one-page list, while the media
        // stream gives one page per item.
        autoDispose(viewModel.storyFragmentShows.subscribe { storyItem ->
            activityPreviewViewPager.adapter = StoryPageAdapter(supportFragmentManager, listOf(storyItem))
        })

        autoDispose(viewModel.mediaFragmentShows.subscribe { mediaList ->
            activityPreviewViewPager.adapter = MediaPageAdapter(supportFragmentManager, mediaList)
        })

        autoDispose(viewModel.viewPagerChanges.subscribe { viewPagerPosition ->
            activityPreviewViewPager.setCurrentItem(viewPagerPosition, true)
        })

        autoDispose(viewModel.mediaItemsSaves.subscribe {
            Snackbar.make(activityPreviewRoot, getString(R.string.label_saved_to_gallery), Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .show()
        })

        autoDispose(viewModel.wallpaperIconVisibilityChanges.subscribe { iconVisibility ->
            wallpaperMenuIcon.isVisible = iconVisibility
        })

        // Loads an interstitial once the stored preview counter reaches the frequency cap
        autoDispose(viewModel.adFreqLoads.subscribe { adFrequencyCap ->
            var savedAdFreq = tinyDB.getInt("ACTIVITY_COUNTER")
            // Example with a cap of 3: the stored counts 0, 1 and 2 are each raised by one, and
            // the fourth emission sees 3, resets the count to 0 and loads an ad. A cap of 0 loads
            // on every emission.
            if (savedAdFreq >= adFrequencyCap) {
                tinyDB.putInt("ACTIVITY_COUNTER", 0)
                loadInterAd()
            } else {
                savedAdFreq++
                tinyDB.putInt("ACTIVITY_COUNTER", savedAdFreq)
            }
        })

        autoDispose(viewModel.installInstaShows.subscribe {
            // The snackbar action opens the store page for Utils.INSTAGRAM_PACKAGE.
            Snackbar.make(activityPreviewRoot, getString(R.string.label_install_insta), Snackbar.LENGTH_LONG)
                .setAction(R.string.action_install) { Utils.openAppPage(this, Utils.INSTAGRAM_PACKAGE) }
                .setActionTextColor(Color.WHITE)
                .setTextColor(Color.WHITE)
                .show()
        })
    }

    private fun loadInterAd () {
        // A new instance replaces any earlier one. Loading is asynchronous, so isLoaded can still
        // be false at the next back press.
        interstitialAd = InterstitialAd(this)
        interstitialAd?.adUnitId = getString(R.string.admob_inter_id)
        interstitialAd?.loadAd(AdRequest.Builder().build())
    }

    override fun onBackPressed() {
        // The ad is shown only once it has finished loading, and the activity navigates back in
        // both branches.
        if (interstitialAd != null && interstitialAd?.isLoaded!!) {
            interstitialAd?.show()
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches the
     * resumed state.
     */
    private class StoryPageAdapter(fragmentManager: FragmentManager, private val listOfStories: List<StoryItemEntity>) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return FragmentPreview.instantiate(listOfStories[position])
        }

        override fun getCount(): Int {
            return listOfStories.size
        }

    }

    /**
     * Same paging as StoryPageAdapter, using the FragmentPreview.instantiate overload for media
     * items.
     */
    private class MediaPageAdapter(fragmentManager: FragmentManager, private val listOfMedia: List<MediaItemEntity>) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return FragmentPreview.instantiate(listOfMedia[position])
        }

        override fun getCount(): Int {
            return listOfMedia.size
        }

    }
}
