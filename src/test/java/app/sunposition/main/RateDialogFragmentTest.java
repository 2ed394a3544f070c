/*
 * Tests of the two answer paths through the rate dialog, run in a plain activity. The message and
 * button labels change after the first answer. The tests compare them with string resources looked
 * up by numeric id, and they check the "rate_dontshowagain" preference and any activity that was
 * started.
 */
package app.sunposition.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RateDialogFragmentTest {

    /**
     * The looper is drained after show so the dialog's views exist before the tests read its
     * fields.
     */
    private RateDialogFragment show(AppCompatActivity activity) {
        RateDialogFragment dialog = new RateDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "rate_me");
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void yesThenRateOpensTheStorePageAndStopsAsking() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RateDialogFragment dialog = show(activity);
        assertEquals(activity.getString(2131820999), dialog.messageView.getText().toString());
        // The first yes only changes the message and relabels the neutral button. The second yes
        // stores the stop flag, opens the store page and dismisses the dialog.
        dialog.positiveButton.performClick();
        assertEquals(activity.getString(2131820998), dialog.messageView.getText().toString());
        assertEquals(activity.getString(2131821005), dialog.neutralButton.getText().toString());
        dialog.positiveButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("rate_dontshowagain", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link must contain the app's package name so it opens this app's page.
        assertTrue(store.getData().toString().contains(activity.getPackageName()));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void noThenNoOnlyStopsAsking() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RateDialogFragment dialog = show(activity);
        // The first no already stores the stop flag. The second no only closes the dialog and
        // starts nothing.
        dialog.negativeButton.performClick();
        assertEquals(activity.getString(2131821008), dialog.messageView.getText().toString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("rate_dontshowagain", false));
        dialog.negativeButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
