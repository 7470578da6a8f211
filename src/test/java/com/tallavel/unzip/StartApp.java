/*
 * Starts the app as a user would and prints what the main screen shows: each bottom tab's title,
 * the top bar title and the rows of every visible list. rows walks the view tree to find showing
 * RecyclerViews, and texts flattens each row into one line.
 */
package com.tallavel.unzip;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: the launcher, the privacy dialog, then the main screen, whose tab titles and
 * current rows are printed. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity main = AppStart.main();
        // waitFor gets a condition that always holds, so any pending work it runs before checking
        // gets a chance to settle before the views are read.
        AppStart.waitFor(() -> true);
        TabLayout tabs = main.findViewById(R.id.main_bottom_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab has a custom view, and its title TextView holds the label.
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.custom_tab_item_text);
            System.out.println("tab " + i + ": " + title.getText());
        }
        System.out.println("title: " + ((TextView) main.findViewById(R.id.navi_textView)).getText());
        System.out.println("rows: " + rows(main.findViewById(android.R.id.content)));
    }

    /** The texts of the rows of every RecyclerView that is showing. */
    static List<String> rows(View view) {
        List<String> rows = new ArrayList<>();
        // isShown also checks every ancestor, so a list inside a hidden page adds nothing; the
        // rows are only the children laid out now, not every item of the adapter.
        if (view instanceof RecyclerView && view.isShown()) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(texts(list.getChildAt(i)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows.addAll(rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return rows;
    }

    private static String texts(View view) {
        // Any TextView subclass, EditText and Button included, ends the descent with its own text.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                // Empty texts are skipped, so a row with name a.txt, an empty label and size 10 B
                // gives "a.txt | 10 B" with no doubled separator.
                if (!child.isEmpty()) {
                    text.append(text.length() > 0 ? " | " : "").append(child);
                }
            }
        }
        // A view that is neither a TextView nor a group gives an empty string.
        return text.toString();
    }
}
