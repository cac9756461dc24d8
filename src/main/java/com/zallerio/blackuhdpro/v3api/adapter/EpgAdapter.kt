/*
 * Shows one channel's programme list as rows with a start hour, title, description and an action
 * button, and keeps one row selected. setPrograms replaces the list and starts the selection at
 * the position EpgUtils reports, or at 0. A click on a row or its button goes through
 * selectProgram, which tells EpgListener and rebinds only the old and new rows. bind reads
 * selectedPosition to set each row's highlight and background. Focus changes pass the row position
 * to the optional positionListener.
 */
package com.zallerio.blackuhdpro.v3api.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.zallerio.blackuhdpro.v3api.util.epg.EpgUtils
import com.zallerio.blackuhdpro.view.utility.epg.domain.EpgProgram
import com.redtv.brturbo.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class EpgAdapter(private val context: Context, private val epgListener: EpgListener) : RecyclerView.Adapter<EpgAdapter.EpgViewHolder>() {
    /**
     * Pattern for the start hour, read once from the context in init; each bind builds a formatter
     * from it.
     */
    private val timeFormat: String
    private var programs: MutableList<EpgProgram> = ArrayList()
    private var activePosition: Int = 0
    private var selectedPosition = 0

    var positionListener: OnPositionFocusListener? = null

    init {
        this.timeFormat = EpgUtils.getDateFormat(context)
    }

    fun getSelectedPosition(): Int {
        return this.selectedPosition
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    fun setActivePosition(activePosition: Int) {
        this.activePosition = activePosition
    }

    fun setPrograms(programs: MutableList<EpgProgram>?) {
        val activeProgramPosition = EpgUtils.findActivePosition(context, programs)
        // If EpgUtils returns null, the selection falls back to row 0, even when the list turns
        // out empty.
        selectedPosition = if (activeProgramPosition != null) activeProgramPosition else 0
        // A null list becomes an empty one, so getItemCount returns 0 and nothing is bound.
        this.programs = if (programs != null) programs else ArrayList()
        activePosition = selectedPosition
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return programs.size
    }

    override fun onBindViewHolder(holder: EpgViewHolder, position: Int) {
        holder.bind(programs[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.v3_layout_item_channel_epg, parent, false)
        return EpgViewHolder(view)
    }

    inner class EpgViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val action: ImageButton = view.findViewById(R.id.epg_action)
        private val desc: TextView = view.findViewById(R.id.epg_desc)
        private val hour: TextView = view.findViewById(R.id.epg_hour)
        private val infoContainer: LinearLayout = view.findViewById(R.id.epg_bg)
        private val title: TextView = view.findViewById(R.id.epg_title)

        /**
         * Null instead of NO_POSITION while the holder has no valid adapter position, so callers
         * check it once.
         */
        private val currentPosition: Int?
            get() {
                val adapterPosition = adapterPosition
                return if (adapterPosition == RecyclerView.NO_POSITION) null else adapterPosition
            }

        /**
         * Moves the selection to this holder's row and tells EpgListener, which only happens when
         * the row changes.
         */
        private fun selectProgram(epg: EpgProgram) {
            val adapterPosition = adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                // Clicking the row that is already selected does nothing, so the listener is not
                // called twice for the same programme.
                if (adapterPosition == selectedPosition) return
                epgListener.onProgramSelected(epg)
                val oldPosition = selectedPosition
                selectedPosition = adapterPosition
                activePosition = selectedPosition
                // Both rows are rebound so the highlight moves: with row 2 selected, a click on
                // row 5 sets selectedPosition to 5 and rebinds rows 5 and 2.
                notifyItemChanged(adapterPosition)
                if (oldPosition != RecyclerView.NO_POSITION) notifyItemChanged(oldPosition)
            }
        }

        fun bind(epg: EpgProgram) {
            val formatter = SimpleDateFormat(timeFormat, Locale.getDefault())
            hour.text = formatter.format(epg.startTime)

            title.text = epg.title ?: ""
            desc.text = epg.description ?: ""

            // Text gets the full width when it is the only non-empty one; for a title "News" with
            // no description the weights are 1 and 0, and they are 0.5 each when both are set.
            with(title.layoutParams as LinearLayout.LayoutParams) titleParams@{
                with(desc.layoutParams as LinearLayout.LayoutParams) {
                    if (title.text.isEmpty()) {
                        this@titleParams.weight = 0f
                        this.weight = 1f
                    } else if (desc.text.isEmpty()) {
                        this@titleParams.weight = 1f
                        this.weight = 0f
                    } else {
                        this@titleParams.weight = 0.5f
                        this.weight = 0.5f
                    }
                }
            }

            // Resource 0 clears the background, which recycled rows need when they are no longer
            // the selected one.
            action.setBackgroundResource(if (adapterPosition == selectedPosition) R.drawable.button_arrow_background else 0)

            // Without a valid position the row is never shown as activated.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                infoContainer.isActivated = adapterPosition == selectedPosition
            } else {
                infoContainer.isActivated = false
            }

            // Listeners are set again on every bind so a recycled view acts on the programme it
            // now shows.
            infoContainer.setOnClickListener {
                selectProgram(epg)
                // Focus moves to the clicked row after selection, which also runs the focus
                // listener below.
                infoContainer.requestFocus()
            }

            action.setOnClickListener {
                selectProgram(epg)
            }

            // Runs on both gaining and losing focus, and records the row as the active position.
            infoContainer.setOnFocusChangeListener { view, hasFocus ->
                val viewPosition = currentPosition
                if (viewPosition != null) {
                    positionListener?.onPositionFocused(viewPosition)
                    activePosition = viewPosition
                }
            }
        }
    }

    /**
     * Lets a caller follow which row holds focus, for example to scroll or show details.
     */
    interface OnPositionFocusListener {
        fun onPositionFocused(position: Int)
    }
}
