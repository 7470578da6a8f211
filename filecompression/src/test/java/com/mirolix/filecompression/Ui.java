/*
 * Helpers that let tests act as a user. The app also works on its own threads, so waitFor
 * repeatedly drains the main looper and polls a condition. tap, press and tapRow drain the looper
 * after acting, so queued UI work runs before the test reads any state. rows forces a measure and
 * layout pass so that a RecyclerView has child rows, and tapRow builds on it. answer and press act
 * on the latest AlertDialog through Robolectric's shadows.
 */
package com.mirolix.filecompression;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the tests do as a user would: wait for the app's threads, tap, read rows. */
final class Ui {
    private Ui() {
    }

    /** Runs the main looper until the condition holds; the app works on its own threads too. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 20-second deadline bounds the wait; a condition that already holds returns after one
        // pass.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling comes before the check, so results that background threads posted are applied
            // before the condition looks at the UI.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The short sleep gives worker threads time to post before the next pass.
            Thread.sleep(20);
        }
    }

    /** A tap at a point of the view, e.g. on one tab of the tab bar. */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t, and the up event is stamped 50 ms later, so the pair
        // reads as one short tap at (x, y).
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The file names the list shows, laid out as on screen. */
    static List<String> rows(RecyclerView list) {
        // A list that was never laid out has no child views; a fixed 480 by 4000 pixel pass binds
        // every row of a short list at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        // Only bound children are read, so a list taller than 4000 pixels yields just the rows
        // that fit.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.cell_fileName)).getText().toString());
        }
        return names;
    }

    /** Starts the app and waits until the file list has loaded. */
    static MainActivity startMain() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ready once a dialog has been shown and is no longer showing; this is taken as the app's
        // loading dialog closing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    static File write(File file, String text) throws Exception {
        // Creates missing parent folders so callers can write anywhere in the emulated storage.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
        return file;
    }

    /** Types the text into the open dialog's input and presses its first button. */
    static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        findInput(dialog.getWindow().getDecorView()).setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first EditText in the view tree, or null when there is
     * none.
     */
    private static EditText findInput(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText input = findInput(((ViewGroup) view).getChildAt(i));
            if (input != null) {
                return input;
            }
        }
        return null;
    }

    /** Taps the row that shows the name. */
    static void tapRow(RecyclerView list, String name) {
        // Lays the list out first so that its rows exist as children.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View name_view = list.getChildAt(i).findViewById(R.id.cell_fileName);
            // The click is sent two levels up from the name view, not to the name view itself, and
            // the looper is then drained so the click's work runs.
            if (((TextView) name_view).getText().toString().equals(name)) {
                ((View) name_view.getParent().getParent()).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails when no bound row shows the name.
        throw new AssertionError("no row " + name);
    }
}
