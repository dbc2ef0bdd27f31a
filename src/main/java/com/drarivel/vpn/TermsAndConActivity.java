/*
 * Builds its screen in code as one TextView holding the terms_text string resource, with no layout
 * file and no other views.
 */
package com.drarivel.vpn;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the terms of use.
 */
public class TermsAndConActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.terms_text);
        setContentView(text);
    }
}
