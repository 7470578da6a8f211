/*
 * Smoke run with no assertions. It seeds a folder and a one-entry zip at the storage root and
 * starts MainActivity. It waits until the local file list holds two rows, then taps the centre of
 * each third of the tab bar and prints the title shown after each tap. Finally it prints the rows
 * of the file list.
 */
package com.mirolix.filecompression;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.io.FileOutputStream;

/**
 * The app's start: with a zip and a folder on storage, launches MainActivity and prints each tab's
 * title and the rows of the file list. Run: mvn -B -q -f filecompression/pom.xml test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "photos").mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "demo.zip")))) {
            zip.putNextEntry(new ZipEntry("readme.txt"));
            zip.write("hello".getBytes());
        }
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The count of 2 matches the two items seeded above; any other count makes the wait time
        // out after 20 seconds.
        Ui.waitFor(() -> main.locFileFragment.mAdapter.getItemCount() == 2);
        View tabBar = main.findViewById(R.id.main_tabbar);
        TextView title = (TextView) main.findViewById(R.id.navi_textview);
        for (int i = 0; i < 3; i++) {
            // Tab i is tapped at its horizontal centre: for a 300-pixel bar, i = 1 gives 1.5 * 300
            // / 3 = 150.
            Ui.tap(tabBar, (i + 0.5f) * tabBar.getWidth() / 3, tabBar.getHeight() / 2f);
            System.out.println("tab " + i + ": " + title.getText());
        }
        System.out.println("rows: " + Ui.rows(main.locFileFragment.mRecyclerView));
    }
}
