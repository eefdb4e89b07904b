/*
 * Wraps one SQLite database that is built on first open from two raw resources: a schema script
 * split on semicolons, and a seed file of comma-separated rows. init must run before any other
 * call, because the query helpers read the lateinit db. Lessons are kept per level and type name
 * with a checked flag, levels records which levels each user has unlocked, and words holds word
 * and translation pairs by level and list id.
 */
package com.ixnevia.valdelio.data

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.ixnevia.valdelio.Globals.App
import com.ixnevia.valdelio.Globals.ItemType
import com.ixnevia.valdelio.R
import com.ixnevia.valdelio.data.models.FlashCardItem
import com.ixnevia.valdelio.data.models.FlashCardWord

class Database(private val context: Context) {

    companion object {
        val instance get() = App.instance.database
    }

    lateinit var db: SQLiteDatabase

    /** Opens the database, creating it from the bundled schema and seed data on first use. */
    fun init() {
        // Later calls keep the connection that is already open.
        if (::db.isInitialized) return
        db = object : SQLiteOpenHelper(context, "valdelio.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                // Splitting on every semicolon means no schema statement may hold one inside a
                // literal.
                read(R.raw.schema).split(";").filter { it.isNotBlank() }.forEach { db.execSQL(it) }
                read(R.raw.seed).lines().filter { it.isNotBlank() }.forEach {
                    // Each seed line is a table name followed by its values. For example,
                    // words,a,b inserts ('a', 'b') into words. Every value binds as a string, and
                    // no value can contain a comma.
                    val values = it.split(",").drop(1)
                    val table = it.substringBefore(",")
                    db.execSQL("INSERT INTO $table VALUES (${values.joinToString { "?" }})", values.toTypedArray())
                }
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase
    }

    private fun read(id: Int) = context.resources.openRawResource(id).bufferedReader().use { it.readText() }

    /**
     * Binds each argument by its toString and maps the cursor rows in order; the cursor is closed
     * once the list is built.
     */
    private fun <T> query(sql: String, vararg args: Any, row: (Cursor) -> T): List<T> =
        db.rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { c ->
            generateSequence { if (c.moveToNext()) row(c) else null }.toList()
        }

    fun getLessons(level: Int, type: ItemType) =
        query(
            "SELECT idx, exerciseId, lessonId, position, checked FROM lessons WHERE level = ? AND type = ? ORDER BY position",
            level, type.name
        ) { FlashCardItem(it.getInt(0), it.getInt(1), it.getInt(2), it.getInt(3), it.getInt(4) == 1) }

    fun getLevelStates(userId: Int) =
        query("SELECT level FROM levels WHERE userId = ? ORDER BY level", userId) { it.getInt(0) }

    fun checkItem(index: Int, type: ItemType) = setChecked(index, type, 1)

    fun uncheckItem(index: Int, type: ItemType) = setChecked(index, type, 0)

    private fun setChecked(index: Int, type: ItemType, checked: Int) =
        db.execSQL("UPDATE lessons SET checked = ? WHERE idx = ? AND type = ?", arrayOf(checked, index, type.name))

    fun getFlashCardWords(level: Int, listId: Int) =
        ArrayList(query("SELECT word, translation FROM words WHERE level = ? AND listId = ?", level, listId) {
            FlashCardWord(it.getString(0), it.getString(1))
        })
}
