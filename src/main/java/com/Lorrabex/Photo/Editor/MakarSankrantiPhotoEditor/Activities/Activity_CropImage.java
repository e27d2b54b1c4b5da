/*
 * Lets the user crop the picture that the main screen left in Activity_Main.selectedBitmap, then
 * passes the result to Activity_RotateImage through the static croppedImage field. onCreate shows
 * a banner only when a network is reported, starts loading an interstitial, and wires the back and
 * next buttons. On next, an interstitial that is loaded and still valid brings up a non-cancelable
 * wait dialog. After the delay the crop is taken, the rotate screen starts, this screen finishes
 * and the ad is shown; in every other case the crop and navigation happen at once. onDestroy
 * releases both ad objects.
 */
package com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.isseiaoki.simplecropview.CropImageView;

import lal.adhish.gifprogressbar.GifView;

import unnamed.AdController;
import unnamed.BaseActivity;

public class Activity_CropImage extends BaseActivity {

    public CropImageView cropView;
    public AdView bannerAdView;
    public ImageView nextButton, backButton;
    public Intent intent;
    /**
     * Written just before Activity_RotateImage is started; being static, it outlives this
     * activity, which finishes right after.
     */
    public static Bitmap croppedImage;
    public LinearLayout bannerLayout;

    public AlertDialog adDialog;
    public InterstitialAd interstitialAd;

    public Activity_CropImage() {
        // The controller instance is not kept.
        new AdController(0.20, 20);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropimage);

        // The banner container is hidden when offline so no empty strip is left; loadBannerAd is
        // only called in the online branch.
        bannerLayout = (LinearLayout) findViewById(R.id.baannnerbottom);
        if (isOnline())
        {
            loadBannerAd();
            bannerLayout.setVisibility(View.VISIBLE);
        }
        else{
            bannerLayout.setVisibility(View.GONE);}


        //Load Interstitial Ad
        loadInterstitialAd();

        initViews();
        // initViews must run first, because cropView stays null until it is looked up; the source
        // is whatever bitmap Activity_Main stored last.
        cropView.setImageBitmap(Activity_Main.selectedBitmap);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                /** Here, we will check whether the Interstitial Ad is available or not
                 * and also Interstitial Ad loaded or not **/

                if(interstitialAd != null && interstitialAd.isAdLoaded()) {

                    /** An invalidated ad is not shown **/

                    if (interstitialAd.isAdInvalidated()) {
                        // An invalidated ad is skipped, so navigation happens straight away, as if
                        // no ad had loaded.
                        intent = new Intent(Activity_CropImage.this, Activity_RotateImage.class);
                        // getCroppedBitmap runs before startActivity, so croppedImage is filled by
                        // the time the rotate screen is created.
                        croppedImage = cropView.getCroppedBitmap();
                        startActivity(intent);
                        finish();
                    } else {
                        // The dialog is built non-cancelable, so a back press cannot close it
                        // during the wait.
                        showAdDialog();
                        // The dialog stays for 3000 ms before navigating, unless the activity is
                        // destroyed first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Dismissed before finish so the dialog is not left attached to
                                // the finishing activity.
                                adDialog.dismiss();

                                intent = new Intent(Activity_CropImage.this, Activity_RotateImage.class);
                                croppedImage = cropView.getCroppedBitmap();
                                startActivity(intent);
                                finish();
                                // The ad is shown after finish has been called; when it closes,
                                // onInterstitialDismissed starts loading a fresh one.
                                interstitialAd.show();
                            }
                        }, 3000);
                    }

                }else{
                    intent = new Intent(Activity_CropImage.this, Activity_RotateImage.class);
                    croppedImage = cropView.getCroppedBitmap();
                    startActivity(intent);
                    finish();
                }

            }
        });

    }

    public void initViews(){
        cropView = (CropImageView)findViewById(R.id.cropimg);
        nextButton = (ImageView)findViewById(R.id.btn_next);
        backButton = (ImageView)findViewById(R.id.btn_back);
    }


    @Override
    public void onBackPressed() {
        // Back just closes this screen, with no second-press confirmation like the one on the main
        // screen.
        finish();
    }

    @Override
    public void onDestroy() {
        // Both ads are destroyed before super.onDestroy; each null check covers an object that was
        // never created, such as the banner when offline.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }

        //To Destroy Interstitial Ad
        if (interstitialAd != null)
        {
            interstitialAd.destroy();
        }

        super.onDestroy();
    }

    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network; a network that is
        // still connecting also counts as online.
        if(netInfo != null && netInfo.isConnectedOrConnecting()){return true;
        }
        else return false;
    }

    public final void loadBannerAd() {
        // Built with the application context, the banner_fb placement string and the 50 dp banner
        // height.
        bannerAdView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);

        // Add the ad view to your activity layout
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        // Added to the layout before loadAd, so the ad has a place to render once it arrives.
        adContainer.addView(bannerAdView);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                // Load failures are only logged; nothing here hides the banner area afterwards.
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
        });
        bannerAdView.loadAd();
    }

    public final void loadInterstitialAd(){

        // loadAd completes asynchronously, so isAdLoaded stays false until the ad arrives; a tap
        // on next before then navigates without an ad.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));

        interstitialAd.setAdListener(new InterstitialAdListener() {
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

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading after each dismissal keeps an ad ready for a later navigation, even
                // though this activity has already called finish by then.
                interstitialAd.loadAd();
            }
        });

        interstitialAd.loadAd();

    }

    public void showAdDialog()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        // A null parent is passed because the dialog supplies the view's parent later; the lint
        // warning about it is suppressed.
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_ad, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        GifView gifView = (GifView) dialogView.findViewById(R.id.gifView);
        // The dialog's only content is the animated ad resource played by the GifView.
        gifView.setImageResource(R.mipmap.ad);
        adDialog = dialogBuilder.create();
        // A transparent window background removes the default dialog frame, so only the inflated
        // layout shows.
        adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adDialog.setCancelable(false);
        adDialog.show();
    }
}
