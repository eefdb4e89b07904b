package com.ixnevia.valdelio.View.FlashCards

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixnevia.valdelio.R

/** The launcher: the cards list and the exercises list, as the two pages of one pager. */
class FlashCardsMainActivity : FragmentActivity() {

    private lateinit var pager: ViewPager

    private val titles = intArrayOf(R.string.title_cards, R.string.title_exercises)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flash_cards_main)
        pager = findViewById(R.id.flash_main_pager)
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = titles.size

            override fun getItem(position: Int): Fragment =
                if (position == 0) FlashCardsSeeListFragment() else FlashCardsPlayListFragment()
        }
    }

    /** Titles the activity after the list on screen. */
    fun updateUi() {
        setTitle(titles[pager.currentItem])
    }
}
