package com.zallerio.blackuhdpro.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.redtv.brturbo.R;
import com.zallerio.blackuhdpro.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the screens' tests share: the drawer, the settings hub and the rows of a list. */
public abstract class ScreensTestBase extends AppTestBase {

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects an item of the screen's drawer (nav_view) as a tap on it does. */
    protected static void drawer(Activity screen, int itemId) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Taps a view (after any ButterKnife debounce has reset) and starts the screen it asked for. */
    protected <T extends Activity> T tap(Activity screen, int viewId, Class<T> expected) throws Exception {
        idle();
        screen.findViewById(viewId).performClick();
        idle();
        return follow(screen, expected);
    }

    /** The settings hub as the user reaches it: the dashboard's drawer. */
    protected SettingsActivity openSettings(DashboardActivity dashboard) throws Exception {
        drawer(dashboard, R.id.nav_settings);
        return follow(dashboard, SettingsActivity.class);
    }

    /** The screen the activity asked for last: simple class name, plus its streamType or launchtvguide extra. */
    protected static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        String name = next.getComponent().getClassName();
        String extra = next.hasExtra("streamType") ? next.getStringExtra("streamType") : next.getStringExtra("launchtvguide");
        return name.substring(name.lastIndexOf('.') + 1) + (extra == null ? "" : " " + extra);
    }

    /** The texts of a list's rows, bound as the list shows them. */
    @SuppressWarnings("unchecked")
    protected static List<String> rows(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView).getText().toString());
        }
        return texts;
    }
}
