/*
 * Shows a fixed array of names as single-choice rows, with the last row reported apart from the
 * others. selectPosition records the choice, calls onItemSelected or onLastItemSelected and
 * rebinds that row; it can be called from outside or from the click handler. A click on a new row
 * also rebinds the old and new rows with the "{" payload so the activated state moves. Focus
 * changes report the row through onItemFocused or onLastItemFocused, and only for gaining focus.
 */
package com.zallerio.blackuhdpro.v3api.adapter.settings.parentalcontrol

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.redtv.brturbo.R

/**
 * The array size fixes the row count, and each entry is the text of the row at the same index.
 */
class ParentalTypeAdapter(private val listNames: Array<String>) : RecyclerView.Adapter<ParentalTypeAdapter.TypeViewHolder>() {
    interface TypeSelectionListener {
        fun onItemSelected(position: Int)

        fun onLastItemSelected()

        fun onItemFocused(position: Int)

        fun onLastItemFocused()
    }

    var listener: TypeSelectionListener? = null

    /**
     * RecyclerView.NO_POSITION means nothing is selected, which is what the click handler compares
     * against.
     */
    var selectedPosition = RecyclerView.NO_POSITION
        private set

    /**
     * The position is not range-checked. With 4 names, position 2 calls onItemSelected(2) and
     * position 3 calls onLastItemSelected. Only the given row is rebound, so a caller that moves
     * the selection rebinds the previous row too, as the click handler does.
     */
    fun selectPosition(position: Int) {
        selectedPosition = position
        if (position < itemCount - 1) {
            listener?.onItemSelected(position)
        } else {
            listener?.onLastItemSelected()
        }
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return listNames.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHolder {
        return TypeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.v3_item_parental_control_type_name, parent, false))
    }


    override fun onBindViewHolder(holder: TypeViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onBindViewHolder(holder: TypeViewHolder, position: Int, payloads: MutableList<Any?>) {
        // The base implementation already calls the two-argument overload, so bind also runs once
        // more when the first payload is "{".
        super.onBindViewHolder(holder, position, payloads)
        // "{" is the payload sent when only the selection changed
        if (payloads.getOrNull(0) == "{")
            holder.bind(position)
    }

    inner class TypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView as TextView

        init {
            name.setOnClickListener {
                val adapterPosition = adapterPosition
                // Clicking the row that is already selected changes nothing and calls no listener,
                // but focus is still requested below.
                if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition != selectedPosition) {
                    // selectPosition tells the listener.
                    val oldPosition = selectedPosition
                    selectPosition(adapterPosition)
                    if (oldPosition != RecyclerView.NO_POSITION) {
                        notifyItemChanged(oldPosition, "{")
                    }
                    notifyItemChanged(selectedPosition, "{")
                }
                // Every click moves focus to the clicked row, which runs the focus listener.
                name.requestFocus()
            }

            name.setOnFocusChangeListener { _, hasFocus ->
                val adapterPosition = adapterPosition
                // Losing focus is ignored, and the last row gets its own callback, as in
                // selectPosition.
                if (adapterPosition != RecyclerView.NO_POSITION && hasFocus) {
                    if (adapterPosition < itemCount - 1) {
                        listener?.onItemFocused(adapterPosition)
                    } else {
                        listener?.onLastItemFocused()
                    }
                }
            }
        }

        fun bind(position: Int) {
            name.text = listNames[position]
            // The activated state drives the selected look, and rebinding the old row clears it
            // there.
            name.isActivated = position == selectedPosition
        }
    }


}
