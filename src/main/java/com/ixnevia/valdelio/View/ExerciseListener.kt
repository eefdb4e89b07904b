/*
 * Callbacks the list adapters raise, among them taps on a lesson row, on its check mark and on a
 * level square.
 */
package com.ixnevia.valdelio.View

import com.ixnevia.valdelio.data.models.Exercise

interface ExerciseListener {
    fun onExerciseSelected(id: Int, exercise: Exercise)

    fun onExerciseChecked(id: Int, value: Boolean)

    fun onBatchChecked(batchId: Int, value: Boolean)

    fun onLessonClicked(index: Int, position: Int)

    fun onLevelChanged(newLevel: Int)
}
