/*
 * Builds its screen in code as one TextView holding the pp_text string resource, with no layout
 * file and no other views.
 */
package com.drarivel.vpn;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the privacy policy.
 */
public class PPActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.pp_text);
        setContentView(text);
    }
}
