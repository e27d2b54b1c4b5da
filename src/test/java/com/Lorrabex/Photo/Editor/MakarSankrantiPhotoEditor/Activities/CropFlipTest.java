/*
 * Tests the crop and flip screens under Robolectric with native graphics, so bitmaps hold real
 * pixels that getPixel can check. The screens pass images through static fields, so each test
 * writes the field a screen reads before opening it, then checks the field that screen writes. The
 * picture, touch and open helpers are also used by EditTest and EraseTest.
 */
package com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.R;
import com.facebook.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropFlipTest {
    /** A blue picture with one red pixel at (x, y). */
    static Bitmap picture(int width, int height, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.setPixel(x, y, Color.RED);
        return bitmap;
    }

    static void touch(View view, int action, float x, float y) {
        // Builds a single-pointer event at view coordinates with no meta keys; it is recycled
        // after dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Runs work posted to the main looper during start-up before the test touches the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void draggedCornerCropsToTheFrameAndNextOpensFlip() {
        Activity_Main.selectedBitmap = picture(200, 100, 50, 25);
        Activity_CropImage activity = open(Activity_CropImage.class);
        // Mapping bitmap points (0, 0) and (50, 25) through the view's matrix gives the screen
        // points of the frame's top-left corner and of the red pixel, so the drag moves that
        // corner onto the red pixel.
        float[] corners = {0, 0, 50, 25};
        activity.cropView.getImageMatrix().mapPoints(corners);
        touch(activity.cropView, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        touch(activity.cropView, MotionEvent.ACTION_MOVE, corners[2], corners[3]);
        touch(activity.cropView, MotionEvent.ACTION_UP, corners[2], corners[3]);

        activity.findViewById(R.id.btn_next).performClick();
        // The crop then runs from (50, 25) to (200, 100): 200 - 50 = 150 wide and 100 - 25 = 75
        // high, with the red pixel at its origin.
        assertEquals(150, Activity_CropImage.croppedImage.getWidth());
        assertEquals(75, Activity_CropImage.croppedImage.getHeight());
        assertEquals(Color.RED, Activity_CropImage.croppedImage.getPixel(0, 0));
        assertEquals(Activity_RotateImage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCropScreenClosedDuringTheAdWaitOpensNothingLater() {
        Activity_Main.selectedBitmap = picture(200, 100, 50, 25);
        ActivityController<Activity_CropImage> controller = Robolectric.buildActivity(Activity_CropImage.class).setup();
        Activity_CropImage activity = controller.get();
        // This ad reports that it is loaded and not invalidated, which sends Next down the path
        // that waits on the base handler.
        activity.interstitialAd = new InterstitialAd(activity, "loaded") {
            @Override
            public boolean isAdLoaded() {
                return true;
            }

            @Override
            public boolean isAdInvalidated() {
                return false;
            }
        };
        activity.findViewById(R.id.btn_next).performClick();
        // Destroying the screen runs BaseActivity.onDestroy, which empties the handler; idling for
        // 3 seconds afterwards shows that no posted work is left to open a screen.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void flipsMirrorComposeAndNextOpensEdit() {
        // The image is 40 x 20 with the red pixel at (0, 0), so each flip moves it to the opposite
        // column or row.
        Activity_CropImage.croppedImage = picture(40, 20, 0, 0);
        Activity_RotateImage activity = open(Activity_RotateImage.class);
        View horizontal = activity.findViewById(R.id.horizontal_flip);
        View vertical = activity.findViewById(R.id.vertical_flip);

        horizontal.performClick();
        // A horizontal flip sends x to width - 1 - x, so 0 becomes 39.
        assertEquals(Color.RED, Activity_RotateImage.sharedBitmap.getPixel(39, 0));
        vertical.performClick();
        // Flips work on the current sharedBitmap, so the vertical flip moves the already mirrored
        // pixel down to row 19.
        assertEquals(Color.RED, Activity_RotateImage.sharedBitmap.getPixel(39, 19));
        horizontal.performClick();
        vertical.performClick();
        // Each flip undoes itself, so a second flip of each kind brings the pixel back to the
        // origin.
        assertEquals(Color.RED, Activity_RotateImage.sharedBitmap.getPixel(0, 0));

        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(Activity_EditImage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
