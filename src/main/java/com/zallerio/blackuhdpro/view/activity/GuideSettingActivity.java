/*
 * Base for the single-choice setting screens: a subclass passes the preference key, the title, an
 * optional label array and the allowed values. onCreate builds one radio button per value, reads
 * the stored value through readValue and checks its button. onClick writes the checked value
 * through writeValue on save and finishes in every case. A subclass storing another type overrides
 * readValue and writeValue together, since both use the same key.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.redtv.brturbo.R;

import java.util.Arrays;

/**
 * A guide setting screen: one radio button per value, the stored value checked. Save stores the
 * checked value (pref file and key are both `key`) and closes; back closes without saving.
 */
public abstract class GuideSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private final String key;
    private final int titleRes;
    private final int labelsRes;
    /**
     * The label array must list its entries in this same order and have at least as many entries.
     */
    private final String[] values;
    private RadioGroup choices;

    protected GuideSettingActivity(String key, int titleRes, int labelsRes, String... values) {
        this.key = key;
        this.titleRes = titleRes;
        this.labelsRes = labelsRes;
        this.values = values;
    }

    /**
     * Falls back to the first value when the key is missing from the file.
     */
    protected String readValue(SharedPreferences prefs) {
        return prefs.getString(key, values[0]);
    }

    protected void writeValue(SharedPreferences.Editor editor, String value) {
        editor.putString(key, value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_setting);
        setTitle(titleRes);
        choices = findViewById(R.id.rg_guide_setting);
        // A labelsRes of 0 means the value strings themselves are shown.
        String[] labels = labelsRes != 0 ? getResources().getStringArray(labelsRes) : values;
        for (int i = 0; i < values.length; i++) {
            RadioButton button = new RadioButton(this);
            // Button ids are 1-based positions in values: value i gets id i+1, so "grid" at index
            // 1 gets id 2, and onClick subtracts 1 to go back.
            button.setId(i + 1);
            button.setText(labels[i]);
            choices.addView(button);
        }
        String stored = readValue(getSharedPreferences(key, Context.MODE_PRIVATE));
        // The stored value is matched with equals; for example a stored "grid" gives index 1 and
        // checks button 2.
        choices.check(Arrays.asList(values).indexOf(stored) + 1);
        findViewById(R.id.btn_back_guide_setting).setOnClickListener(this);
        findViewById(R.id.bt_save_guide_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_save_guide_setting) {
            SharedPreferences.Editor editor = getSharedPreferences(key, Context.MODE_PRIVATE).edit();
            writeValue(editor, values[choices.getCheckedRadioButtonId() - 1]);
            // commit writes synchronously, so a screen resumed after finish already reads the new
            // value.
            editor.commit();
        }
        finish();
    }
}
