/*
 * Checks that the speed test screen downloads from the panel as the signed-in account and turns
 * the outcome into one line of text. The text is either a speed or a message when the panel
 * refuses the login or cannot be reached.
 */
package com.zallerio.blackuhdpro.v3api.activities.settings;

import android.content.Context;
import android.widget.TextView;

import com.redtv.brturbo.R;
import com.zallerio.blackuhdpro.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import panel.PanelServer;

import static org.junit.Assert.assertTrue;

/** The speed test downloads from the panel for the signed-in account and shows the speed. */
public class SpeedTestActivityTest extends AppTestBase {

    private String measure(SpeedTestActivity screen) throws Exception {
        TextView result = screen.findViewById(R.id.tv_speed_result);
        // The result shows the running string until the measurement ends, so the first other text
        // is the final result.
        waitFor(() -> !result.getText().toString().equals(context.getString(R.string.screens_speed_running)));
        return result.getText().toString();
    }

    @Test
    public void measuresTheDownloadFromThePanel() throws Exception {
        String shown = measure(tap(openSettings(signIn()), R.id.rl_speed_test, SpeedTestActivity.class));
        // Expects a speed with one decimal in KB/s, followed by the byte count downloaded, 262144
        // here.
        assertTrue(shown, shown.matches("Download speed: \\d+\\.\\d KB/s \\(262144 bytes\\)"));
    }

    @Test
    public void refusedOrUnreachablePanelShowsAMessage() throws Exception {
        signIn();
        context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit().putString("password", "changed").commit();
        assertTrue(measure(Robolectric.buildActivity(SpeedTestActivity.class).setup().get())
                .equals(context.getString(R.string.screens_login_refused)));

        context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit().putString("password", "demo").commit();
        // Stops the panel to get the failure message, then starts a new one on the host, port and
        // data folder the resources name.
        panel.stop();
        assertTrue(measure(Robolectric.buildActivity(SpeedTestActivity.class).setup().get())
                .equals(context.getString(R.string.screens_speed_failed)));
        panel = PanelServer.start(context.getString(R.string.panel_host),
                Integer.parseInt(context.getString(R.string.panel_port)), new File("stubs/panel/data"));
    }
}
