/*
 * Tests each eraser mode by touching the image view where given bitmap pixels are drawn, then
 * reading editBitmap. finger maps a bitmap pixel through the view's current image matrix and adds
 * the mode's vertical offset, because the brush and the tap point sit above the finger. That lets
 * the tests name pixels and still hit them after a pan or zoom. Each drag ends in UP, and the undo
 * tests count each drag as one history step. A pixel value of 0 means fully transparent black,
 * while alpha 0 means only fully transparent.
 */
package com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseTest {
    /** Opens the eraser as the edit screen's Erase button does, with the brush 50 px above the finger. */
    static Activity_EraseImage openEraser(Activity_EditImage edit) {
        // Going through the edit screen's button fills the static imageBytes that the eraser
        // reads, just as in the app.
        edit.findViewById(R.id.btn_erase).performClick();
        // Takes the intent that the button sent with startActivityForResult.
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity_EraseImage eraser = Robolectric.buildActivity(Activity_EraseImage.class, request).setup().get();
        // Lets work the eraser posts on start-up finish before the seek bar is changed.
        shadowOf(Looper.getMainLooper()).idle();
        eraser.offsetSeekBar.setProgress(50);
        return eraser;
    }

    static Activity_EraseImage openEraser(Bitmap picture) {
        // Sets the image the edit screen reads in onCreate before that screen is opened.
        Activity_RotateImage.sharedBitmap = picture;
        return openEraser(CropFlipTest.open(Activity_EditImage.class));
    }

    /** Where bitmap pixel (x, y) is on screen, as the image view draws it, with the finger `below` under it. */
    static float[] finger(Activity_EraseImage eraser, float x, float y, float below) {
        // Adding 0.5 aims at the pixel's centre, so rounding back to bitmap coordinates lands on
        // (x, y) rather than on a neighbour's edge.
        float[] point = {x + 0.5f, y + 0.5f};
        // The matrix is read at call time, so any pan or zoom already made is included.
        eraser.touchImageView.getImageMatrix().mapPoints(point);
        point[1] += below;
        return point;
    }

    /** Drags the brush point along bitmap pixels (x, y), one after another. */
    static void drag(Activity_EraseImage eraser, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            // verticalOffset is read for each point, so it follows the offset seek bar.
            float[] at = finger(eraser, xy[i], xy[i + 1], eraser.verticalOffset);
            // The first point puts the finger down, and the rest move it.
            CropFlipTest.touch(eraser.touchImageView, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, at[0], at[1]);
        }
        float[] end = finger(eraser, xy[xy.length - 2], xy[xy.length - 1], eraser.verticalOffset);
        // UP at the last point ends the stroke.
        CropFlipTest.touch(eraser.touchImageView, MotionEvent.ACTION_UP, end[0], end[1]);
    }

    /** Taps so that the tap modes' sample point, 66 dp above the finger, is on bitmap pixel (x, y). */
    static void tap(Activity_EraseImage eraser, float x, float y) {
        float[] at = finger(eraser, x, y, eraser.touchYOffset);
        CropFlipTest.touch(eraser.touchImageView, MotionEvent.ACTION_DOWN, at[0], at[1]);
        CropFlipTest.touch(eraser.touchImageView, MotionEvent.ACTION_UP, at[0], at[1]);
        // Gives the tap 300 ms of main-looper time so that work it posts has run before pixels are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static void click(Activity_EraseImage eraser, int id) {
        eraser.findViewById(id).performClick();
    }

    static int pixel(Activity_EraseImage eraser, int x, int y) {
        return eraser.editBitmap.getPixel(x, y);
    }

    @Test
    public void brushDragClearsUnderTheBrushOnly() {
        Activity_EraseImage eraser = openEraser(CropFlipTest.picture(200, 100, 0, 0));
        // The stroke runs along row 50 from x 40 to x 160.
        drag(eraser, 40, 50, 80, 50, 120, 50, 160, 50);
        assertEquals(0, Color.alpha(pixel(eraser, 100, 50)));
        // (150, 45) is 5 px off the stroke's line, which is inside the brush.
        assertEquals(0, Color.alpha(pixel(eraser, 150, 45)));
        assertEquals(Color.BLUE, pixel(eraser, 100, 5));
        // (10, 50) lies 30 px before the start of the stroke, outside the brush.
        assertEquals(Color.BLUE, pixel(eraser, 10, 50));
    }

    @Test
    public void afterAPanTheEraseLandsUnderTheOffsetPoint() {
        Activity_EraseImage eraser = openEraser(CropFlipTest.picture(200, 100, 0, 0));
        // In zoom mode, touches pan the image instead of erasing.
        click(eraser, R.id.lin_zoom);
        CropFlipTest.touch(eraser.touchImageView, MotionEvent.ACTION_DOWN, 100, 100);
        // Pans the view by (64, 48); at zoom z, that shifts bitmap coordinates by (64/z, 48/z).
        CropFlipTest.touch(eraser.touchImageView, MotionEvent.ACTION_MOVE, 164, 148);
        CropFlipTest.touch(eraser.touchImageView, MotionEvent.ACTION_UP, 164, 148);
        click(eraser, R.id.lin_eraser);

        // finger uses the panned matrix, so this drag still erases bitmap pixel (100, 50). The
        // check at (60, 20) is (100, 50) shifted by (40, 30), which is the pan at z = 1.6.
        drag(eraser, 90, 50, 100, 50, 110, 50);
        assertEquals(0, Color.alpha(pixel(eraser, 100, 50)));
        // Where the same screen point was before the pan.
        assertEquals(Color.BLUE, pixel(eraser, 60, 20));
    }

    @Test
    public void restoreBringsBackErasedPixelsAndUndoTakesThemAgain() {
        Activity_EraseImage eraser = openEraser(CropFlipTest.picture(200, 100, 0, 0));
        drag(eraser, 60, 50, 100, 50, 140, 50);
        click(eraser, R.id.lin_restore);
        // Restoring along the same stroke brings back the pixels the first stroke cleared.
        drag(eraser, 60, 50, 100, 50, 140, 50);
        click(eraser, R.id.lin_eraser);
        assertEquals(Color.BLUE, pixel(eraser, 100, 50));

        // Undo takes back only the restore stroke, so the erased pixels return.
        click(eraser, R.id.lin_undo);
        assertEquals(0, Color.alpha(pixel(eraser, 100, 50)));
    }

    /** White, touching both side edges, round a red square with a white hole; one near-white and one grey dot. */
    static Bitmap islands() {
        // The red square covers x 80 to 119 and y 30 to 69, with the white hole at x 95 to 104 and
        // y 45 to 54.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 80; x < 120; x++) {
            for (int y = 30; y < 70; y++) {
                bitmap.setPixel(x, y, x >= 95 && x < 105 && y >= 45 && y < 55 ? Color.WHITE : Color.RED);
            }
        }
        // This dot is close enough to white to be filled; the grey dot at (30, 80) is too far from
        // white and stays.
        bitmap.setPixel(20, 80, Color.rgb(235, 240, 245));
        bitmap.setPixel(30, 80, Color.rgb(200, 200, 200));
        return bitmap;
    }

    @Test
    public void floodFillClearsTheConnectedColourAndColourReplaceAlsoTheRest() {
        Activity_EraseImage eraser = openEraser(islands());
        click(eraser, R.id.lin_flood);
        // (10, 10) lies in the outer white.
        tap(eraser, 10, 10);
        // A value of 0 means alpha and colour are both cleared; the fill reaches both side edges.
        assertEquals(0, pixel(eraser, 0, 50));
        assertEquals(0, pixel(eraser, 199, 50));
        assertEquals(0, pixel(eraser, 20, 80));
        assertEquals(Color.rgb(200, 200, 200), pixel(eraser, 30, 80));
        assertEquals(Color.RED, pixel(eraser, 85, 35));
        // The hole is white but enclosed by red, so the connected fill does not reach it.
        assertEquals(Color.WHITE, pixel(eraser, 100, 50));
        click(eraser, R.id.lin_undo);
        assertEquals(Color.WHITE, pixel(eraser, 0, 50));

        click(eraser, R.id.lin_color);
        tap(eraser, 10, 10);
        // Colour replace clears matching pixels wherever they are, including the enclosed hole.
        assertEquals(0, pixel(eraser, 100, 50));
        assertEquals(0, pixel(eraser, 0, 50));
        assertEquals(Color.RED, pixel(eraser, 85, 35));
        click(eraser, R.id.lin_undo);
        assertEquals(Color.WHITE, pixel(eraser, 100, 50));
    }

    @Test
    public void aFillOrColourTapJustPastTheRightEdgeChangesNothing() {
        Activity_EraseImage eraser = openEraser(islands());
        // A copy, so later changes to editBitmap cannot alter this reference image.
        Bitmap before = eraser.editBitmap.copy(Bitmap.Config.ARGB_8888, false);
        for (int mode : new int[] {R.id.lin_flood, R.id.lin_color}) {
            click(eraser, mode);
            // x = 200 is one past the last column of the 200-wide bitmap.
            tap(eraser, 200, 50);
            assertTrue(before.sameAs(eraser.editBitmap));
        }
    }

    @Test
    public void lassoKeepsTheInsideAndClearsTheOutside() {
        Activity_EraseImage eraser = openEraser(CropFlipTest.picture(200, 100, 0, 0));
        click(eraser, R.id.lin_lasso);
        // A closed rectangle from (50, 20) to (150, 80) that ends where it started.
        drag(eraser, 50, 20, 150, 20, 150, 80, 50, 80, 50, 20);
        assertEquals(Color.BLUE, pixel(eraser, 100, 50));
        assertEquals(0, pixel(eraser, 10, 10));
        // Both corners outside the rectangle are cleared.
        assertEquals(0, pixel(eraser, 190, 90));
        click(eraser, R.id.lin_undo);
        assertEquals(Color.BLUE, pixel(eraser, 10, 10));
    }

    @Test
    public void historyKeepsTenStrokesAndResetAsksFirst() {
        Activity_EraseImage eraser = openEraser(CropFlipTest.picture(200, 100, 199, 99));
        // The smallest brush keeps strokes 16 px apart from overlapping.
        eraser.widthSeekBar.setProgress(0);
        for (int i = 0; i < 11; i++) {
            // Eleven vertical strokes at x = 12, 28, ..., 172, each one history step.
            drag(eraser, 12 + 16 * i, 40, 12 + 16 * i, 50, 12 + 16 * i, 60);
        }
        for (int i = 0; i < 11; i++) {
            click(eraser, R.id.lin_undo);
        }
        // The history keeps ten steps, so the first stroke can no longer be undone and stays
        // erased, while the second stroke is undone.
        assertEquals(0, pixel(eraser, 12, 50));
        assertEquals(Color.BLUE, pixel(eraser, 28, 50));
        click(eraser, R.id.lin_redo);
        // Redo reapplies the second stroke.
        assertEquals(0, pixel(eraser, 28, 50));

        click(eraser, R.id.lin_reset);
        // The neutral button leaves the image as it is.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pixel(eraser, 12, 50));
        click(eraser, R.id.lin_reset);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is the one labelled Yes, and it brings back the opening image.
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, pixel(eraser, 12, 50));
    }

    @Test
    public void saveWantsAnEditFirstAndTheHeaderBackCloses() {
        Activity_EraseImage eraser = openEraser(CropFlipTest.picture(200, 100, 0, 0));
        // The static flag decides whether Share saves; when it is false, Share only shows a toast.
        Activity_EraseImage.hasEdits = false;
        click(eraser, R.id.shareBtn);
        assertEquals("First Edit Image", ShadowToast.getTextOfLatestToast());

        // The header's first child acts as the back button.
        eraser.headerLayout.getChildAt(0).performClick();
        assertTrue(eraser.isFinishing());
    }
}
