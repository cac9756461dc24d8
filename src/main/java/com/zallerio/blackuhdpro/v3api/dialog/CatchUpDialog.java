/*
 * Shows an OK/Cancel alert. Only OK reaches the callback; Cancel, with its null listener, just
 * dismisses the dialog.
 */
package com.zallerio.blackuhdpro.v3api.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.redtv.brturbo.R;

/**
 * Asks before opening a channel that keeps no catch-up archive; OK calls Callback.onConfirmed.
 */
public class CatchUpDialog extends DialogFragment {

    public interface Callback {
        void onConfirmed();
    }

    /**
     * Must be set before the user presses OK, because the positive button calls it directly.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.guide_catch_up_confirm)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onConfirmed())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
