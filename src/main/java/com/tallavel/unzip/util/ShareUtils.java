/*
 * Turns paths into FileProvider content URIs and sends them through a chooser with read permission
 * granted. shareFiles picks a single or multiple send by count, and originalShareSingleFile always
 * sends one.
 */
package com.tallavel.unzip.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares files through the system chooser. Other apps read them through the app's FileProvider.
 */
public class ShareUtils {

    /** One path is sent with ACTION_SEND, several with ACTION_SEND_MULTIPLE. */
    public static void shareFiles(Context context, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(uriOf(context, path));
        }
        Intent intent;
        // An empty list also takes the multiple branch and sends no stream.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        startChooser(context, intent);
    }

    public static void originalShareSingleFile(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(activity, path));
        startChooser(activity, intent);
    }

    private static Uri uriOf(Context context, String path) {
        // FileProvider throws IllegalArgumentException for a file outside its configured roots,
        // and it is not caught here.
        return FileProvider.getUriForFile(context, FileUtils.PROVIDER_AUTHORITY, new File(path));
    }

    private static void startChooser(Context context, Intent intent) {
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享");
        // Starting from a context that is not an Activity needs NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
