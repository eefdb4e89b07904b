/*
 * Binds a fixed array of lesson items to rows built in code and forwards taps to the listener with
 * each item's stored index. A row tap also passes the row's position. A check-mark tap passes the
 * current checked flag, so the listener can decide the new state.
 */
package com.ixnevia.valdelio.adapters

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixnevia.valdelio.View.ExerciseListener
import com.ixnevia.valdelio.data.models.FlashCardItem

/** A row per lesson: its number, and a check mark that shows whether it is checked. */
class FlashCardsLessonAdapter(
    private val lessons: Array<FlashCardItem>,
    private val listener: ExerciseListener,
    level: Int
) : RecyclerView.Adapter<FlashCardsLessonAdapter.Holder>() {

    class Holder(val number: TextView, val check: TextView, row: LinearLayout) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(parent.context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        row.setPadding(32, 24, 32, 24)
        val number = TextView(parent.context).apply { textSize = 20f }
        val check = TextView(parent.context).apply { textSize = 24f }
        /**
         * Width 0 with weight 1 makes the number take all free space, which pushes the check mark
         * to the row's end.
         */
        row.addView(number, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(check)
        return Holder(number, check, row)
    }

    override fun getItemCount() = lessons.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = lessons[position]
        // The shown numbers count positions from 1, not the stored index.
        holder.number.text = "${position + 1}"
        holder.check.text = if (item.checked!!) "☑" else "☐"
        holder.itemView.setOnClickListener { listener.onLessonClicked(item.index!!, position) }
        holder.check.setOnClickListener { listener.onExerciseChecked(item.index!!, item.checked!!) }
    }
}
