package com.zallerio.blackuhdpro.view.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.redtv.brturbo.R;
import com.zallerio.blackuhdpro.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the player area's tests share: the dashboard's ways in, the rows of a list, a setting screen. */
public abstract class PlayerTestBase extends AppTestBase {
    protected DashboardActivity dashboard;

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects an item of the dashboard's drawer as a tap on it does and starts the screen it asked for. */
    protected <T extends Activity> T drawer(int itemId, Class<T> expected) throws Exception {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
        return follow(dashboard, expected);
    }

    /** Taps a view and starts the screen it asked for. */
    protected <T extends Activity> T tap(Activity screen, int viewId, Class<T> expected) throws Exception {
        screen.findViewById(viewId).performClick();
        idle();
        return follow(screen, expected);
    }

    /** The texts of a list's rows, laid out as the screen shows them. */
    protected static List<TextView> rows(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 6000);
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add((TextView) list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    protected static List<String> names(Activity screen, int listId) {
        List<String> names = new ArrayList<>();
        for (TextView row : rows(screen, listId)) {
            names.add(row.getText().toString());
        }
        return names;
    }

    /** Taps the row that shows the text. */
    protected static void choose(Activity screen, int listId, String text) {
        for (TextView row : rows(screen, listId)) {
            if (row.getText().toString().equals(text)) {
                row.performClick();
                idle();
                return;
            }
        }
        fail("no row " + text);
    }

    /**
     * Opens a settings row's screen from the dashboard's drawer, checks that the stored choice is the one marked,
     * marks another and saves it or goes back.
     */
    protected void setting(int row, Class<? extends Activity> screenClass, int stored, int chosen, boolean save)
            throws Exception {
        Activity screen = tap(drawer(R.id.nav_settings, SettingsActivity.class), row, screenClass);
        RadioGroup choices = screen.findViewById(R.id.rg_guide_setting);
        assertEquals(stored, choices.indexOfChild(choices.findViewById(choices.getCheckedRadioButtonId())));
        choices.getChildAt(chosen).performClick();
        screen.findViewById(save ? R.id.bt_save_guide_setting : R.id.btn_back_guide_setting).performClick();
        assertTrue(screen.isFinishing());
    }
}
