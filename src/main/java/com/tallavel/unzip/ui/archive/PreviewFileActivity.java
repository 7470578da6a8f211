/*
 * Empty screen that extends MyActivity; its onCreate only calls the superclass and sets no layout
 * of its own.
 */
package com.tallavel.unzip.ui.archive;

import android.os.Bundle;

import com.tallavel.unzip.MyActivity;

public class PreviewFileActivity extends MyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
