/*
 * Tests PermissionUtil.checkAndRequestPermissions from both sides of the permission check. The
 * listener records each call as "granted/requestCode", so a test can check both how often and with
 * what values the listener is called. A permission already held is reported during the call
 * itself; a missing one is requested and reported only once the activity receives the answer.
 */
package com.tallavel.unzip.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    /**
     * One entry per listener call, in call order; an empty list means the listener has not been
     * called yet.
     */
    private final List<String> results = new ArrayList<>();
    private final PermissonCheckResultListener listener = new PermissonCheckResultListener() {
        @Override
        public void checkResult(boolean granted, int requestCode) {
            results.add(granted + "/" + requestCode);
        }
    };

    @Test
    public void aHeldPermissionIsReportedAtOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The permission is granted before the check, so no request dialog is needed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        PermissionUtil.checkAndRequestPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1001, listener, false);

        // Exactly one report, made before the call returns, carrying the request code passed in.
        assertEquals(1, results.size());
        assertEquals("true/1001", results.get(0));
    }

    @Test
    public void aMissingPermissionIsAskedForAndTheAnswerDelivered() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        PermissionUtil.checkAndRequestPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, 1002, listener, false);
        // Nothing is reported while the request is still pending.
        assertEquals(0, results.size());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The answer is delivered through the activity, so the listener is reached from its result
        // callback, with this call's request code, 1002.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(1, results.size());
        assertEquals("true/1002", results.get(0));
    }
}
