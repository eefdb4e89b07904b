/*
 * Prints a tree of every visible view, with each text view's text, for each pager page, after
 * idling the main looper so that page's fragment view exists. It makes no assertions, so it passes
 * whenever both screens build.
 */
package com.ixnevia.valdelio

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ixnevia.valdelio.View.FlashCards.FlashCardsMainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: runs the app in Robolectric and prints what is on screen, the cards page, then the exercises page. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(FlashCardsMainActivity::class.java).setup().get()
        for (page in 0..1) {
            activity.findViewById<ViewPager>(R.id.flash_main_pager).currentItem = page
            shadowOf(Looper.getMainLooper()).idle()
            println("== ${activity.title}")
            show(activity.supportFragmentManager.fragments[page].requireView(), "")
        }
    }

    private fun show(view: View, indent: String) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        println(indent + view.javaClass.simpleName + ((view as? TextView)?.let { " \"${it.text}\"" } ?: ""))
        // Each level of children is indented two more spaces.
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
    }
}
