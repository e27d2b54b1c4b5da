/*
 * Drives the image sharing activity under Robolectric, with each test getting a fresh instance
 * that is opened after a saved image path has been set. The tests press the activity's buttons and
 * read back what it did through Robolectric shadows: toasts, started intents, dialogs and default
 * shared preferences. The rating test takes the latest dialog after setup as the one the activity
 * showed on opening, and expects a stored counter once five stars are given.
 */
package com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private Activity_ShareImage activity;

    @Before
    public void openWithASavedImage() {
        activity = open();
    }

    private static Activity_ShareImage open() {
        // The static path is set before the activity is built because the shared image's URI is
        // expected to end in saved.png.
        Activity_EditImage.savedImagePath = new File(Environment.getExternalStorageDirectory(), "saved.png").getPath();
        return Robolectric.buildActivity(Activity_ShareImage.class).setup().get();
    }

    @Test
    public void appButtonsSendTheImageToTheirAppOrSayItIsMissing() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves, which is how the first click of each button finds its app missing.
        shadowOf(activity.getApplication()).checkActivities(true);
        // The three arrays run in parallel: the button at index i must send to packages[i] and
        // toast names[i], so the Hike button is expected to target Twitter.
        int[] buttons = {R.id.iv_Hike, R.id.iv_facebook, R.id.iv_instagram, R.id.iv_whatsapp};
        String[] packages = {"com.twitter.android", "com.facebook.katana", "com.instagram.android", "com.whatsapp"};
        String[] names = {"Twitter", "Facebook", "Instagram", "WhatsApp"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(names[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());

            Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(packages[i]);
            // Registering a resolver for exactly this send intent makes the app count as
            // installed, so the second click starts the share instead of toasting.
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, new ResolveInfo());
            activity.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(packages[i], sent.getPackage());
            // Only the last path segment is checked, so the test holds whatever directory or
            // authority the URI carries.
            Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("saved.png", image.getLastPathSegment());
        }
    }

    @Test
    public void shareMoreOpensAChooserAndHomeGoesToTheMainScreen() {
        activity.findViewById(R.id.iv_Share_More).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Home must reach the main screen with FLAG_ACTIVITY_CLEAR_TOP and finish this activity.
        activity.findViewById(R.id.iv_Home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Main.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search for the first RatingBar under a view, giving null if there is none; the
     * loop condition also ends the search at leaf views that are not groups.
     */
    private static RatingBar stars(View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RatingBar found = stars(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void ratingDialogComesBackUntilFiveStarsAreGiven() {
        // Robolectric keeps the latest dialog shown, which here is the one the activity opened
        // during setup.
        Dialog first = ShadowDialog.getLatestDialog();
        // setRating fires the bar's change listener as a touch would; four stars must close this
        // dialog and bring up a new one.
        stars(first.getWindow().getDecorView()).setRating(4);
        assertFalse(first.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());

        stars(second.getWindow().getDecorView()).setRating(5);
        assertFalse(second.isShowing());
        // Five stars are expected to store counter as 1 and to start a view intent.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("counter", 0));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // Opening a second activity must show no new dialog, so the latest dialog is still the
        // second one from above.
        open();
        assertTrue(ShadowDialog.getLatestDialog() == second);
    }
}
