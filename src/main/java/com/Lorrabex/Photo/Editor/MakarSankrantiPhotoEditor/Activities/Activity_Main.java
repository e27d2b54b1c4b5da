/*
 * Serves as the start screen: the user picks a gallery image or takes a camera photo, and
 * Activity_CropImage is started to crop it. A gallery image is scaled to the display, and either
 * picture is kept in the static selectedBitmap. A creation button opens Activity_MyCreation
 * through the same interstitial gate used for the crop screen. A loaded, valid ad brings a
 * non-cancelable wait dialog and, after 3000 ms, the next screen, finish and the ad; otherwise
 * navigation is immediate. onCreate also loads a native ad when online, asks for storage and
 * camera permissions, wires a rate button to the store listing and starts its pulse animation.
 */
package com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.Activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lal.adhish.gifprogressbar.GifView;

import unnamed.AdController;
import unnamed.BaseActivity;

public class Activity_Main extends BaseActivity {

    /**
     * Both request codes are told apart in onActivityResult; the permission request uses its own
     * code, 1.
     */
    private static final int PICK_IMAGE_REQUEST = 123;
    private static final int REQUEST_CAMERA = 12;

    public ImageView galleryButton, cameraButton, rateButton;
    public TextView title1, title2, title3;
    public Intent intent;
    public Uri imageUri;
    /**
     * Static so that Activity_CropImage can read it in its onCreate; it is overwritten by each
     * successful pick and cleared by a failed gallery decode.
     */
    public static Bitmap selectedBitmap;
    /**
     * Set by the first back press, so that the next press exits.
     */
    public boolean exitPending = false;
    public AlertDialog adDialog;

    /* --------------------Facebook Audience Ad-------------------- */
    public InterstitialAd interstitialAd;
    public LinearLayout nativeAdView;
    public NativeAd nativeAd;
    public LinearLayout adContainer;
    public LinearLayout bottomLayout;


    public Activity_Main() {
        // The controller instance is not kept.
        new AdController(0.20, 20);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The title and fullscreen settings come before setContentView, because
        // requestWindowFeature must be called before any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        //Load Native Ad
        bottomLayout=(LinearLayout)findViewById(R.id.bottom);
        // The bottom area is hidden when offline; loadNativeAd checks connectivity again on its
        // own.
        if(isOnline())
        {
           loadNativeAd();
            bottomLayout.setVisibility(View.VISIBLE);
        }
        else {bottomLayout.setVisibility(View.GONE);}


        //Load Interstitial Ad
        loadInterstitialAd();

        // The permission prompt does not block setup; the buttons are wired whatever the user
        // answers.
        requestPermissionsIfNeeded();
        // initViews must run before the typeface calls, which use the title fields it fills.
        initViews();
        // Each call loads the same font from the assets folder again.
        title1.setTypeface(Typeface.createFromAsset(getAssets(), "Comfortaa-Bold.ttf"));
        title2.setTypeface(Typeface.createFromAsset(getAssets(), "Comfortaa-Bold.ttf"));
        title3.setTypeface(Typeface.createFromAsset(getAssets(), "Comfortaa-Bold.ttf"));


        galleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_PICK with an image MIME type opens an image chooser, and the chosen
                // content URI comes back in data.getData().
                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intent = new Intent();
                // With no EXTRA_OUTPUT given, the camera app returns only a small preview bitmap
                // in the "data" extra.
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        });


        findViewById(R.id.creation).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(interstitialAd != null && interstitialAd.isAdLoaded()) {
                    // An invalidated ad is skipped and the creations screen opens straight away.
                    if (interstitialAd.isAdInvalidated()){
                        Intent intent = new Intent(Activity_Main.this, Activity_MyCreation.class);
                        startActivity(intent);
                        finish();
                    }else {
                        showAdDialog();
                        // After 3000 ms the dialog closes, the creations screen starts, this
                        // screen finishes and the ad is shown.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adDialog.dismiss();
                                Intent intent = new Intent(Activity_Main.this, Activity_MyCreation.class);
                                startActivity(intent);
                                finish();
                                interstitialAd.show();
                            }
                        }, 3000);
                    }

                }else{
                    // With no ad loaded, the app goes straight to the creations list.
                    Intent intent = new Intent(Activity_Main.this, Activity_MyCreation.class);
                    startActivity(intent);
                    finish();
                }

            }
        });


         /* start Rate Button data */

        rateButton = (ImageView)findViewById(R.id.rate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The market scheme opens this package's page in the store app.
                Uri uri = Uri.parse("market://details?id=" + v.getContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store out of the back stack, and MULTIPLE_TASK with
                // NEW_DOCUMENT opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // When no app handles the market scheme, the same listing opens over http in a
                    // browser.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + v.getContext().getPackageName())));
                }
            }
        });



    //Pulse the rate button
    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
    // Each holder gives only an end value of 1.2, so the view animates from its current scale of 1
    // up to 1.2. With REVERSE and INFINITE it grows for 310 ms, shrinks for 310 ms and repeats for
    // as long as the view exists.
    ObjectAnimator objectAnimator= ObjectAnimator.ofPropertyValuesHolder(rateButton, pvhX, pvhY);
    objectAnimator.setDuration(310);
    objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
    objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
    objectAnimator.start();

}

    public void initViews(){
        galleryButton = (ImageView)findViewById(R.id.gallery);
        cameraButton = (ImageView)findViewById(R.id.camera);
        title1=(TextView)findViewById(R.id.tit1);
        title2=(TextView)findViewById(R.id.tit2);
        title3=(TextView)findViewById(R.id.tit3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            // A canceled or failed result leaves selectedBitmap untouched and does not navigate.
            if (resultCode == RESULT_OK) {
                if (requestCode == PICK_IMAGE_REQUEST) {
                    if (resultCode == RESULT_OK) {
                        if (data != null && data.getData() != null) {

                            imageUri = data.getData();
                            try {
                                // getBitmap decodes the full image through the content resolver
                                // and throws IOException when the URI cannot be read.
                                selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                Display display = getWindowManager().getDefaultDisplay();
                                int screenWidth = display.getWidth();
                                int screenHeight = display.getHeight();
                                // Fits the longer side to the screen and keeps the aspect ratio. A
                                // 3000x4000 portrait photo on a 1080x1920 screen becomes
                                // 3000*1920/4000 = 1440 by 1920. A 4000x3000 landscape photo
                                // becomes 1080 by 3000*1080/4000 = 810. A square image takes the
                                // else branch; integer division drops any fraction.
                                if(selectedBitmap.getHeight()>selectedBitmap.getWidth()) {
                                    // The false flag turns off bitmap filtering, so scaling is
                                    // faster but rougher.
                                    selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap, selectedBitmap.getWidth() * screenHeight / selectedBitmap.getHeight(), screenHeight, false);
                                }else{
                                    selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap, screenWidth, selectedBitmap.getHeight() * screenWidth / selectedBitmap.getWidth(), false);

                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                selectedBitmap = null;
                            }
                        }
                    }
                } else if (requestCode == REQUEST_CAMERA) {
                    if (resultCode == RESULT_OK) {
                        if (data != null && data.getExtras() != null) {
                            Bundle bundle = data.getExtras();
                            // The camera thumbnail is used as is, without the screen-size scaling
                            // applied to gallery images.
                            selectedBitmap = (Bitmap) bundle.get("data");
                        }
                    }
                }

                // Reached for both request codes; a failed decode clears selectedBitmap, so an
                // earlier picture does not start the crop screen.
                if (selectedBitmap != null) {
                    // The same ad gate as the creation button, leading to Activity_CropImage
                    // instead.
                    if(interstitialAd != null && interstitialAd.isAdLoaded()){

                        if (interstitialAd.isAdInvalidated()){
                            intent = new Intent(Activity_Main.this, Activity_CropImage.class);
                            startActivity(intent);
                            finish();
                        }else{
                            showAdDialog();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adDialog.dismiss();
                                    // The application context only names the package for the
                                    // target component; startActivity is still called on this
                                    // activity.
                                    intent = new Intent(getApplicationContext(), Activity_CropImage.class);
                                    startActivity(intent);
                                    finish();
                                    interstitialAd.show();
                                }
                            }, 3000);
                        }

                    }else{
                        intent = new Intent(Activity_Main.this, Activity_CropImage.class);
                        startActivity(intent);
                        finish();
                    }
                }

            }
    }


    @Override
    public void onBackPressed() {
        // The first press only shows a hint and sets the flag.
        if (!exitPending) {
            Toast.makeText(this, "Please click Back again to exit", Toast.LENGTH_SHORT).show();
            exitPending = true;
        } else {
            // The default handling finishes this activity.
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null)
        {
            // The interstitial is released before super.onDestroy, and the null check covers the
            // case where it was never created.
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    public final void requestPermissionsIfNeeded() {
        // The check and prompt only run on versions above LOLLIPOP; older versions skip both.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && !hasPermissions())
            requestPermissions();
    }

    public final boolean hasPermissions() {
        // Both permissions must be granted; if either is missing, requestPermissions is called.
        int readResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return readResult == PackageManager.PERMISSION_GRANTED && cameraResult == PackageManager.PERMISSION_GRANTED;
    }

    public final void requestPermissions() {
        // The order of this array sets the order of grantResults: index 0 is write storage, index
        // 1 is the camera.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        // Request code 1 matches the case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 1: {
                // Both entries must be granted for the positive toast; the result only picks the
                // message, and nothing else changes.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission Denied.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // The same check as on the crop screen: null means no active network, and a connecting
        // network counts as online.
        if(netInfo != null && netInfo.isConnectedOrConnecting()){return true;
        }
        else return false;
    }

    public final void loadNativeAd()
    {
        LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);

        // When offline, the container is hidden and no NativeAd is created, so nativeAd stays
        // null.
        if (isOnline())
        {
            // Built with the activity context, whereas the interstitial uses the application
            // context.
            nativeAd = new NativeAd(Activity_Main.this, getResources().getString(R.string.native_fb));

            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("Native Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores callbacks for any ad other than the current nativeAd.
                    if ((nativeAd == null) || (nativeAd != ad)) {return;}
                    // Clears any earlier view registration before the new layout is registered
                    // below.
                    nativeAd.unregisterView();

                    adContainer = (LinearLayout) findViewById(R.id.native_ad_container);

                    LayoutInflater inflater= LayoutInflater.from(getApplicationContext());
                    // The container is passed so the inflated view gets matching layout params,
                    // but with attachToRoot false, so it is added by hand on the next line.
                    nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adContainer,false);
                    adContainer.addView(nativeAdView);

                    // Looked up across the whole activity, so this id must be present in the
                    // activity's layout or in the native layout just added.
                    LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
                    // Index 0 puts the AdChoices view first in its container.
                    adChoicesContainer.addView(adChoicesView, 0);

                    // Create native UI using the ad metadata.
                    AdIconView nativeAdIcon = (AdIconView) nativeAdView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);


                    // Set the Text.
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // INVISIBLE rather than GONE keeps the button's space in the layout when the
                    // ad has no call to action.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Create a list of clickable views
                    List<View> clickableViews = new ArrayList<>();
                    // Only the title and the call-to-action button are made clickable; the media
                    // and icon views are passed to the registration separately.
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);

                    // Register the Title and CTA button to listen for clicks.
                    nativeAd.registerViewForInteraction(
                            nativeAdView,
                            nativeAdMedia,
                            nativeAdIcon,
                            clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            });

            // The listener is set before loadAd, so the load result is not missed.
            nativeAd.loadAd();
        }

        else { nativeAdContainer.setVisibility(View.GONE); }
    }


    public final void loadInterstitialAd(){
        // Same setup as on the crop screen: the ad loads now, is reloaded after each dismissal,
        // and errors are only logged.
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
                interstitialAd.loadAd();
            }
        });
        interstitialAd.loadAd();

    }

    public void showAdDialog()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Activity_Main.this);
        LayoutInflater inflater = getLayoutInflater();
       // A null parent is passed because the dialog supplies the view's parent later.
       @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_ad, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        GifView gifView = (GifView) dialogView.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);
        adDialog = dialogBuilder.create();
        // A transparent background removes the default dialog frame around the GIF layout.
        adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adDialog.setCancelable(false);
        adDialog.show();
    }
}
