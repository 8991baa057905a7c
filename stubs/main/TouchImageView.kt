// Stand-in for com.ortiz.touchview.TouchImageView (not on Maven Central): a plain image view
// without pinch zoom.
package com.ortiz.touchview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class TouchImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)
