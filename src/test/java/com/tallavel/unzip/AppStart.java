/*
 * Each call starts a fresh launcher activity, so a test that calls main() twice goes through the
 * splash twice. All waiting goes through waitFor, which moves the main looper's clock forward.
 */
package com.tallavel.unzip;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.tallavel.unzip.ui.ad.SplashAdActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does Android's part of the app's start under Robolectric: starts the launcher, accepts the
 * privacy dialog on a first start, and follows the intent the splash hands on.
 */
public final class AppStart {

    private AppStart() {
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Runs at most 400 rounds of 50 ms of looper time, 20 s in all, with a 5 ms real sleep per
        // round so background threads can make progress. The condition is tested first, so a
        // condition that is already true returns without running the looper.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Starts the launcher and returns the intent the splash hands on. */
    public static Intent splash() {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        // Either outcome may come first: a dialog means the start needs consent, and a finishing
        // splash means it does not.
        waitFor(() -> splash.isFinishing() || ShadowDialog.getLatestDialog() instanceof AlertDialog);
        if (!splash.isFinishing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(splash::isFinishing);
        // The intent the splash passed to startActivity; Robolectric records it instead of
        // launching it.
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The main screen, started from the splash's intent. */
    public static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class, splash()).setup().get();
    }
}
