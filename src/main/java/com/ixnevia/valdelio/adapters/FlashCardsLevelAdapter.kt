/*
 * Shows the given unlocked levels as squares of a fixed size and keeps its own copy of the
 * selected level. A tap selects that level, redraws every square and then tells the listener. If
 * the level passed in is not in the list, no square is marked.
 */
package com.ixnevia.valdelio.adapters

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixnevia.valdelio.R
import com.ixnevia.valdelio.View.ExerciseListener

/** A size x size square per unlocked level, the current one marked. */
class FlashCardsLevelAdapter(
    private val size: Int,
    private var level: Int,
    private val listener: ExerciseListener,
    private val levels: List<Int>
) : RecyclerView.Adapter<FlashCardsLevelAdapter.Holder>() {

    class Holder(val square: TextView) : RecyclerView.ViewHolder(square)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val square = TextView(parent.context)
        /**
         * The square's sides are size pixels, and the 4-pixel margins lie outside them.
         */
        square.layoutParams = RecyclerView.LayoutParams(size, size).apply { setMargins(4, 4, 4, 4) }
        square.gravity = Gravity.CENTER
        square.textSize = 20f
        return Holder(square)
    }

    override fun getItemCount() = levels.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val current = levels[position] == level
        holder.square.text = "${levels[position]}"
        holder.square.setTextColor(if (current) Color.WHITE else Color.BLACK)
        holder.square.setBackgroundColor(
            if (current) ContextCompat.getColor(holder.square.context, R.color.blueGoogle) else Color.LTGRAY
        )
        holder.square.setOnClickListener {
            level = levels[position]
            // All squares are rebound so that both the old and the new selection change colour,
            // and the listener hears of the change only after the adapter's own level has been
            // updated.
            notifyDataSetChanged()
            listener.onLevelChanged(level)
        }
    }
}
