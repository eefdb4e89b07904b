/*
 * A lessons row as read by getLessons; every field is nullable.
 */
package com.ixnevia.valdelio.data.models

class FlashCardItem(
    val index: Int?,
    val exerciseId: Int?,
    val lessonId: Int?,
    val position: Int?,
    val checked: Boolean?
)
