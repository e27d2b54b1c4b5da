/*
 * Tests the start screen: the title fonts, the permission request and its answers, exit on a
 * second back, the gallery and camera picks that open the crop screen, and the rate link. answer
 * drives a pick by clicking, checking the request's action and feeding back a result, then returns
 * whatever the screen started next. Picked images land in the static Activity_Main.selectedBitmap,
 * which the tests read directly.
 */
package com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a freshly created screen, which
     * asks for permissions during setup.
     */
    private final Activity_Main activity = Robolectric.buildActivity(Activity_Main.class).setup().get();

    @Test
    public void startShowsTitlesAsksPermissionsAndExitsOnSecondBack() {
        for (int id : new int[]{R.id.tit1, R.id.tit2, R.id.tit3}) {
            // Robolectric records the font each typeface came from, so the test can check the
            // asset's file name.
            ShadowTypeface font = Shadow.extract(((TextView) activity.findViewById(id)).getTypeface());
            assertEquals("Comfortaa-Bold.ttf", font.getFontDescription().getFamilyName());
        }
        // The permissions requested during setup; CAMERA is the second of them.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[1]);

        // Both granted gives "Granted"; one of the two denied gives "Denied".
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission Granted.", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertEquals("Please click Back again to exit", ShadowToast.getTextOfLatestToast());
        // The first back only shows a warning.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Before
    public void leavePermissionRequest() {
        // Runs after the field is built and empties the started-activity queue, so answer sees
        // only what its own click starts.
        shadowOf(activity).clearNextStartedActivities();
    }

    /** Clicks the button, answers its request as the picker or camera would, and returns what opens. */
    private Intent answer(int button, String action, int resultCode, Intent data) {
        activity.findViewById(button).performClick();
        // The picker or camera intent that the click started.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, request.getAction());
        shadowOf(activity).receiveResult(request, resultCode, data);
        // This is null when the result opens nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void galleryPickScalesTallToScreenHeightAndWideToScreenWidth() {
        Uri tall = Uri.parse("content://media/external/images/media/1");
        Uri wide = Uri.parse("content://media/external/images/media/2");
        // Robolectric decodes these URIs at the given sizes: 100 x 200 and 200 x 100.
        ShadowBitmapFactory.provideWidthAndHeightHints(tall, 100, 200);
        ShadowBitmapFactory.provideWidthAndHeightHints(wide, 200, 100);

        Intent opened = answer(R.id.gallery, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(tall));
        assertEquals(Activity_CropImage.class.getName(), opened.getComponent().getClassName());
        // On Robolectric's default 320 x 470 screen, the tall image scales by 470 / 200 = 2.35 to
        // 235 x 470.
        assertEquals(235, Activity_Main.selectedBitmap.getWidth());
        assertEquals(470, Activity_Main.selectedBitmap.getHeight());

        answer(R.id.gallery, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(wide));
        // The wide image scales by 320 / 200 = 1.6 to 320 x 160.
        assertEquals(320, Activity_Main.selectedBitmap.getWidth());
        assertEquals(160, Activity_Main.selectedBitmap.getHeight());
    }

    @Test
    public void cancelledPickOpensNothing() {
        // A cancelled pick starts nothing and leaves the screen open.
        assertNull(answer(R.id.gallery, Intent.ACTION_PICK, Activity.RESULT_CANCELED, null));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cameraThumbnailOpensCrop() {
        Bitmap thumbnail = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The camera returns its thumbnail in the "data" extra.
        Intent opened = answer(R.id.camera, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertEquals(Activity_CropImage.class.getName(), opened.getComponent().getClassName());
        // The 40 px thumbnail keeps its width, unlike gallery picks, which are scaled to the
        // screen.
        assertEquals(40, Activity_Main.selectedBitmap.getWidth());
    }

    @Test
    public void rateOpensMarketOrElseTheWebPage() {
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // market link fails and the screen falls back to the web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        activity.findViewById(R.id.rate).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // Once a market handler exists, the market link is used.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        activity.findViewById(R.id.rate).performClick();
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
