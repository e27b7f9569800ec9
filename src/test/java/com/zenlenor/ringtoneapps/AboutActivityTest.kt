/*
 * Launches AboutActivity under Robolectric and drives its expandable list as a user would. rows
 * lays the list out at a fixed size and reads the text of every child row. tap lays the list out,
 * clicks one group header, lets the main looper run and returns the activity the click started, if
 * any. One test checks the header order and that the first two headers expand into guide texts.
 * The other checks the intents behind the last three headers.
 */
package com.zenlenor.ringtoneapps

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenlenor.mp3ringtonesfreedownload.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** AboutActivity, the other-version About screen (DetailsActivity's menu opens it). */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    /**
     * The context used to read the string resources that the rows are compared with.
     */
    private val app = ApplicationProvider.getApplicationContext<BaseApplication>()

    @Before
    fun setUp() = resetAppState()

    /**
     * Row views exist only after a measure and layout pass, so the list is laid out before its
     * children are read.
     */
    private fun AboutActivity.rows(): List<String> {
        val list = findViewById<ExpandableListView>(R.id.expandableList)
        // Zero specs are UNSPECIFIED in both directions.
        list.measure(0, 0)
        // The 4000-pixel height leaves room for every header plus both expanded guides, so every
        // row gets a child view and is counted.
        list.layout(0, 0, 1080, 4000)
        // Each child is cast to TextView, so this fails if a row uses another view type.
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    /** Taps header [group] as a user does. */
    private fun AboutActivity.tap(group: Int): Intent? {
        val list = findViewById<ExpandableListView>(R.id.expandableList)
        // Lays the list out so the header's row exists as a child view before it is clicked.
        rows()
        // Flat positions count expanded child rows: once group 0 is open, group 1 sits at flat
        // position 2, not 1.
        val position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group))
        // The flat position doubles as the child index, which holds only because the layout starts
        // at the top and lays out every row.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position))
        // Runs work the click posted to the main looper before the started activity is read.
        ShadowLooper.idleMainLooper()
        // Null when the click started no activity.
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun listsFiveHeadersAndExpandsTheGuides() {
        ActivityScenario.launch(AboutActivity::class.java).use { about ->
            about.onActivity {
                // The expected headers are built from resources, so the comparison does not depend
                // on the locale.
                val headers = listOf(R.string.alarm_sounds_title_guide, R.string.widget_title_guide, R.string.privacy_policy,
                    R.string.moreapps, R.string.share).map { id -> app.getString(id) }
                assertEquals(headers, it.rows())
                // The guide headers start nothing; they expand in place.
                assertEquals(null, it.tap(0))
                assertEquals(null, it.tap(1))
                // The widget guide is a format string filled with the app name.
                val widgetGuide = app.getString(R.string.widget_text_guide, app.getString(R.string.app_name))
                // After both headers expand, each guide text sits right after its header and the
                // other three headers follow.
                assertEquals(
                    listOf(headers[0], app.getString(R.string.alarm_sound_text_guide), headers[1], widgetGuide) + headers.drop(2),
                    it.rows()
                )
            }
        }
    }

    @Test
    fun privacyMoreAppsAndShareRowsStartTheirIntents() {
        ActivityScenario.launch(AboutActivity::class.java).use { about ->
            about.onActivity {
                // With no browser installed the privacy row says so and starts nothing.
                assertEquals(null, it.tap(2))
                assertEquals(app.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast())

                val privacy = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appmaker.example/privacy-policy/"))
                // Once one activity resolves the view intent, the same tap starts it instead of
                // showing the error.
                shadowOf(app.packageManager).addResolveInfoForIntent(privacy, ResolveInfo().apply {
                    activityInfo = ActivityInfo().apply {
                        packageName = "org.browser"; name = "org.browser.Browser"
                        applicationInfo = ApplicationInfo().apply { packageName = "org.browser" }
                    }
                })
                // This tap must now start an intent; a null here fails at the not-null assertion.
                val opened = it.tap(2)!!
                assertEquals(Intent.ACTION_VIEW, opened.action)
                assertEquals(privacy.data, opened.data)

                val moreApps = it.tap(3)!!
                assertEquals(Intent.ACTION_VIEW, moreApps.action)
                // Only the store prefix is checked; the developer id after it is not.
                assertTrue(moreApps.dataString!!.startsWith("https://play.google.com/store/apps/dev?id="))

                // The share row sends plain text made from the share template, the app name and
                // the package name.
                val share = it.tap(4)!!
                assertEquals(Intent.ACTION_SEND, share.action)
                assertEquals("text/plain", share.type)
                assertEquals(app.getString(R.string.share_template, app.getString(R.string.app_name), app.packageName),
                    share.getStringExtra(Intent.EXTRA_TEXT))
            }
        }
    }
}
