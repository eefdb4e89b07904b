// A plain stand-in for the Firebase Crashlytics crash-reporting service, which no registry here
// serves: it keeps the custom keys in a map.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }

    private val keys = HashMap<String, Any>()

    fun setCustomKey(key: String, value: Int) {
        keys[key] = value
    }
}
