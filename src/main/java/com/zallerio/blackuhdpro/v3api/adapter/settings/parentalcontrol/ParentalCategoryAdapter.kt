/*
 * Lists channel categories as rows that toggle a lock, each row a TextView with the name and a
 * lock or unlock icon. Assigning items redraws every row. A click flips locked on the Channel in
 * place and asks for a rebind with the "{" payload, which the three-argument onBindViewHolder
 * passes on to bind.
 */
package com.zallerio.blackuhdpro.v3api.adapter.settings.parentalcontrol

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zallerio.blackuhdpro.model.Channel
import com.redtv.brturbo.R

class ParentalCategoryAdapter : RecyclerView.Adapter<ParentalCategoryAdapter.CategoryViewHolder>() {
    /**
     * Clicks change locked on these Channel objects themselves, so whoever holds the same objects
     * sees the new state.
     */
    var items: MutableList<Channel> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.v3_item_parental_control_cat_name, parent, false))
    }


    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int, payloads: MutableList<Any?>) {
        // The base implementation already calls the two-argument overload, so bind runs on every
        // rebind and once more when the first payload is "{".
        super.onBindViewHolder(holder, position, payloads)
        // "{" is the payload sent when only the lock state changed
        if (payloads.getOrNull(0) == "{")
            holder.bind(position)
    }


    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The inflated row's root must itself be a TextView, or this cast throws.
         */
        private val category: TextView = view as TextView

        init {
            category.setOnClickListener {
                val adapterPosition = adapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // Toggles in place: an unlocked category becomes locked and a locked one
                    // becomes unlocked.
                    items[adapterPosition].locked = !items[adapterPosition].locked
                    notifyItemChanged(adapterPosition, "{")
                }
            }
        }

        fun bind(position: Int) {
            val channel = items[position]
            category.isActivated = channel.locked
            category.text = channel.name
            // The lock icon goes in the end position, after the name.
            category.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (channel.locked) R.drawable.v3_ic_locked else R.drawable.v3_ic_unlocked, 0)
        }
    }

}
