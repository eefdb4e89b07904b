/*
 * Drives the app under Robolectric through its main pager. It checks level unlocking, level
 * picking, the access rules for the check mark and going through a lesson, by reading the two list
 * pages, the preferences, the database, toasts and dialogs. Helpers store preferences, check
 * level-one lessons directly in the database, start the activity on a given page and idle the main
 * looper so fragment views exist before they are read.
 */
package com.ixnevia.valdelio

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixnevia.valdelio.Globals.App
import com.ixnevia.valdelio.Globals.ItemType
import com.ixnevia.valdelio.View.FlashCards.FlashCardsMainActivity
import com.ixnevia.valdelio.View.FlashCards.FlashCardsPlayActivity
import com.ixnevia.valdelio.View.FlashCards.FlashCardsSeeActivity
import com.ixnevia.valdelio.data.models.FlashCardWord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FlashCardsTest {

    private val database get() = App.instance.database

    /**
     * All three keys are written at once, so any call also resets the keys left at their defaults;
     * commit makes the values readable before the screen starts.
     */
    private fun store(premium: Boolean = false, ads: Int = 0, level: Int = 1) {
        App.instance.getSharedPreferences("valdelio", 0).edit()
            .putBoolean("premium", premium).putInt("lastDayAds", ads).putInt("flashCardsLevel", level).commit()
    }

    /** Checks every lesson of level 1 but the id-0 ones (index 3 of each type). */
    private fun checkLevelOne(vararg types: ItemType) {
        // Opens the database first, because checkItem needs it and no screen has opened it yet.
        database.init()
        for (type in types) for (index in 1..2) database.checkItem(index, type)
    }

    private fun start(page: Int = 0): FlashCardsMainActivity {
        val activity = Robolectric.buildActivity(FlashCardsMainActivity::class.java).setup().get()
        // Switching the page and then idling lets the pager create and resume that page's fragment
        // before its view is read.
        activity.findViewById<ViewPager>(R.id.flash_main_pager).currentItem = page
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Relies on the fragment manager listing the pages in the order they were added.
     */
    private fun FlashCardsMainActivity.page(page: Int) = supportFragmentManager.fragments[page].requireView()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Only rows currently laid out as children are counted, so a long list would be cut to what is
     * on screen.
     */
    private fun View.rows(id: Int) = findViewById<RecyclerView>(id).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /**
     * The check mark is the row's second child, as the lesson adapter builds it.
     */
    private fun View.checkMark(row: Int) = (rows(ViewIds.flash_main_see_recycler_lessons)[row] as ViewGroup).getChildAt(1) as TextView

    /**
     * Reads the flag straight from the database for level 1, and throws if no lesson has that
     * index.
     */
    private fun lessonChecked(index: Int, type: ItemType) = database.getLessons(1, type).first { it.index == index }.checked!!

    @Test
    fun startShowsBothListsOfTheStoredLevel() {
        val activity = start()
        // The cards title is expected first, and the exercises title after the switch to page 1.
        assertEquals("Flash cards", activity.title)
        for (page in 0..1) {
            if (page == 1) activity.findViewById<ViewPager>(R.id.flash_main_pager).currentItem = 1
            idle()
            val list = activity.page(page)
            // On a fresh start, both pages are expected to show level 1, a single level square and
            // two lesson rows.
            assertEquals("Español", list.text(ViewIds.flash_main_see_title))
            assertEquals("Level 1/12", list.text(ViewIds.flash_main_see_level))
            assertEquals(listOf("1"), list.rows(ViewIds.flash_main_see_recycler_levels).map { (it as TextView).text.toString() })
            assertEquals(2, list.rows(ViewIds.flash_main_see_recycler_lessons).size)
        }
        assertEquals("Exercises", activity.title)
    }

    @Test
    fun aStoredLevelThatIsLockedFallsBackToOne() {
        // Level 3 is stored but not unlocked, so both pages are expected to fall back to level 1.
        store(level = 3)
        val activity = start()
        for (page in 0..1) assertEquals("Level 1/12", activity.page(page).text(ViewIds.flash_main_see_level))
    }

    @Test
    fun aLevelOpensWhenAllItsShownLessonsOfBothListsAreChecked() {
        // Checking only the cards keeps level 2 locked; a second square is expected only once
        // level 1's exercises are checked as well.
        checkLevelOne(ItemType.Card)
        assertEquals(1, start().page(0).rows(ViewIds.flash_main_see_recycler_levels).size)
        checkLevelOne(ItemType.Exercise)
        assertEquals(2, start().page(0).rows(ViewIds.flash_main_see_recycler_levels).size)
    }

    @Test
    fun pickingALevelShowsAndStoresIt() {
        checkLevelOne(ItemType.Card, ItemType.Exercise)
        // Resets the stored level so that each page starts on level 1.
        store(level = 1)
        for (page in 0..1) {
            val list = start(page).page(page)
            // The second square is level 2, which checking level one unlocked.
            list.rows(ViewIds.flash_main_see_recycler_levels)[1].performClick()
            idle()
            assertEquals("Level 2/12", list.text(ViewIds.flash_main_see_level))
            assertEquals(2, App.instance.level)
            // Level 2's lessons are expected to start unchecked.
            assertEquals(listOf("☐", "☐"), (0..1).map { list.checkMark(it).text.toString() })
            store(level = 1)
        }
    }

    @Test
    fun theCheckMarkFlipsTheLessonForAPremiumUser() {
        store(premium = true)
        database.init()
        // Exercise 1 is checked beforehand so that one lesson flips each way: card 1 to checked,
        // and exercise 1 back to unchecked.
        database.checkItem(1, ItemType.Exercise)
        val activity = start()
        activity.page(0).checkMark(0).performClick()
        // The match is exact, and the two toast texts differ in case.
        assertEquals("checked!", ShadowToast.getTextOfLatestToast())
        assertTrue(lessonChecked(1, ItemType.Card))
        activity.findViewById<ViewPager>(R.id.flash_main_pager).currentItem = 1
        idle()
        activity.page(1).checkMark(0).performClick()
        assertEquals("Unchecked!", ShadowToast.getTextOfLatestToast())
        assertEquals(false, lessonChecked(1, ItemType.Exercise))
    }

    @Test
    fun theCheckMarkFlipsTheLessonAfterMoreThanFiveAds() {
        // Six ads is more than five, so a user who is not premium gets access.
        store(ads = 6)
        start(1).page(1).checkMark(1).performClick()
        assertEquals("checked!", ShadowToast.getTextOfLatestToast())
        assertTrue(lessonChecked(2, ItemType.Exercise))
    }

    @Test
    fun withoutAccessTheCheckMarkDoesNothingAndALessonShowsTheAccessDialog() {
        // Five ads is one short, so neither the check mark nor the row may do anything except show
        // the dialog.
        store(ads = 5)
        val activity = start()
        for (page in 0..1) {
            if (page == 1) activity.findViewById<ViewPager>(R.id.flash_main_pager).currentItem = 1
            idle()
            activity.page(page).checkMark(0).performClick()
            activity.page(page).rows(ViewIds.flash_main_see_recycler_lessons)[0].performClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("Premium access", shadowOf(dialog).title)
            assertEquals("Lessons open for premium users, or after more than 5 ads today.", shadowOf(dialog).message)
            assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
            dialog.dismiss()
        }
        // Across both pages, nothing was toasted, checked or started.
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(false, lessonChecked(1, ItemType.Card) || lessonChecked(1, ItemType.Exercise))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** Opens the lesson in [row] of [page], goes through its cards, and hands the result back to the list. */
    private fun goThroughLesson(page: Int, row: Int, expected: List<String>): View {
        val activity = start(page)
        activity.page(page).rows(ViewIds.flash_main_see_recycler_lessons)[row].performClick()
        // The lesson row starts its screen for a result; the test takes that intent and runs the
        // matching lesson activity itself.
        val started = shadowOf(activity).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val words = started.intent.getSerializableExtra("flashCardsWordsList") as ArrayList<FlashCardWord>
        assertEquals(expected, words.map { "${it.word}=${it.translation}" })
        val lesson = Robolectric.buildActivity(
            if (page == 0) FlashCardsSeeActivity::class.java else FlashCardsPlayActivity::class.java, started.intent
        ).setup().get()
        val card = lesson.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val seen = mutableListOf<String>()
        // Taps until the lesson finishes and records a pair only while its translation is visible,
        // so the taps that only reveal add nothing.
        while (!lesson.isFinishing) {
            val (word, translation) = (0..1).map { card.getChildAt(it) as TextView }
            if (translation.visibility == View.VISIBLE) seen.add("${word.text}=${translation.text}")
            card.performClick()
        }
        assertEquals(expected, seen)
        assertEquals(Activity.RESULT_OK, shadowOf(lesson).resultCode)
        // Hands RESULT_OK back to the list so it can refresh before its check marks are read.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        idle()
        return activity.page(page)
    }

    @Test
    fun aCardLessonOpensByItsIndexAndComesBackChecked() {
        store(premium = true)
        val list = goThroughLesson(0, 1, listOf("uno=one", "dos=two", "tres=three"))
        // Only the second row's lesson is expected to come back checked.
        assertEquals(listOf("☐", "☑"), (0..1).map { list.checkMark(it).text.toString() })
    }

    @Test
    fun anExerciseLessonHidesEachTranslationUntilTheFirstTapAndComesBackChecked() {
        store(ads = 6)
        val list = goThroughLesson(1, 0, listOf("hola=hello", "adiós=goodbye", "gracias=thank you"))
        assertEquals(listOf("☑", "☐"), (0..1).map { list.checkMark(it).text.toString() })
    }
}
