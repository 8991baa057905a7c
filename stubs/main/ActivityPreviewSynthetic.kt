// Stand-in for the Kotlin Android Extensions synthetic properties of activity_preview (the plugin
// can't run under Maven): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_preview

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.quavolor.story_saver.R

val Activity.activityPreviewRoot: CoordinatorLayout get() = findViewById(R.id.activityPreviewRoot)
val Activity.activityPreviewToolbar: Toolbar get() = findViewById(R.id.activityPreviewToolbar)
val Activity.activityPreviewViewPager: ViewPager get() = findViewById(R.id.activityPreviewViewPager)
