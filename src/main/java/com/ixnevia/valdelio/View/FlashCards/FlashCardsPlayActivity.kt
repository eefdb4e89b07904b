package com.ixnevia.valdelio.View.FlashCards

import com.ixnevia.valdelio.Globals.ItemType

/** The exercises' lesson screen: as the cards', with each translation hidden until the first tap. */
class FlashCardsPlayActivity : FlashCardsSeeActivity() {

    override val type = ItemType.Exercise

    override val hideTranslation = true
}
