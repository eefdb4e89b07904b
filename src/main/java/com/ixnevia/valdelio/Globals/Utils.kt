package com.ixnevia.valdelio.Globals

import java.util.Locale

class Utils private constructor() {

    companion object {
        val helper = Utils()
    }

    /** Upper-cases the first letter by the rules of the user's language. */
    fun localize(text: String) =
        text.replaceFirstChar { it.titlecase(Locale.forLanguageTag(App.getLanguage().code)) }

    fun trackEvent(category: String, action: String, label: String) =
        App.getTracker().send(category, action, label)

    /** The name of the user's language, in that language. */
    fun getTitle(user: User): String =
        Locale.forLanguageTag(user.language.code).let { it.getDisplayLanguage(it) }
}
