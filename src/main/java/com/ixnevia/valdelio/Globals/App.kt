/*
 * Application singleton that holds the shared tracker, database, progress and single user, plus a
 * few settings in the private "valdelio" preferences file.
 */
package com.ixnevia.valdelio.Globals

import android.app.Application
import com.ixnevia.valdelio.data.Database

class App : Application() {

    companion object {
        /**
         * Assigned in onCreate, so any read before then throws.
         */
        lateinit var instance: App

        fun getTracker() = instance.tracker

        fun getLanguage() = instance.user.language
    }

    private val tracker = Tracker()

    /**
     * The database is built on first access, but its init must still run before any query.
     */
    val database by lazy { Database(this) }

    val progress = Progress()

    /** The app's one local user, learning the language of the bundled words. */
    val user = User(0, Language("es"))

    private val prefs get() = getSharedPreferences("valdelio", MODE_PRIVATE)

    val level get() = prefs.getInt("flashCardsLevel", 1)

    fun setFlashLevel(level: Int) = prefs.edit().putInt("flashCardsLevel", level).apply()

    fun isPremium() = prefs.getBoolean("premium", false)

    fun getIntPref(key: String) = prefs.getInt(key, 0)

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
