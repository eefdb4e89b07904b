/*
 * Shows a flashcard screen with a horizontal level picker and a vertical lesson list, and opens a
 * play screen for a chosen lesson. On view creation the database is initialised, then setupLayout
 * sizes the controls and may reset the level, and loadLessons fills the lesson list for that
 * level. The level and lesson adapters call back through the ExerciseListener methods to change
 * level, check lessons or start a lesson. Lesson checks and lesson starts happen only for premium
 * users or when the "lastDayAds" preference is above 5; otherwise starting a lesson shows an
 * access dialog. Returning from the play screen reloads the lessons.
 */
package com.ixnevia.valdelio.View.FlashCards

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixnevia.valdelio.CustomControls.CustomScrollLinearLayoutManager
import com.ixnevia.valdelio.Globals.App
import com.ixnevia.valdelio.Globals.ItemType
import com.ixnevia.valdelio.Globals.Utils
import com.ixnevia.valdelio.R
import com.ixnevia.valdelio.ViewIds
import com.ixnevia.valdelio.View.ExerciseListener
import com.ixnevia.valdelio.adapters.FlashCardsLessonAdapter
import com.ixnevia.valdelio.adapters.FlashCardsLevelAdapter
import com.ixnevia.valdelio.data.Database
import com.ixnevia.valdelio.data.models.FlashCardItem
import com.ixnevia.valdelio.data.models.Exercise

class FlashCardsPlayListFragment : Fragment(),
    ExerciseListener {
    /**
     * Null until loadLessons runs; holds only lessons with a non-zero exerciseId, and
     * onLessonClicked searches this array.
     */
    private var lessons: Array<FlashCardItem>? = null
    /**
     * Read once when the fragment is created; later changed by setupLayout's fallback and by
     * onLevelChanged.
     */
    private var level: Int = App.instance.level
    private fun loadLessons() {
        val lessonsList =
            App.instance.database.getLessons(level, ItemType.Exercise)
        val nonGenerals = mutableListOf<FlashCardItem>()
        // Lessons whose exerciseId is 0 are left out of the list shown; a null exerciseId throws
        // here.
        for (item in lessonsList) if (item.exerciseId!! != 0) nonGenerals.add(item)

        lessons = nonGenerals.toTypedArray()

        // LessonAdapter
        val lessonAdapter = FlashCardsLessonAdapter(
            lessons!!,
            this,
            level
        )
        requireView().findViewById<RecyclerView>(ViewIds.flash_main_see_recycler_lessons).adapter = lessonAdapter

        // Scroll
        val checkedLessons = lessonsList.filter { x -> x.checked!! }
        if (checkedLessons.size != lessonsList.size) {
            val lastChecked = lessonsList.findLast { x -> x.checked!! }
            requireView().findViewById<RecyclerView>(ViewIds.flash_main_see_recycler_lessons).smoothScrollToPosition(
                if (lastChecked != null) lastChecked.position!! else 0
            )
        }
    }
    private fun setupLayout() {
        val width: Int
        val height: Int

        // Get height and width of device or window screen
        if (resources.getBoolean(R.bool.isTablet)) {
            // On tablets the size comes from the window attributes, not from the display.
            width = activity!!.window.attributes.width
            height = activity!!.window.attributes.height
        } else {
            val display = activity!!.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            width = size.x
            height = size.y
        }

        var sizeInt =
            (height * 0.1)
        // Control size is a tenth of the height minus a width-based margin, for example height
        // 1920 and width 1080 give 192 - 50 = 142, while height 1280 and width 720 give 128 - 30 =
        // 98.
        sizeInt = sizeInt - (if (width < 1080) 30 else 50)
        val size = sizeInt.toInt()

        // List of user levels
        val levelList = App.instance.database.getLevelStates(0)

        // Mode selector
        val modeParams = RelativeLayout.LayoutParams(size, size)
        modeParams.setMargins(8, 0, 0, 5)
        requireView().findViewById<ImageView>(ViewIds.flash_main_see_mode).layoutParams = modeParams

        requireView().findViewById<ImageView>(ViewIds.flash_main_see_mode).setImageResource(R.drawable.main_flashcard_exercise)
        requireView().findViewById<ImageView>(ViewIds.flash_main_see_mode).setColorFilter(Color.BLACK)

        // Level
        if (!levelList.contains(level)) {
            level = 1
            requireView().findViewById<TextView>(ViewIds.flash_main_see_level).text = "${Utils
                .helper.localize(App.instance.getString(R.string.message_level))} $level/12"
        }

        // Levels selector
        this.requireView().findViewById<RecyclerView>(ViewIds.flash_main_see_recycler_levels).layoutManager =
            LinearLayoutManager(this.context!!, LinearLayoutManager.HORIZONTAL, false)

        this.requireView().findViewById<RecyclerView>(ViewIds.flash_main_see_recycler_levels).adapter =
            FlashCardsLevelAdapter(
                size,
                level,
                this,
                levelList
            )

        // Lessons selector
        this.requireView().findViewById<RecyclerView>(ViewIds.flash_main_see_recycler_lessons).layoutManager =
            CustomScrollLinearLayoutManager(this.context!!)
        // For levels above 2 the level strip jumps to position level - 2, for example level 5
        // scrolls to position 3.
        if (level > 2) this.requireView().findViewById<RecyclerView>(ViewIds.flash_main_see_recycler_levels).scrollToPosition(level - 2)
    }

    /**
     * setupLayout must run before loadLessons because it may reset the level and it sets the
     * lesson list's layout manager.
     */
    private fun setupScreen() {
        App.getTracker().setLanguage(App.getLanguage().code)

        // Set UI elements
        setupLayout()

        // Lessons
        loadLessons()
    }

    private fun showAccessDialog() {
        val builder =
            AlertDialog.Builder(activity!!)
        val text = this.getString(R.string.guides_main_accesss)
        // The title is the text before the first "/n " and the message is the part after it, up to
        // any next "/n ".
        val split = text.split("/n ")
        builder.setTitle(split[0])
            .setMessage(split[1])
            .setCancelable(false)
        builder.setPositiveButton(
            activity!!.applicationContext.getString(R.string.button_ok)
        ) { _, _ -> }

        // FORMATTING
        val b = builder.create()
        // Buttons exist only once the dialog is shown, so recolouring is done in the show
        // listener, and only on API 23 or later.
        b.setOnShowListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                (b.getButton(AlertDialog.BUTTON_NEGATIVE)).setBackgroundColor(Color.TRANSPARENT)
                (b.getButton(AlertDialog.BUTTON_NEGATIVE)).setTextColor(
                    ContextCompat.getColor(
                        this.context!!,
                        R.color.blueGoogle
                    )
                )
                (b.getButton(AlertDialog.BUTTON_POSITIVE)).setBackgroundColor(Color.TRANSPARENT)
                (b.getButton(AlertDialog.BUTTON_POSITIVE)).setTextColor(
                    ContextCompat.getColor(
                        this.context!!,
                        R.color.blueGoogle
                    )
                )
            }
        }
        // SHOW
        b.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lessons are reloaded on every result, whatever the request or result code, so check
        // states changed in the play screen are shown.
        loadLessons()
    }

    /** Methods of Fragment */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_flash_cards_see_list, container, false).apply {
            findViewById<TextView>(ViewIds.flash_main_see_title).text =
                Utils.helper.getTitle(App.instance.user).capitalize()

            // The initial label uses the level read at construction; setupLayout may later replace
            // it.
            findViewById<TextView>(ViewIds.flash_main_see_level).text =
                "${Utils
                    .helper.localize(activity!!.applicationContext.getString(R.string.message_level))} $level/12"

            FirebaseCrashlytics.getInstance().setCustomKey("lastFlashcardsExercisesLevel", level)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initialisation comes before setupScreen because both setup steps query the database.
        Database.instance.init()
        setupScreen()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** ExerciseListener */
    override fun onExerciseSelected(id: Int, exercise: Exercise) {}

    override fun onExerciseChecked(
        id: Int,
        value: Boolean
    ) {
        // With neither premium nor the preference above 5, the tap does nothing. A value of true
        // means the item is currently checked, so it is unchecked, and false checks it. The list
        // is not reloaded here.
        if (App.instance.isPremium() || App.instance.getIntPref("lastDayAds") > 5) {
            if (value) {
                App.instance.database.uncheckItem(id, ItemType.Exercise)
                Toast.makeText(context!!, "Unchecked!", Toast.LENGTH_LONG).show()
            } else {
                App.instance.database.checkItem(id, ItemType.Exercise)
                Toast.makeText(context!!, "checked!", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onBatchChecked(batchId: Int, value: Boolean) {
    }

    override fun onLessonClicked(index: Int, position: Int) {
        if (App.instance.isPremium() || App.instance.getIntPref("lastDayAds") > 5) {
            // Premium takes precedence, so exactly one tracking event is sent per allowed tap.
            if (App.instance.isPremium()) {
                Utils.helper.trackEvent(
                    "Premium",
                    "Flashcards",
                    "Premium"
                )
            } else if (App.instance.getIntPref("lastDayAds") > 5) {
                Utils.helper.trackEvent(
                    "Premium",
                    "Flashcards",
                    "6 anuncios"
                )
            }
            // The lesson is found by its index field in the filtered array; first throws
            // NoSuchElementException if no lesson has that index.
            val exerciseItem = lessons!!.first { e -> e.index == index }
            val exerciseId = exerciseItem.exerciseId
            val wordsList =
                App.instance.database.getFlashCardWords(level, exerciseId!!)
            val intent = Intent(activity!!, FlashCardsPlayActivity::class.java)
            intent.putExtra("flashCardsIndexId", index)
            intent.putExtra("flashCardsWordsList", wordsList)
            // Request code 1000 brings control back to onActivityResult, which reloads the
            // lessons.
            startActivityForResult(intent, 1000)
        } else {
            showAccessDialog()
        }
    }

    /**
     * The field, crash key, label and stored flash level are updated before loadLessons so the new
     * list is read for the new level.
     */
    override fun onLevelChanged(newLevel: Int) {
        level = newLevel
        FirebaseCrashlytics.getInstance().setCustomKey("lastFlashcardsExercisesLevel", level)
        requireView().findViewById<TextView>(ViewIds.flash_main_see_level).text = "${Utils.helper.localize(
            App.instance.getString(R.string.message_level))} $level/12"
        App.instance.setFlashLevel(newLevel)
        loadLessons()
    }

    override fun onResume() {
        super.onResume()
        // The host activity is refreshed only when it is a FlashCardsMainActivity; a null activity
        // throws here.
        val activity = this.activity!!
        if (activity is FlashCardsMainActivity) {
            activity.updateUi()
        }
    }
}
