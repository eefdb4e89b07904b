/*
 * Shows the flash card lessons of one level, with a horizontal level picker above them, and opens
 * a lesson's words in FlashCardsSeeActivity. onCreateView fills the title and level label, then
 * onViewCreated calls initialize. That runs setupViews, which sizes the section button, falls back
 * from a locked level and builds the level adapter, and then loadLessons, which builds the lesson
 * adapter. Both adapters report back through ExerciseListener: onLevelChanged reloads the lessons,
 * and onLessonClicked starts the activity, whose result also reloads them. The shared state is the
 * current level and the filtered cardLessons, and views are reached through a cache that is
 * emptied in onDestroyView.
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
import java.util.HashMap

class FlashCardsSeeListFragment : Fragment(), ExerciseListener {

    /**
     * Read once when the fragment is created. It changes only through the unlock fallback or
     * onLevelChanged.
     */
    private var level = App.instance.level

    /**
     * Stays null until loadLessons runs; onLessonClicked searches this filtered array, not the
     * full lesson list.
     */
    private var cardLessons: Array<FlashCardItem>? = null

    /**
     * Needs the fragment's view to exist, because findCachedView returns null before onCreateView
     * and the cast to RecyclerView then throws.
     */
    private fun loadLessons() {
        val lessons =
                App.instance.database.getLessons(
                    level,
                    ItemType.Card
                )

        // Lessons with lessonId 0 are left out of the adapter and of cardLessons, so onLessonClicked
        // cannot find them.
        cardLessons = lessons.filter { it.lessonId!! != 0 }.toTypedArray()

        val adapter = FlashCardsLessonAdapter(
            cardLessons!!,
            this,
            level
        )
        (findCachedView(ViewIds.flash_main_see_recycler_lessons) as RecyclerView).adapter =
            adapter

        // Counts over the unfiltered list, so lessons with lessonId 0 still count. With flags
        // true, true, false it scrolls to the second lesson's position field; with none checked it
        // scrolls to 0; with all checked it does not scroll.
        val checkedLessonCount = lessons.count {
            it.checked!!
        }

        if (checkedLessonCount != lessons.size) {

            // The scroll target is the lesson's own position value, not its index in the filtered
            // adapter.
            val lastCheckedItem = lessons.findLast { it.checked!! }

            (findCachedView(ViewIds.flash_main_see_recycler_lessons) as RecyclerView).smoothScrollToPosition(
                if (lastCheckedItem != null) lastCheckedItem.position!! else 0
            )

        }

    }

    private fun setupViews() {
        var width: Int
        var height: Int
        // Tablets take the size from the window attributes, and phones take it from the default
        // display.
        if(resources.getBoolean(R.bool.isTablet)){
            width = activity!!.window.attributes.width
            height = activity!!.window.attributes.height
        }else{
            val display = activity!!.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            width = size.x
            height = size.y
        }

        // Section button size: a tenth of the height, minus a margin that depends on the width
        val sizePixels = ((height * 0.1) - (if(width < 1080) 30 else 50)).toInt()
        // Levels missing from the returned collection are treated as locked, both for the fallback
        // below and by the level adapter.
        val levelStates = App.instance.database.getLevelStates(0)

        // SETTINGS FOR SECTION BUTTON
        val modeParams = RelativeLayout.LayoutParams(sizePixels, sizePixels)
        // Margins are raw pixels, not dp.
        modeParams.setMargins(8, 0, 0, 5)

        (findCachedView(ViewIds.flash_main_see_mode) as ImageView).layoutParams =
            modeParams
        (findCachedView(ViewIds.flash_main_see_mode) as ImageView).setImageResource(
            R.drawable.main_flashcard
        )
        (findCachedView(ViewIds.flash_main_see_mode) as ImageView).setColorFilter(
            Color.BLACK
        )


        //CHECK IF LEVEL IS UNLOCKED, IF NOT FALLS BACK TO LEVEL 1
        if (!levelStates.contains(level)) {
            // Only this fragment's copy changes here, not App.instance's level. The label is
            // rewritten because onCreateView already showed the locked level.
            level = 1
            (findCachedView(ViewIds.flash_main_see_level) as TextView).text = "${Utils.helper.localize(this.activity!!.applicationContext.getString(R.string.message_level))} $level/12"
        }

        //SETTING LEVEL RECYCLER
        (findCachedView(ViewIds.flash_main_see_recycler_levels) as RecyclerView).layoutManager =
            LinearLayoutManager(context!!, RecyclerView.HORIZONTAL, false)
        (findCachedView(ViewIds.flash_main_see_recycler_levels) as RecyclerView).adapter =
            FlashCardsLevelAdapter(
                sizePixels,
                level,
                this,
                levelStates
            )

        (findCachedView(ViewIds.flash_main_see_recycler_lessons) as RecyclerView).layoutManager =
            CustomScrollLinearLayoutManager(context!!)

        // For example, level 5 scrolls the level list to position 3; levels 1 and 2 leave it at
        // the start.
        if (level > 2) {
            (findCachedView(ViewIds.flash_main_see_recycler_levels) as RecyclerView).scrollToPosition(
                level - 2
            )
        }
    }

    override fun onLessonClicked(index: Int, position: Int) {
         // Lessons open for premium users or when the lastDayAds preference is above 5; everyone
         // else gets the guide dialog.
         if (App.instance.isPremium() || App.instance.getIntPref("lastDayAds") > 5) {
             if (App.instance.isPremium()) {
                     Utils.helper.trackEvent("Premium", "Flashcards", "Premium")
                     // Throws NoSuchElementException when index is not among the loaded
                     // lessons. Calling this before loadLessons has run throws on the null
                     // cardLessons.
                     val lesson = cardLessons!!.first { it.index!! == index }
                     val words = App.instance.database.getFlashCardWords(level, lesson.lessonId!!)
                     val intent = Intent(activity!!, FlashCardsSeeActivity::class.java)
                     intent.putExtra("flashCardsWordsList", words)
                     intent.putExtra("flashCardsIndexId", index)
                     // Request code 1000 is not checked in onActivityResult, which reloads the
                     // lessons for any result.
                     startActivityForResult(intent, 1000)
             } else {
                     // Inside this branch the user is not premium, so this check always holds
                     // here; both branches differ only in the tracked event.
                     if (App.instance.getIntPref("lastDayAds") > 5) {
                         Utils.helper.trackEvent("Premium", "Flashcards", "6 anuncios")
                     }
                     val lesson = cardLessons!!.first { it.index!! == index }
                     val words = App.instance.database.getFlashCardWords(level, lesson.lessonId!!)
                     val intent = Intent(activity!!, FlashCardsSeeActivity::class.java)
                     intent.putExtra("flashCardsWordsList", words)
                     intent.putExtra("flashCardsIndexId", index)
                     startActivityForResult(intent, 1000)
             }
         }else{
             showGuideDialog()
         }
    }

    override fun onBatchChecked(position: Int, isChecked: Boolean) {

    }

    /**
     * A true checked value unchecks the item, and false checks it. The lesson list is not
     * reloaded, and without premium or more than 5 lastDayAds nothing happens.
     */
    override fun onExerciseChecked(index: Int, checked: Boolean) {
        if( App.instance.isPremium() || App.instance.getIntPref("lastDayAds") > 5 ){
            val message: String
            if(checked){
                App.instance.database.uncheckItem(index, ItemType.Card)
                message = "Unchecked!"
            }else{
                App.instance.database.checkItem(index, ItemType.Card)
                message = "checked!"
            }
            Toast.makeText(context!!,message, Toast.LENGTH_LONG).show()
        }
    }

    private fun initialize() {
        // Progress is refreshed for the current user before any views or lessons are built from
        // the database.
        App.instance.progress.update(App.instance.user.id())
        setupViews()

        loadLessons()
    }

    private fun showGuideDialog() {
        val builder = AlertDialog.Builder(activity!!)
        // The localized text must contain the "/n " separator. The part before it becomes the
        // title and the part after it the message; with no separator, values[1] throws.
        val values = Utils.helper.localize(this.activity!!.applicationContext.getString(R.string.guides_main_accesss)).split("/n ")
        builder.setTitle(values[0])
            .setMessage(values[1])
            .setCancelable(false)
            .setPositiveButton(
                Utils.helper.localize(this.activity!!.applicationContext.getString(R.string.button_ok))
            ) { _, _ -> }

        val b = builder.create()
        // The button colours are set once the dialog is shown, and only on API 23 and above.
        b.setOnShowListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                b.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT)
                b.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.blueGoogle
                    )
                )
                b.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setBackgroundColor(Color.TRANSPARENT)
                b.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.blueGoogle
                    )
                )
            }
        }
        b.show()
    }

    override fun onExerciseSelected(exerciseId: Int, exercise: Exercise) {}

    /**
     * Persists the new level through setFlashLevel, unlike the fallback in setupViews, and then
     * rebuilds the lesson list for it.
     */
    override fun onLevelChanged(level: Int) {
        this.level = level
        FirebaseCrashlytics.getInstance().setCustomKey("lastFlashcardsLevel", this.level)
        (findCachedView(ViewIds.flash_main_see_level) as TextView).text = "${Utils.helper.localize(this.activity!!.applicationContext.getString(R.string.message_level))} ${this.level}/12"
        App.instance.setFlashLevel(level)

        loadLessons()
    }

    override fun onResume() {
        super.onResume()
        // activity!! throws if the fragment is detached; the UI refresh only applies when the host
        // is FlashCardsMainActivity.
        if (activity!! is FlashCardsMainActivity) {
            (activity as FlashCardsMainActivity).updateUi()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloading picks up check states that the opened activity may have changed.
        loadLessons()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_flash_cards_see_list, container, false)
        val title = Utils.helper.getTitle(App.instance.user).capitalize()
        // this.view is not set yet inside onCreateView, so findCachedView would return null here;
        // the root view is searched directly instead.
        rootView.findViewById<TextView>(ViewIds.flash_main_see_title).text = title
        rootView.findViewById<TextView>(ViewIds.flash_main_see_level).text = "${Utils.helper.localize(this.activity!!.applicationContext.getString(R.string.message_level))} $level/12"
        // The same key is updated in onLevelChanged, so it holds the level shown most recently.
        FirebaseCrashlytics.getInstance().setCustomKey("lastFlashcardsLevel", level)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, and clearing the cache keeps a recreated view from
        // reusing stale references.
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The database is initialised before initialize queries it for progress, level states and
        // lessons.
        Database.instance.init()
        initialize()
    }

    /**
     * Created lazily on the first lookup, keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    // Looks views up by id in the fragment's root view and caches them
    fun findCachedView(id: Int): View? {
        // A null lookup result is stored too, but a stored null reads the same as a miss, so that
        // id is searched again on the next call.
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        if (view == null) {
            // Returns null, without caching anything, while the fragment has no view.
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }

        return view
    }

}
