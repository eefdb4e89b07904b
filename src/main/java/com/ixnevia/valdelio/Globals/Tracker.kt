// A plain stand-in for the analytics service, which is not reachable here: it writes each event
// with the user's language to the Android log.
package com.ixnevia.valdelio.Globals

import android.util.Log

class Tracker {
    private var language = ""

    fun setLanguage(code: String) {
        language = code
    }

    fun send(category: String, action: String, label: String) {
        Log.i("Tracker", "[$language] $category / $action / $label")
    }
}
