// Stand-in for the maker's com.common.file library, which no registry serves: a plain ProgressBar
// named after the Lottie animation stands in for it.
package com.common.file

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar

/** Name of the animation that the next web screen shows while its page loads. */
internal var nextAnimation: String? = null

fun setANIMATION(animation: String) {
    nextAnimation = animation
}

/** Adds the loading indicator, named after the animation it stands for, over the activity. */
internal fun showLoading(activity: Activity, animation: String?) = ProgressBar(activity).also {
    it.contentDescription = animation
    activity.addContentView(it, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
}

/** Shows the indicator for a second; the arguments of the maker's online service go unused. */
fun loadingScreen(activity: Activity, animation: String, apiKey: String, packageName: String, flag1: Boolean, flag2: Boolean) {
    val indicator = showLoading(activity, animation)
    indicator.postDelayed({ (indicator.parent as ViewGroup).removeView(indicator) }, 1000)
}
