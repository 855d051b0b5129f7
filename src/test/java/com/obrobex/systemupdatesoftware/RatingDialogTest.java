/*
 * Drives MainActivity's rating dialog under Robolectric. launch() builds the activity and returns
 * the dialog it showed. rate() sets stars on the dialog's RatingBar, presses the positive button
 * and returns the intent that started. The tests check that the dialog first appears on the third
 * counted launch, that a high rating opens the store page and that a low one mails support.
 * MainActivity.valueOfLaunchCountModified is static, so clearing it before a build is what makes
 * that build count as a launch.
 */
package com.obrobex.systemupdatesoftware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    private MainActivity activity;

    @Before
    public void firstRun() {
        // The flag is static, so a value left by an earlier test could otherwise make the first
        // launch uncounted.
        MainActivity.valueOfLaunchCountModified = false;
    }

    /** A launch in a new process: the static flag starts cleared. Returns the dialog it showed. */
    private Dialog launch(boolean newProcess) {
        if (newProcess) MainActivity.valueOfLaunchCountModified = false;
        // Cleared so that getLatestDialog gives null unless this build showed a dialog.
        ShadowDialog.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return ShadowDialog.getLatestDialog();
    }

    private Intent rate(Dialog dialog, float stars) {
        findRatingBar(dialog.getWindow().getDecorView()).setRating(stars);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Null if the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first search of the view tree that returns the first RatingBar it meets, or null when
     * there is none.
     */
    private static RatingBar findRatingBar(View view) {
        if (view instanceof RatingBar) return (RatingBar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar found = findRatingBar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showsOnThirdLaunchAndHighRatingOpensStore() {
        assertNull(launch(true));
        // Recreating the screen in the same process counts no launch and shows nothing.
        assertNull(launch(false));
        assertNull(launch(true));
        // Third counted launch, and the first to show the dialog.
        Dialog dialog = launch(true);
        assertNotNull(dialog);

        Intent store = rate(dialog, 5);
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        for (int i = 0; i < 3; i++) {
            assertNull(launch(true));
        }
    }

    @Test
    public void lowRatingMailsSupport() {
        launch(true);
        launch(true);
        // Two stars leads to a mail intent instead of the store.
        Intent mail = rate(launch(true), 2);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + RuntimeEnvironment.getApplication().getString(R.string.feedback_support_email),
                mail.getDataString());
    }
}
