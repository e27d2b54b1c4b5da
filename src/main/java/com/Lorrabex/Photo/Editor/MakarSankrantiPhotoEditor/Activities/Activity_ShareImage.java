/*
 * Shows the image saved by Activity_EditImage and offers buttons that share it to specific apps,
 * share it to any app through a chooser, go home or go back. Every tap goes through onClick, which
 * first builds one ACTION_SEND intent carrying the image URI and a text line, then picks a target
 * by view id. On create, a rating dialog appears while the stored counter is still 0. Only a
 * five-star answer raises the counter and persists it, so later visits skip the dialog. The banner
 * is loaded only when online and released in onDestroy.
 */
package com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.Activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;

import unnamed.BaseActivity;
import unnamed.ImageLoader;
import unnamed.RatingDialog;

public class Activity_ShareImage extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public ImageView facebookButton;
    public ImageView homeButton;
    public ImageView instagramButton;
    public ImageView shareMoreButton;
    public ImageView twitterButton;
    public ImageView whatsappButton;
    /**
     * Mirrors the "counter" value in default SharedPreferences; 0 means no five-star rating has
     * been stored yet.
     */
    public int counter;
    public ImageView imageView;
    public LinearLayout bannerLayout;
    public SharedPreferences preferences;
    public AdView bannerAd;


    /**
     * Static bridge so the anonymous rating listener can reopen the dialog on this activity.
     */
    public static void promptRating(Activity_ShareImage activity) {
        activity.showRatingDialog();
    }

    public void loadImage() {
        imageView = findViewById(R.id.iv_Show_Image);
        // Loads from the static path Activity_EditImage.savedImagePath, so that path must be set
        // before this screen opens.
        ImageLoader.with(this).load(Activity_EditImage.savedImagePath).into(imageView);
    }

    @Override
    public void onClick(View view) {

        Uri imageUri;
        try {
            // The authority is the package name plus a fixed suffix and must match the provider
            // declared for the app. If getUriForFile throws, for example when the path isn't
            // covered by the provider's paths, a plain file URI is used instead.
            imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".my.package.name.provider", new File(Activity_EditImage.savedImagePath));
        } catch (Exception unused) {
            imageUri = Uri.fromFile(new File(Activity_EditImage.savedImagePath));
        }

        // The intent is built even for the back and home taps, which simply ignore it.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : " + getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        switch (view.getId()) {
            case R.id.iv_Back:
                finish();
                return;
            case R.id.iv_Hike:
                // setPackage limits the intent to one app. startActivity throws when that app
                // isn't installed, and the catch turns this into a toast.
                try {
                    intent.setPackage("com.twitter.android");
                    startActivity(intent);
                    return;
                } catch (Exception e) {

                    Toast.makeText(this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_Home:
                setResult(RESULT_OK);
                Intent intent2 = new Intent(getApplicationContext(), Activity_Main.class);
                // CLEAR_TOP reuses an existing Activity_Main in the task and closes the screens
                // above it, rather than stacking a new one.
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                finish();
                return;
            case R.id.iv_facebook:
                try {
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                    return;
                } catch (Exception e) {

                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_Share_More:
                // The chooser lists every app that accepts the image, with no package fixed.
                startActivity(Intent.createChooser(intent, "Share Image using"));
                return;
            case R.id.iv_instagram:
                try {
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                    return;
                } catch (Exception e) {

                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_whatsapp:
                try {
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                    return;
                } catch (Exception e) {

                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        bannerLayout = findViewById(R.id.baannnerbottom);
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }


        try {
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            counter = preferences.getInt("counter", 0);
            Log.e("#counter", String.valueOf(counter));

            // Only a stored 0 triggers the dialog; once a five-star answer has pushed it to 1, the
            // prompt no longer shows.
            if (counter == 0) {
                showRatingDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any Exception or Error while binding the buttons is caught and ignored, so the screen
        // still opens. loadImage runs at the end of this step, so it is skipped too if an earlier
        // lookup fails.
        try {
            setupClickListeners();
        } catch (Exception | Error unused) {

        }
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    public final void setupClickListeners() {
        homeButton = findViewById(R.id.iv_Home);
        backButton = findViewById(R.id.iv_Back);
        homeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        instagramButton = findViewById(R.id.iv_instagram);
        instagramButton.setOnClickListener(this);
        twitterButton = findViewById(R.id.iv_Hike);
        twitterButton.setOnClickListener(this);
        whatsappButton = findViewById(R.id.iv_whatsapp);
        whatsappButton.setOnClickListener(this);
        facebookButton = findViewById(R.id.iv_facebook);
        facebookButton.setOnClickListener(this);
        shareMoreButton = findViewById(R.id.iv_Share_More);
        shareMoreButton.setOnClickListener(this);
        loadImage();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo netInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    public final void loadBannerAd() {
        // This screen uses the taller 90dp banner size, unlike the 50dp banners elsewhere.
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_90);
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
    /**
     * getDrawable(int) on Context needs API 21, which the annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void showRatingDialog() {

        String app_package_name = getApplicationContext().getPackageName();
        final RatingDialog.Builder ratingBuilder = new RatingDialog.Builder(Activity_ShareImage.this);
        ratingBuilder.setIcon(getDrawable(R.drawable.rateus));
        // A colour resource id is passed, not a resolved colour value.
        ratingBuilder.setColor(R.color.yellow);
        ratingBuilder.setPlayStoreUrl("http://play.google.com/store/apps/details?id=" + app_package_name);
        ratingBuilder.setMessage("");
        ratingBuilder.setRatingListener(new RatingDialog.Builder.RatingListener() {
            @Override
            public void onRatingSelected(float rating, boolean thanksToCustomer) {
                Log.e("#feedback", "Feedback:" + rating);
                // Only exactly 5.0 is stored: counter goes from 0 to 1, and commit writes it
                // synchronously before returning, so the next visit's check in onCreate sees 1.
                if (rating == 5.0) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("counter", ++counter);
                    Log.e("#counter++", String.valueOf(counter));
                    editor.commit();
                } else {
                    // Anything below five stars shows the dialog again
                    promptRating(Activity_ShareImage.this);
                }
            }
        });

        ratingBuilder.build().show();
    }
}
