/*
 * Shows the static help layout; its back icon only closes the screen.
 */
package com.tallavel.unzip.ui.pref;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.tallavel.unzip.R;

/**
 * 使用帮助。
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Finishing returns to the screen that opened help, with no result set.
        findViewById(R.id.iv_help_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
