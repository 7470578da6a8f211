/*
 * Checks when UpdateManager shows its update dialog and what its buttons do, by placing a
 * VersionBean in CommonConfig and reading back the dialog Robolectric recorded. A same version
 * code never prompts, and policy 0 never prompts. Policy 1 prompts with the update logs and sends
 * the user to the store. Policy 2 gives a dialog that can't be cancelled and stays up after the
 * positive button.
 */
package com.wm.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.wm.common.CommonConfig;
import com.wm.common.bean.VersionBean;
import com.wm.common.util.AppInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private static AlertDialog update(Activity activity, int versionCode, int policy) {
        VersionBean bean = new VersionBean();
        bean.setVersionCode(versionCode);
        bean.setUpdatePolicy(policy);
        bean.setUpdateLogs(Arrays.asList("修复已知问题", "提升解压速度"));
        CommonConfig.getInstance().setVersionBean(bean);
        // Clearing the recorded dialogs first makes a null result mean this call showed none,
        // rather than returning an earlier dialog.
        ShadowAlertDialog.reset();
        UpdateManager.getInstance().update(activity);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionPromptsByPolicyAndOpensTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int current = AppInfoUtil.getVersionCode();
        assertNull(update(activity, current, 1));
        assertNull(update(activity, current + 1, 0));

        AlertDialog optional = update(activity, current + 1, 1);
        // The two log lines are joined with a newline in the dialog message.
        assertEquals("修复已知问题\n提升解压速度", shadowOf(optional).getMessage().toString());
        optional.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertFalse(optional.isShowing());

        AlertDialog forced = update(activity, current + 1, 2);
        assertFalse(shadowOf(forced).isCancelable());
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(forced.isShowing());
    }
}
