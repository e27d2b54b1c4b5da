/*
 * Lists the images saved in a folder on external storage named after the app_name string, showing
 * them in a one-column RecyclerView. A bottom banner ad appears only when a network is up.
 * onCreate inflates the layout, decides on the banner, makes sure the folder exists, reads its
 * file names and hands them with the folder path to CreationAdapter. The banner AdView is kept in
 * a field so onDestroy can release it; it stays null offline because loadBannerAd never ran.
 */
package com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.Activities;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.CreationAdapter;

public class Activity_MyCreation extends BaseActivity {
    public LinearLayout bannerLayout;
    public AdView adView;
    public RecyclerView recyclerView;
    public ImageView backButton;

    /**
     * Returns true when the active network is connected or still connecting. With no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo netInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creatrion);
        bannerLayout = findViewById(R.id.baannnerbottom);
        // The banner container is hidden offline so no empty strip is left at the bottom.
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }


        recyclerView = findViewById(R.id.recycler);
        backButton = findViewById(R.id.btn_back);

        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String imagename = getResources().getString(R.string.app_name);
        File file = new File(root + "/" + imagename);
        // mkdir creates the folder on first run; if it already exists the call just returns false,
        // which is ignored.
        file.mkdir();
        Log.e("dir", "===" + file);
        ArrayList<String> traversedList = new ArrayList<>();
        // list() gives bare file names, not paths, and null when the folder can't be read as a
        // directory. That case shows a toast and leaves the list empty, so the adapter still gets
        // a non-null list.
        String[] paths = file.list();

        if (paths == null) {
            Toast.makeText(this, "No Creation are found", Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < paths.length; i++) {
                traversedList.add(paths[i]);
            }
        }
        Log.e("hiii", "------------- ? " + file.canRead());

        // The adapter receives the folder's absolute path alongside the names, so it can join them
        // into full file paths.
        CreationAdapter myCreationAdapter = new CreationAdapter(this, traversedList, file.getAbsolutePath());
        // A span count of 1 makes the grid a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);

        recyclerView.setAdapter(myCreationAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // adView is null when the banner was skipped offline, hence the check.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Creates a 50dp banner with the ad unit id from resources, adds it to banner_container and
     * starts loading; load errors are only logged.
     */
    public final void loadBannerAd() {
        adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        AdListener adListener = new AdListener() {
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
        adView.setAdListener(adListener);
        adView.loadAd();


    }
}
