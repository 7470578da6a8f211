/*
 * Sends the answer straight to the listener when the permission is already granted; otherwise it
 * goes through a RequestFragment that asks the system. The fragment is looked up by tag before a
 * new one is added, so repeated calls on one activity reuse it. Its listener map lets several
 * requests with different codes be pending at once.
 */
package com.tallavel.unzip.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Checks a runtime permission and asks for it when missing. The answer reaches the listener
 * through a fragment without a view that this class adds to the activity, so the activity needs
 * no onRequestPermissionsResult of its own.
 */
public class PermissionUtil {

    /**
     * Lookup key for the fragment; if it differed between calls, each call would add another
     * fragment instead of finding the first.
     */
    static final String FRAGMENT_TAG = "PermissionUtil.request";

    /**
     * Calls back checkResult(true, requestCode) at once when the permission is held; otherwise asks
     * the user and calls back with the answer. The activity must be a FragmentActivity.
     *
     * @param unused passed as false by every caller; it changes nothing here
     */
    public static void checkAndRequestPermissions(Activity activity, String permission, int requestCode,
                                                  PermissonCheckResultListener listener, boolean unused) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.checkResult(true, requestCode);
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNow attaches the fragment synchronously, so requestPermissions below runs on
            // an added fragment; a plain commit would still be pending at that point.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        fragment.request(permission, requestCode, listener);
    }

    /** Asks for permissions and hands each answer to the listener of its request code. */
    public static class RequestFragment extends Fragment {
        /**
         * Keyed by request code. A second request with the same code replaces the earlier
         * listener, which then never hears back.
         */
        private final SparseArray<PermissonCheckResultListener> listeners = new SparseArray<>();

        void request(String permission, int requestCode, PermissonCheckResultListener listener) {
            listeners.put(requestCode, listener);
            requestPermissions(new String[]{permission}, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            PermissonCheckResultListener listener = listeners.get(requestCode);
            // Removed before the callback so each listener is called at most once; a result for an
            // unknown code is ignored.
            listeners.remove(requestCode);
            if (listener != null) {
                // Only the first result counts, because each request asks for one permission. An
                // empty result array, as when the request is interrupted, counts as denied.
                listener.checkResult(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED, requestCode);
            }
        }
    }
}
