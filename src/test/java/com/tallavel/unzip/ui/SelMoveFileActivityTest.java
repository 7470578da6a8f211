/*
 * Tests the move-target folder picker started with an empty intent over a real folder tree,
 * top/mid/low, under the storage root. Tapping folders pushes them onto a breadcrumb bar after a
 * storage label; tapping a crumb returns to that folder, removes the crumbs after it and lists its
 * contents. Confirming returns the current folder's absolute path under "selpath", and the back
 * key cancels. The helpers read the names of the laid-out rows from either list and wait on them,
 * since folder contents may appear after loading.
 */
package com.tallavel.unzip.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tallavel.unzip.AppStart;
import com.tallavel.unzip.R;
import com.tallavel.unzip.util.MyFilePath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The folder picker of the move, opened as the file tabs open it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class SelMoveFileActivityTest {

    private SelMoveFileActivity picker;

    @Before
    public void open() {
        // Storage is mounted at the same static root the picker reads, so the folders created
        // below are the ones it lists.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(MyFilePath.rootPath));
        new File(MyFilePath.rootPath, "top/mid/low").mkdirs();
        picker = Robolectric.buildActivity(SelMoveFileActivity.class, new Intent()).setup().get();
    }

    @Test
    public void breadcrumbTapGoesBackUpAndConfirmReturnsThatFolder() {
        tap("top");
        tap("mid");
        // The bar reads: storage label, then one crumb per folder entered.
        AppStart.waitFor(() -> texts(R.id.loc_title).equals(List.of(picker.getString(R.string.storage), "top", "mid")));
        ((RecyclerView) picker.findViewById(R.id.loc_title)).getChildAt(1).performClick();
        AppStart.waitFor(() -> texts(R.id.loc_recycler).equals(List.of("mid")));
        AppStart.waitFor(() -> texts(R.id.loc_title).equals(List.of(picker.getString(R.string.storage), "top")));
        picker.findViewById(R.id.navi_rightBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result is the folder shown when confirming, top, not the deepest folder visited.
        assertEquals(new File(MyFilePath.rootPath, "top").getAbsolutePath(),
                shadowOf(picker).getResultIntent().getStringExtra("selpath"));
    }

    @Test
    public void breadcrumbBarIsToldOfTheRowsAddedAndRemoved() {
        RecyclerView bar = picker.findViewById(R.id.loc_title);
        List<String> told = new ArrayList<>();
        bar.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("+" + start);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told.add("-" + start);
            }
        });
        tap("top");
        tap("mid");
        AppStart.waitFor(() -> texts(R.id.loc_title).size() == 3);
        bar.getChildAt(0).performClick();
        // Each folder entered inserts one crumb at the end (+1, +2); tapping crumb 0 removes them
        // one at a time from the end (-2, then -1), each with its own notice.
        assertEquals(List.of("+1", "+2", "-2", "-1"), told);
    }

    @Test
    public void backKeyCancels() {
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back gives result code 1, Activity.RESULT_FIRST_USER, not RESULT_OK.
        assertEquals(1, shadowOf(picker).getResultCode());
    }

    private void tap(String name) {
        AppStart.waitFor(() -> texts(R.id.loc_recycler).contains(name));
        RecyclerView list = picker.findViewById(R.id.loc_recycler);
        // The row index equals the name's index among the laid-out children, so a row scrolled off
        // screen could not be tapped.
        list.getChildAt(texts(R.id.loc_recycler).indexOf(name)).performClick();
    }

    private List<String> texts(int listId) {
        RecyclerView list = picker.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Crumbs and folder rows keep their names in different text views, chosen by the list
            // id.
            TextView name = row.findViewById(listId == R.id.loc_title ? R.id.item_titleText : R.id.item_cotfilename);
            texts.add(name.getText().toString());
        }
        return texts;
    }
}
