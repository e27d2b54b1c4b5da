/*
 * Shows the bitmap left by Activity_CropImage, lets the user mirror it horizontally or vertically
 * any number of times, then moves on to Activity_EditImage. Each flip builds a new bitmap from
 * whatever the ImageView currently shows and stores it in the static sharedBitmap, which so holds
 * the latest result. The banner is loaded only when a network is available, while the interstitial
 * is requested on every create. Pressing next shows the interstitial after a three-second loading
 * dialog if one is ready and valid, otherwise it opens the editor at once; onDestroy releases both
 * ads.
 */
package com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import lal.adhish.gifprogressbar.GifView;

import unnamed.BaseActivity;

public class Activity_RotateImage extends BaseActivity {
    /**
     * Static, so the flipped image stays reachable through the class after this activity finishes.
     */
    public static Bitmap sharedBitmap = null;
    public Intent intent;
    public AlertDialog progressDialog;
    public LinearLayout bannerLayout;
    public AdView bannerAd;
    public InterstitialAd interstitialAd;
    public ImageView imageView, horizontalFlipButton, verticalFlipButton, backButton, nextButton;

    /**
     * Static accessor the anonymous listeners use to reach the interstitial field.
     */
    public static InterstitialAd getInterstitialAd(Activity_RotateImage activity_rotateImage) {
        return activity_rotateImage.interstitialAd;
    }

    /**
     * Scaling y by -1 mirrors across the horizontal centre line: in a 100x40 image the pixel in
     * row 0 ends up in row 39. createBitmap with the matrix returns a new, filtered bitmap of the
     * same size.
     */
    public Bitmap flipVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1f, -1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout.
     */
    public void initViews() {
        imageView = (ImageView) findViewById(R.id.crop_img);
        horizontalFlipButton = (ImageView) findViewById(R.id.horizontal_flip);
        verticalFlipButton = (ImageView) findViewById(R.id.vertical_flip);
        backButton = (ImageView) findViewById(R.id.btn_back);
        nextButton = (ImageView) findViewById(R.id.btn_next);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotateimage);

        bannerLayout = (LinearLayout) findViewById(R.id.baannnerbottom);
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }

        loadInterstitialAd();

        initViews();
        // The crop screen's result is copied before it is shown, so a next press without any flip
        // still passes the cropped image on.
        sharedBitmap = Activity_CropImage.croppedImage;
        imageView.setImageBitmap(Activity_RotateImage.sharedBitmap);
        verticalFlipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bitmap back from the ImageView rather than from sharedBitmap, so flips
                // stack: two vertical flips return the original orientation.
                sharedBitmap = flipVertical(((BitmapDrawable) imageView.getDrawable()).getBitmap());
                imageView.setImageBitmap(sharedBitmap);
            }
        });
        horizontalFlipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedBitmap = flipHorizontal(((BitmapDrawable) imageView.getDrawable()).getBitmap());
                imageView.setImageBitmap(sharedBitmap);
            }
        });


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes: a loaded, still valid ad goes through the dialog and the delay,
                // while an expired ad or no loaded ad opens the editor straight away.
                if (getInterstitialAd(Activity_RotateImage.this) != null && getInterstitialAd(Activity_RotateImage.this).isAdLoaded()) {
                    if (!getInterstitialAd(Activity_RotateImage.this).isAdInvalidated()) {

                        showLoadingDialog();
                        // handler posts to the UI thread, and onDestroy cancels the wait; the
                        // interstitial is shown last, after the edit screen has started and this
                        // one has finished.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // progressDialog was set by showLoadingDialog just before the
                                // delay was posted.
                                progressDialog.dismiss();
                                intent = new Intent(Activity_RotateImage.this, Activity_EditImage.class);
                                imageView.setImageBitmap(sharedBitmap);
                                startActivity(intent);
                                finish();
                                getInterstitialAd(Activity_RotateImage.this).show();
                            }
                        }, 3000);
                    } else {
                        // isAdInvalidated reports an ad that can no longer be shown, so it is
                        // skipped here.
                        intent = new Intent(Activity_RotateImage.this, Activity_EditImage.class);
                        imageView.setImageBitmap(sharedBitmap);
                        startActivity(intent);
                        finish();

                    }
                } else {
                    intent = new Intent(Activity_RotateImage.this, Activity_EditImage.class);
                    imageView.setImageBitmap(sharedBitmap);
                    startActivity(intent);
                    finish();
                }

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo netInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates a 50dp banner with the ad unit id from resources and adds it to banner_container;
     * load errors are only logged.
     */
    public final void loadBannerAd() {
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        AdListener bannerAdListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        bannerAd.setAdListener(bannerAdListener);
        bannerAd.loadAd();

    }

    public final void loadInterstitialAd() {
        // Built with the application context and the interstitial unit id from resources. Loading
        // starts at once even when offline, in which case onError just logs.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));

// Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Load the next ad once the current one is closed
                getInterstitialAd(Activity_RotateImage.this).loadAd();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }

    /**
     * The dialog is non-cancelable so back presses or outside taps can't close it during the
     * three-second wait. Its window background is cleared so only the inflated layout with the
     * animated image shows.
     */
    public void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_ad, null);
        builder.setView(view);
        builder.setCancelable(false);
        GifView loadingGifView = view.findViewById(R.id.gifView);
        loadingGifView.setImageResource(R.mipmap.ad);
        progressDialog = builder.create();
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    /**
     * Scaling x by -1 mirrors left to right: in a 100-pixel-wide image column 0 maps to column 99.
     */
    public Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1f, 1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
