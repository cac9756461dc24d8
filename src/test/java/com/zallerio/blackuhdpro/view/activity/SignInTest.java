/*
 * Covers the way from the launcher's login screen to the dashboard: empty and refused credentials,
 * the full import chain after a successful sign-in, and a panel refusal during the streams import.
 * Results are read from the login preferences, the import status rows, the counts in the channel
 * and streams databases, and the dashboard's count labels.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.redtv.brturbo.R;
import com.zallerio.blackuhdpro.AppTestBase;
import com.zallerio.blackuhdpro.model.database.ChannelDatabase;
import com.zallerio.blackuhdpro.v2api.model.database.StreamsDatabase;
import com.zallerio.blackuhdpro.v3api.session.AccountSession;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, sign-in, the import chain and the dashboard it ends on. */
public class SignInTest extends AppTestBase {

    @Test
    public void emptyOrWrongCredentialsStoreNothing() throws Exception {
        LoginActivity login = startAtLauncher();
        submit(login, "demo", "");
        // An empty password is reported at once, without waiting for the panel.
        assertEquals(context.getString(R.string.screens_login_empty), login.loginTV.getText().toString());

        submit(login, "demo", "wrong");
        // A refused account shows its message only once the panel answers, so the test waits for
        // that text. No screen starts and no username is stored.
        waitFor(() -> login.loginTV.getText().toString().equals(context.getString(R.string.screens_login_refused)));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getString("username", ""));
    }

    @Test
    public void signInImportsEverythingAndEndsOnTheDashboard() throws Exception {
        DashboardActivity dashboard = signIn();
        SharedPreferences prefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        // The preferences hold the password that was typed and the port from resources.
        assertEquals("demo", prefs.getString("password", ""));
        assertEquals(context.getString(R.string.panel_port), prefs.getString("serverPort", ""));
        // After the chain no import is left pending, and both status rows read Finished.
        assertFalse(AccountSession.hasPendingImport(context));

        ChannelDatabase database = new ChannelDatabase(context);
        assertEquals("Finished", database.getImportStatus("Channels", "1").getStatus());
        assertEquals("Finished", database.getImportStatus("EPG", "2").getStatus());
        assertEquals(6, database.getStreamsCount("live"));
        assertEquals(4, database.getStreamsCount("movie"));
        assertEquals(3, new StreamsDatabase(context).getSeriesCount());
        // The labels may carry words around the number. replaceAll("\\D", "") keeps only digits,
        // so a label such as "6 channels" compares as "6".
        assertEquals("6", dashboard.tvLiveCount.getText().toString().replaceAll("\\D", ""));
        assertEquals("4", dashboard.tvVodCount.getText().toString().replaceAll("\\D", ""));
        assertEquals("3", dashboard.tvSeriesCount.getText().toString().replaceAll("\\D", ""));
        assertTrue(database.getEpgCount() > 0);
    }

    @Test
    public void panelFailureMarksTheImportFailed() throws Exception {
        // The credentials go straight into the preferences, with a password the panel refuses, so
        // the streams import can start without the login screen.
        context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putString("serverUrl", context.getString(R.string.panel_host))
                .putString("serverPort", context.getString(R.string.panel_port))
                .putString("username", "demo").putString("password", "changed").commit();
        // On failure the import screen stays open, with a network-error toast and a Failed status,
        // unlike a finished import.
        ImportStreamsActivity streams = Robolectric.buildActivity(ImportStreamsActivity.class).setup().get();
        ChannelDatabase database = new ChannelDatabase(context);
        waitFor(() -> "Failed".equals(database.getImportStatus("Channels", "1").getStatus()));
        assertEquals(context.getString(R.string.network_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(streams.isFinishing());
    }
}
