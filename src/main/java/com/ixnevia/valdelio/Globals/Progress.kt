package com.ixnevia.valdelio.Globals

class Progress {

    /**
     * Each unlocked level whose shown lessons (those with an exerciseId or a lessonId) are all
     * checked unlocks the next one, up to 12.
     */
    fun update(userId: Int) {
        App.instance.database.db.execSQL(
            """INSERT OR IGNORE INTO levels (userId, level)
               SELECT ?, level + 1 FROM lessons
               WHERE level < 12 AND (exerciseId <> 0 OR lessonId <> 0)
                 AND level IN (SELECT level FROM levels WHERE userId = ?)
               GROUP BY level HAVING MIN(checked) = 1""",
            arrayOf(userId, userId)
        )
    }
}
