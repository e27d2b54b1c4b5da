/*
 * Holds one editable bitmap, shows it, hands it to the eraser and back, and writes it to storage.
 * Images move between screens through static fields rather than intent extras: onCreate reads
 * Activity_RotateImage.sharedBitmap, the Erase button fills Activity_EraseImage.imageBytes,
 * onActivityResult reads Activity_EraseImage.resultBytes, and saveImage sets savedImagePath for
 * the share screen. Both writes made here come before the startActivity calls whose screens read
 * them.
 */
package com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.BaseActivity;

/**
 * Shows the flipped image, sends it to Activity_EraseImage and shows what comes back, and saves it
 * as a PNG into the creations folder before opening Activity_ShareImage.
 */
public class Activity_EditImage extends BaseActivity {
    /**
     * Request code of the eraser; it answers with result code 2 and the PNG bytes in its
     * resultBytes.
     */
    private static final int REQUEST_ERASE = 1;

    /**
     * The last saved file, read by Activity_ShareImage.
     */
    public static String savedImagePath;
    /**
     * The bitmap on screen and the one that gets saved. It starts as the very object in
     * Activity_RotateImage.sharedBitmap, not a copy, and is replaced by a newly decoded bitmap
     * after each accepted eraser result.
     */
    public Bitmap editedBitmap;
    public ImageView imageView, backButton, eraseButton, saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editimage);
        initViews();
        editedBitmap = Activity_RotateImage.sharedBitmap;
        imageView.setImageBitmap(editedBitmap);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        eraseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG keeps every pixel and its alpha, so pixels the eraser made transparent
                // survive the round trip; PNG ignores the quality value of 100.
                editedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Intent intent = new Intent(Activity_EditImage.this, Activity_EraseImage.class);
                // The bytes go through a static field rather than the intent, so even a PNG over a
                // megabyte stays out of the binder transaction; EditTest checks that the request
                // parcels to under 100,000 bytes. The field must be set before the eraser starts.
                Activity_EraseImage.imageBytes = stream.toByteArray();
                startActivityForResult(intent, REQUEST_ERASE);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saving runs first so that savedImagePath names the new file when the share
                // screen reads it. If the write throws, the share screen still opens, and the
                // field keeps the previous path, or null if nothing has been saved yet.
                saveImage();
                startActivity(new Intent(Activity_EditImage.this, Activity_ShareImage.class));
            }
        });
    }

    public void initViews() {
        imageView = (ImageView) findViewById(R.id.edit_img);
        backButton = (ImageView) findViewById(R.id.btn_back);
        eraseButton = (ImageView) findViewById(R.id.btn_erase);
        saveButton = (ImageView) findViewById(R.id.btn_save);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as the eraser being closed with back, keeps the current image.
        // data is only checked for null; the image itself is read from the static field.
        if (requestCode == REQUEST_ERASE && resultCode == 2 && data != null) {
            byte[] bytes = Activity_EraseImage.resultBytes;
            // Because editedBitmap is replaced, a later erase starts from the erased image and a
            // save writes it.
            editedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            imageView.setImageBitmap(editedBitmap);
        }
    }

    /**
     * Writes the image into <external storage>/<app_name>/, the folder Activity_MyCreation lists.
     */
    public void saveImage() {
        // mkdirs returns false when the folder already exists; that result is ignored, and the
        // write below decides whether saving succeeds.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
        folder.mkdirs();
        // The millisecond timestamp gives saves made at different milliseconds different names, so
        // they never overwrite each other.
        File file = new File(folder, "Image_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            editedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // Set only after the stream has been written and closed.
            savedImagePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
