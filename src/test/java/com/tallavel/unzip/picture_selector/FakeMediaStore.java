package com.tallavel.unzip.picture_selector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** MediaStore for tests: files written to shared storage, listed as rows of the table given. */
public class FakeMediaStore extends ContentProvider {

    /**
     * The map is static, so rows persist across tests until install clears them.
     */
    static final Map<String, List<Object[]>> ROWS = new HashMap<>();

    public static void install() {
        ROWS.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // Running AsyncTask work inline means the query results are ready once the main looper is
        // idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Writes a file and lists it in table; columns: path, MIME type, duration. */
    public static String add(Uri table, String name, String mimeType, long duration) throws IOException {
        // The file is written for real, so code that checks whether the file exists finds it.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Tables are keyed by the URI's string form, which query looks up in the same way.
        ROWS.computeIfAbsent(table.toString(), k -> new ArrayList<>())
                .add(new Object[]{file.getAbsolutePath(), mimeType, duration});
        return file.getAbsolutePath();
    }

    /** Taps the view clickId (or the whole row for 0) of each listed row. */
    public static void tap(Activity activity, int listId, int clickId, int... positions) {
        // Idling the main looper first lets posted list updates reach the adapter before taps.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(listId);
        list.measure(0, 0);
        // A forced layout at a fixed 1080x1920 creates view holders; without it,
        // findViewHolderForAdapterPosition would have nothing to return.
        list.layout(0, 0, 1080, 1920);
        for (int position : positions) {
            // Positions are adapter positions, and a position with no laid-out holder fails with a
            // NullPointerException.
            android.view.View row = list.findViewHolderForAdapterPosition(position).itemView;
            (clickId == 0 ? row : row.findViewById(clickId)).performClick();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The column names come from the caller, but values are placed by position: path, then
        // MIME type, then duration, so the projection must list those three first and in that
        // order.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : ROWS.getOrDefault(uri.toString(), new ArrayList<>())) {
            // copyOf pads with nulls when more than three columns are asked for, and drops values
            // when fewer are asked for; an unknown table gives an empty cursor.
            cursor.addRow(Arrays.copyOf(row, projection.length));
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
