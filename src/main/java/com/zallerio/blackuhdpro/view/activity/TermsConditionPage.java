/*
 * Accepting stores "accepted" as true in "termsPrefs" and starts LoginActivity again. That
 * activity now passes its terms check and goes on to the stored account or the form. finish drops
 * this screen, so back does not return to it.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import butterknife.ButterKnife;

import com.redtv.brturbo.R;

/**
 * Shown by LoginActivity until the terms are accepted once; the acceptance is kept in "termsPrefs".
 */
public class TermsConditionPage extends AppCompatActivity {

    Button accept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition_page);
        ButterKnife.bind(this);
        accept.setOnClickListener(v -> {
            getSharedPreferences("termsPrefs", MODE_PRIVATE).edit().putBoolean("accepted", true).commit();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
    }
}
