/*
 * Exposes the list page's view ids as plain properties of one object.
 */
package com.ixnevia.valdelio

object ViewIds {
    val flash_main_see_mode = R.id.flash_main_see_mode
    val flash_main_see_title = R.id.flash_main_see_title
    val flash_main_see_level = R.id.flash_main_see_level
    val flash_main_see_recycler_levels = R.id.flash_main_see_recycler_levels
    val flash_main_see_recycler_lessons = R.id.flash_main_see_recycler_lessons
}
