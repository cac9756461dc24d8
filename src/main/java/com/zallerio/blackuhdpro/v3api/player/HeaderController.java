/*
 * Two arrow buttons step the position by one, and setCurrentPosition wraps it with modulo
 * arithmetic. It then shows the title and notifies the listener. Titles must be set before the
 * first step, because an empty list makes the modulo divide by zero.
 */
package com.zallerio.blackuhdpro.v3api.player;

import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A title between two arrows that steps through a list of titles (wrapping at both ends) and
 * reports each new position.
 */
public class HeaderController {

    public interface OnHeaderChangeListener {
        void onHeaderTitleChange(int position);
    }

    private final TextView title;
    private ArrayList<String> titles = new ArrayList<>();
    private int position;
    private OnHeaderChangeListener listener;

    public HeaderController(TextView title, ImageButton leftArrow, ImageButton rightArrow) {
        this.title = title;
        leftArrow.setOnClickListener(v -> setCurrentPosition(position - 1));
        rightArrow.setOnClickListener(v -> setCurrentPosition(position + 1));
    }

    public void setOnHeaderChangeListener(OnHeaderChangeListener listener) {
        this.listener = listener;
    }

    public void setTitles(ArrayList<String> titles) {
        // Kept by reference; the shown title is not refreshed until setCurrentPosition runs.
        this.titles = titles;
    }

    public void setCurrentPosition(int position) {
        // Wraps one step past either end. With 3 titles, -1 becomes (−1+3)%3 = 2 and 3 becomes 6%3
        // = 0. Values below −size stay negative.
        this.position = (position + titles.size()) % titles.size();
        title.setText(titles.get(this.position));
        if (listener != null) {
            // The listener is notified even when the position did not change.
            listener.onHeaderTitleChange(this.position);
        }
    }
}
