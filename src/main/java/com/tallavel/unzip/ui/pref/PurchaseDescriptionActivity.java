/*
 * Shows the static purchase notes layout with a back control that closes it.
 */
package com.tallavel.unzip.ui.pref;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.tallavel.unzip.R;

/**
 * 购买须知。
 */
public class PurchaseDescriptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_description);
        findViewById(R.id.tv_purchase_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is passed to Tracker.onClick for tracking before the screen closes.
                Tracker.onClick(view);
                finish();
            }
        });
    }
}
