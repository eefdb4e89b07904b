/*
 * One word and its translation, serializable so word lists can travel in intents.
 */
package com.ixnevia.valdelio.data.models

import java.io.Serializable

class FlashCardWord(val word: String, val translation: String) : Serializable
