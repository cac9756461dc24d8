/*
 * Sets the background to the highlight colour on focus and to transparent when focus leaves,
 * replacing any background the view had.
 */
package com.zallerio.blackuhdpro.v3api.ui.focus;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.redtv.brturbo.R;

/**
 * Marks the focused view with the focus_highlight colour and clears it when focus leaves.
 */
public class FocusHighlighter {

    public static void applyFocus(View view, boolean hasFocus) {
        view.setBackgroundColor(hasFocus ? ContextCompat.getColor(view.getContext(), R.color.focus_highlight) : Color.TRANSPARENT);
    }
}
