/*
 * Shows one channel's archived programmes in a RecyclerView and opens the chosen one as a
 * timeshift stream. createHolder inflates a focusable row, and bindHolder fills it from the
 * ArchiveItem at that position with the time range, date and channel name. bindHolder also
 * attaches click handlers that build the playback URL from shared preferences at click time. Each
 * handler passes the URL to StreamUrlChecker first and starts ActivityPlayer only if that call
 * declines it. The list is kept by reference, so changes to it must be followed by the usual
 * adapter notifications.
 */
package com.zallerio.blackuhdpro.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallerio.blackuhdpro.model.pojo.ArchiveItem;
import com.zallerio.blackuhdpro.miscelleneious.common.TimeUtils;
import com.zallerio.blackuhdpro.v3api.activities.ActivityPlayer;
import com.zallerio.blackuhdpro.v3api.helper.player.StreamUrlChecker;
import com.redtv.brturbo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SubTVArchiveAdapter extends RecyclerView.Adapter {
    /**
     * Static, so all adapter instances share it; it is reassigned on every bind.
     */
    private static SharedPreferences timeFormatPrefs;
    String currentDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date());
    private SharedPreferences playerPrefs;
    private Context context;
    private AppCompatActivity activity;
    private ArrayList<ArchiveItem> archiveItems;
    private final int channelId;
    private final boolean enabled;
    /**
     * Last path segment of every archive URL, the same for every row whatever programme is
     * clicked.
     */
    private final int streamId;
    private final String streamTitle;
    private final String streamCategory;
    private final String streamExtension;
    private final String streamKey;
    private final String streamToken;

    public SubTVArchiveAdapter(ArrayList archiveItems, int channelId,
                               boolean enabled, int streamId,
                               String streamTitle, String streamCategory,
                               String streamExtension, String streamKey,
                               String streamToken, Context context,
                               AppCompatActivity activity) {
        this.activity = activity;
        this.archiveItems = archiveItems;
        this.context = context;
        this.channelId = channelId;
        this.enabled = enabled;
        this.streamId = streamId;
        this.streamTitle = streamTitle;
        this.streamCategory = streamCategory;
        this.streamExtension = streamExtension;
        this.streamKey = streamKey;
        this.streamToken = streamToken;
    }

    // Builds the timeshift URL from the stored login data and the allowed format
    private String buildArchiveUrl(String durationInMinutes, String timestamp, String streamId) {
        SharedPreferences loginPrefs = this.activity.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences allowedFormat = this.activity.getSharedPreferences("allowedFormat", Context.MODE_PRIVATE);
        String username = loginPrefs.getString("username", "");
        String password = loginPrefs.getString("password", "");
        String extension = allowedFormat.getString("allowedFormat", "");

        // The parts are joined as they are, giving scheme, server:port, then
        // timeshift/username/password/duration/start/streamId.extension. The preferences are read
        // on every call, so changed login data applies from the next click.
        String baseUrl = "http://" + loginPrefs.getString("serverUrl", "") + ":" + loginPrefs.getString("serverPort", "") + '/' + "timeshift" + '/';
        baseUrl = baseUrl + username + '/' + password + '/';
        return baseUrl + durationInMinutes + '/' + timestamp + '/' + streamId + '.' + extension;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates so the public createHolder can return the concrete MyViewHolder type.
        return createHolder(parent, viewType);
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder;
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row proper layout params.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_streams_epg_layout, parent, false);
        if (itemLayoutView != null) {
            // Lets the row itself take focus, not only its children.
            itemLayoutView.setFocusable(true);
        }
        viewHolder = new MyViewHolder(itemLayoutView);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders for this adapter.
        bindHolder((MyViewHolder) holder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindHolder(MyViewHolder holder, int position) {
        // With a null context the row is left as it is, keeping any text and listeners from a
        // recycled use.
        if (context != null) {
            playerPrefs = context.getSharedPreferences("selectedPlayer", Context.MODE_PRIVATE);
            playerPrefs.getString("selectedPlayer", "");

            String start = archiveItems.get(position).getStart();
            String stop = archiveItems.get(position).getStop();
            String duration;

            Long startMillis = TimeUtils.toMillis(start);
            Long stopMillis = TimeUtils.toMillis(stop);

            // Example: a start at 10:00 and a stop at 11:30 give 5,400,000 ms, and dividing by
            // 60,000 gives "90". Integer division drops partial minutes, so 90 min 59 s also
            // becomes "90".
            Long durationMillis = stopMillis - startMillis;
            duration = String.valueOf(durationMillis / (60 * 1000));

            timeFormatPrefs = context.getSharedPreferences("timeFormat", Context.MODE_PRIVATE);
            String timeFormat = timeFormatPrefs.getString("timeFormat", "");

            // The stored pattern controls only the displayed range, not the URL.
            String dateStart = (new SimpleDateFormat(timeFormat, Locale.US).format(startMillis));
            String dateEnd = (new SimpleDateFormat(timeFormat, Locale.US).format(stopMillis));
            // Fixed pattern for the URL's start segment, whatever display format the user chose;
            // an hour of 10 and minute of 00 end in ":10-00". Formatting uses the device's default
            // time zone.
            String startTimestamp = (new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(startMillis));
            final String channelName = archiveItems.get(position).getChannelName();

            holder.tvDateTime.setText(dateStart + " - " + dateEnd);

            // Parses the same start again, so the date shown matches startMillis.
            final String dateDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(TimeUtils.toMillis(archiveItems.get(position).getStart()));

            holder.tvDateDate.setText(dateDate);
            holder.tvChannelName.setText(channelName);

            // The inner layout and the whole row get identical handlers, so a click on either
            // starts the same playback.
            holder.rl_archive_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // duration and startTimestamp are captured per row at bind time, while the
                    // server data is read now.
                    String archiveUrl = buildArchiveUrl(duration, startTimestamp, String.valueOf(streamId));
                    Intent intent;

                    // A true result means StreamUrlChecker handled the URL, and the built-in
                    // player is then not started.
                    if (!StreamUrlChecker.handleUrl(activity, archiveUrl)) {
                        intent = new Intent(activity, ActivityPlayer.class);
                        intent.putExtra("singleUrl", archiveUrl);
                        activity.startActivity(intent);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String archiveUrl = buildArchiveUrl(duration, startTimestamp, String.valueOf(streamId));
                    Intent intent;

                    if (!StreamUrlChecker.handleUrl(activity, archiveUrl)) {
                        intent = new Intent(activity, ActivityPlayer.class);
                        intent.putExtra("singleUrl", archiveUrl);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size, so rows appear or vanish as the shared list
        // changes.
        return archiveItems.size();
    }

    /**
     * Its fields are filled by the generated binding through ButterKnife.bind, not by hand.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_date_date)
        TextView tvDateDate;
        @BindView(R.id.rl_archive_layout)
        LinearLayout rl_archive_layout;
        @BindView(R.id.tv_channel_name)
        TextView tvChannelName;
        @BindView(R.id.tv_date_time)
        TextView tvDateTime;
        @BindView(R.id.tv_now_playing)
        TextView tvNowPlaying;

        public MyViewHolder(View view) {
            super(view);
            // Must run here so the fields are set before bindHolder reads them.
            ButterKnife.bind(this, view);
        }
    }
}
