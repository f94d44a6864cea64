/*
 * Robolectric tests that start the app through its launcher intent and check the entry screen and
 * the web screen that its Thor label opens. The launcher intent comes from the package manager, so
 * the first test also checks that MainActivity is the activity the manifest launches. Each tap
 * hands back the intent the screen recorded, and open builds whatever activity that intent names.
 * The loading indicator is found by its content description rather than by an id.
 */
package com.elrilin.powers

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.common.file.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /** Starts the activity that the intent names, as the system does. */
    private fun open(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    /**
     * Fails with a null pointer if the package declares no launcher activity.
     */
    private fun entryScreen() = RuntimeEnvironment.getApplication().run {
        open(packageManager.getLaunchIntentForPackage(packageName)!!)
    }

    private fun tap(activity: Activity, id: Int): Intent {
        activity.findViewById<View>(id).performClick()
        // Takes the recorded intent off the queue, so each call sees only the activity started by
        // this click.
        return shadowOf(activity).nextStartedActivity
    }

    private fun loadingIndicator(activity: Activity) = ArrayList<View>().also {
        // The flag matches content descriptions rather than text, and single() fails if zero or
        // several views match.
        activity.window.decorView.findViewsWithText(it, "loadingThor.json", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
    }.single()

    @Test
    fun launcherOpensEntryScreenWithBothLabelsUnderTheLoadingScreen() {
        val main = entryScreen()
        assertTrue(main is MainActivity)
        assertEquals("Start", main.findViewById<TextView>(R.id.tvStart).text)
        assertEquals("Thor", main.findViewById<TextView>(R.id.tvThor).text)
        // The check runs right after setup, before any time passes on the main looper.
        assertEquals(View.VISIBLE, loadingIndicator(main).visibility)
    }

    @Test
    fun thorLabelOpensWebScreenOnThorPage() {
        val web = open(tap(entryScreen(), R.id.tvThor))
        assertTrue(web is WebViewActivity)
        // The web view is child 0 because it is set as content before the indicator is added over
        // it.
        val webView = web.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        // The shadow records the address passed to loadUrl, so the test checks the requested page
        // without the page itself loading.
        assertEquals("https://en.wikipedia.org/wiki/Thor", shadowOf(webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, loadingIndicator(web).visibility)
    }
}
