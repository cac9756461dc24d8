/*
 * RecyclerView adapter that shows each string of a list in a row inflated from player_item_name,
 * whose root must be a TextView. A click reports the holder's current adapter position to the
 * listener given at construction. With a null listener, no click handler is set at all.
 */
package com.zallerio.blackuhdpro.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.redtv.brturbo.R;

import java.util.List;

/**
 * A list of names; a click reports the row's position (no listener: rows are not clickable).
 */
public class NameListAdapter extends RecyclerView.Adapter<NameListAdapter.NameHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<String> names;
    /**
     * May be null; callers pass lambdas or method references that index their own lists with the
     * reported position.
     */
    private final OnItemClickListener listener;

    public NameListAdapter(List<String> names, OnItemClickListener listener) {
        this.names = names;
        this.listener = listener;
    }

    @Override
    public NameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.player_item_name, parent, false));
    }

    @Override
    public void onBindViewHolder(final NameHolder holder, int position) {
        ((TextView) holder.itemView).setText(names.get(position));
        if (listener != null) {
            // getAdapterPosition is read at click time rather than using the bound position, so
            // the value stays right after rows move; it is NO_POSITION (-1) while a layout change
            // is pending.
            holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public static class NameHolder extends RecyclerView.ViewHolder {
        NameHolder(View itemView) {
            super(itemView);
        }
    }
}
