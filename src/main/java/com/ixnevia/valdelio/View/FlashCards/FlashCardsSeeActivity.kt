/*
 * Builds the card screen in code from the word list in the starting intent and moves through it on
 * taps. Subclasses change the stored item type and whether translations start hidden. The card
 * index is the only state kept between taps, and the lesson index taken from the intent is what
 * gets marked checked.
 */
package com.ixnevia.valdelio.View.FlashCards

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixnevia.valdelio.Globals.App
import com.ixnevia.valdelio.Globals.ItemType
import com.ixnevia.valdelio.data.models.FlashCardWord

/**
 * Shows the lesson's cards one at a time, a tap moving on. After the last card the lesson is
 * checked and the screen finishes with RESULT_OK.
 */
open class FlashCardsSeeActivity : Activity() {

    protected open val type = ItemType.Card

    /** Whether each card's translation stays hidden until the first tap on it. */
    protected open val hideTranslation = false

    private lateinit var words: ArrayList<FlashCardWord>
    private lateinit var word: TextView
    private lateinit var translation: TextView
    private var card = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs a non-empty list under this extra, since showCard reads index 0 straight away.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        words = intent.getSerializableExtra("flashCardsWordsList") as ArrayList<FlashCardWord>
        word = TextView(this).apply { textSize = 32f }
        translation = TextView(this).apply { textSize = 24f }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(word)
            addView(translation)
            // The whole layout takes the tap, so a tap anywhere on screen advances.
            setOnClickListener { next() }
        })
        showCard()
    }

    private fun showCard() {
        word.text = words[card].word
        translation.text = words[card].translation
        translation.visibility = if (hideTranslation) View.INVISIBLE else View.VISIBLE
    }

    private fun next() {
        // With translations hidden, the first tap on a card only reveals its translation and the
        // next tap moves on. Three hidden cards take six taps: taps 1, 3 and 5 reveal, taps 2 and
        // 4 advance, and tap 6 makes card 3, which is not below 3, so the lesson finishes.
        if (translation.visibility != View.VISIBLE) {
            translation.visibility = View.VISIBLE
        } else if (++card < words.size) {
            showCard()
        } else {
            // The lesson is checked in the database before RESULT_OK is set, so a caller that
            // reads the lessons after the result sees the check.
            App.instance.database.checkItem(intent.getIntExtra("flashCardsIndexId", 0), type)
            setResult(RESULT_OK)
            finish()
        }
    }
}
