/*
 * Tests the path from the edit screen through the eraser and back, then saving, sharing and
 * listing in creations. One test checks that a photo whose PNG is far above a megabyte still
 * travels through static fields while both intents stay small. Another checks that creations
 * reports a folder it cannot list.
 */
package com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ImageView;

import com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Random;

import unnamed.CreationAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTest {
    static Bitmap shown(ImageView view) {
        // Assumes the view holds a BitmapDrawable, which is what setImageBitmap gives it.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void erasedImageComesBackThenIsSavedSharedAndListed() {
        Activity_RotateImage.sharedBitmap = CropFlipTest.picture(200, 100, 0, 0);
        Activity_EditImage edit = CropFlipTest.open(Activity_EditImage.class);
        // sameAs compares size, config and every pixel.
        assertTrue(shown(edit.imageView).sameAs(Activity_RotateImage.sharedBitmap));

        Activity_EraseImage eraser = EraseTest.openEraser(edit);
        // Erases along row 50 from x 40 to x 160.
        EraseTest.drag(eraser, 40, 50, 100, 50, 160, 50);
        eraser.findViewById(R.id.shareBtn).performClick();
        // Advances the main looper 1.1 seconds so that work the Share button posts runs before the
        // result code is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(2, shadowOf(eraser).getResultCode());
        // Hands the eraser's result to the edit screen's onActivityResult, as the framework would
        // on return.
        shadowOf(edit).receiveResult(eraser.getIntent(), 2, shadowOf(eraser).getResultIntent());
        assertEquals(0, Color.alpha(shown(edit.imageView).getPixel(100, 50)));
        // Row 5 lies 45 px above the stroke, outside the brush, so it stays blue.
        assertEquals(Color.BLUE, shown(edit.imageView).getPixel(100, 5));

        edit.findViewById(R.id.btn_save).performClick();
        Bitmap saved = BitmapFactory.decodeFile(Activity_EditImage.savedImagePath);
        // PNG is lossless, so the decoded file matches the shown image pixel for pixel.
        assertTrue(saved.sameAs(shown(edit.imageView)));
        Intent share = shadowOf(edit).getNextStartedActivity();
        assertEquals(Activity_ShareImage.class.getName(), share.getComponent().getClassName());
        Activity_ShareImage shareScreen = Robolectric.buildActivity(Activity_ShareImage.class, share).setup().get();
        assertTrue(shown(shareScreen.imageView).sameAs(saved));

        Activity_MyCreation creations = CropFlipTest.open(Activity_MyCreation.class);
        CreationAdapter adapter = (CreationAdapter) creations.recyclerView.getAdapter();
        // The creations screen lists the folder that saveImage wrote to, so the new file's name is
        // its first entry.
        assertEquals(new File(Activity_EditImage.savedImagePath).getName(), adapter.fileNames.get(0));
        assertTrue(shown((ImageView) creations.recyclerView.getChildAt(0)).sameAs(saved));
    }

    /** Bytes that the intent takes in a binder transaction, whose buffer holds 1 MB. */
    static int parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // dataSize is the number of bytes written, which is what the intent would take in the
        // transaction.
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    @Test
    public void aPhotoWhosePngPassesOneMegabyteGoesToTheEraserAndBackOutsideTheIntents() {
        int[] noise = new int[800 * 800];
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) {
            // The OR forces alpha to 255. Random colours barely compress, so the PNG stays far
            // over 1 MB, and the fixed seed makes every run the same.
            noise[i] = random.nextInt() | 0xFF000000;
        }
        Activity_RotateImage.sharedBitmap = Bitmap.createBitmap(noise, 800, 800, Bitmap.Config.ARGB_8888);
        Activity_EditImage edit = CropFlipTest.open(Activity_EditImage.class);
        Activity_EraseImage eraser = EraseTest.openEraser(edit);
        // Staying under 100,000 bytes shows that the image bytes are not in the request.
        assertTrue(parcelled(eraser.getIntent()) < 100_000);

        int width = eraser.editBitmap.getWidth(), middle = eraser.editBitmap.getHeight() / 2;
        // For an 800 x 800 image, this drags along row 400 through x 200, 400 and 600.
        EraseTest.drag(eraser, width / 4, middle, width / 2, middle, width * 3 / 4, middle);
        eraser.findViewById(R.id.shareBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent result = shadowOf(eraser).getResultIntent();
        assertTrue(parcelled(result) < 100_000);
        shadowOf(edit).receiveResult(eraser.getIntent(), 2, result);
        // The full 800 px width comes back, and the middle pixel is erased.
        assertEquals(800, shown(edit.imageView).getWidth());
        assertEquals(0, Color.alpha(shown(edit.imageView).getPixel(400, 400)));
    }

    @Test
    public void creationsSaysSoWhenTheFolderCanNotBeListed() throws Exception {
        // A plain file where the folder should be makes listing fail, because listing a
        // non-directory returns null.
        new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name)).createNewFile();
        Activity_MyCreation creations = CropFlipTest.open(Activity_MyCreation.class);
        assertEquals("No Creation are found", ShadowToast.getTextOfLatestToast());
        // Back then closes the screen.
        creations.findViewById(R.id.btn_back).performClick();
        assertTrue(creations.isFinishing());
    }
}
