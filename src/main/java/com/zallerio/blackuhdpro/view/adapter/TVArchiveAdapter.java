/*
 * RecyclerView adapter for the channels of one archive category. Each row is a TextView from
 * item_tvarchive_channel that shows the channel name. On click, the row passes the channel's
 * fields to CatchUpClickListener: the stream id twice, as text and parsed to an int, then the
 * name, archive flag, url and category id.
 */
package com.zallerio.blackuhdpro.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallerio.blackuhdpro.model.Channel2;
import com.redtv.brturbo.R;

import java.util.ArrayList;

/**
 * The channels of one archive category; a click hands the channel to CatchUpClickListener.
 */
public class TVArchiveAdapter extends RecyclerView.Adapter<TVArchiveAdapter.ChannelHolder> {

    public interface CatchUpClickListener {
        /**
         * @param channelKey      the stream id, whose guide programmes are the archive
         * @param channelId       the same stream id as a number
         * @param arc_url         the stream's tv_archive flag ("1" = catch-up kept)
         * @param live_url        the stream's url
         * @param catchUpCategory the stream's category id
         */
        void onCatchUpSelected(String channelKey, int channelId, String channelTitle, String arc_url, String live_url, String catchUpCategory);
    }

    private final ArrayList<Channel2> channels;
    private final CatchUpClickListener listener;

    /**
     * The listener must not be null, because every bound row calls it on click without a check.
     */
    public TVArchiveAdapter(ArrayList<Channel2> channels, CatchUpClickListener listener) {
        this.channels = channels;
        this.listener = listener;
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tvarchive_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        final Channel2 channel = channels.get(position);
        holder.name.setText(channel.getName());
        // Stream ids must be decimal integers, since Integer.parseInt runs on every click of the
        // row.
        holder.name.setOnClickListener(v -> listener.onCatchUpSelected(channel.getStreamId(), Integer.parseInt(channel.getStreamId()),
                channel.getName(), channel.getTvArchive(), channel.getUrl(), channel.getCategoryId()));
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ChannelHolder(View view) {
            super(view);
            // The inflated root view is the TextView itself, so no child lookup is needed.
            name = (TextView) view;
        }
    }
}
