/*
 * Gives every test a mounted external storage at target/sdcard under the working directory, wiped
 * and recreated before the app's own start runs.
 */
package com.tallavel.unzip;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The app under test, on a device whose storage is mounted and starts empty. Robolectric would
 * give every test a new storage folder, while the app keeps its folders in static fields (as a
 * process would), so all tests of a run share one folder, emptied before each test.
 * robolectric.properties names this class as the application.
 */
public class TestDemoApplication extends DemoApplication {

    private static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

    @Override
    public void onCreate() {
        // Emptied first so files left by an earlier test cannot show up in this one; storage is
        // set before super.onCreate, so the app's start already sees it mounted.
        delete(SDCARD);
        SDCARD.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }

    private static void delete(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion; children
        // go first because File.delete fails on a folder that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
