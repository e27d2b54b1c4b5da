package com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class YourApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        //To initialize the SDK and start loading ads, call AudienceNetworkAds.initialize().
        AudienceNetworkAds.initialize(this);

        // The Audience Network SDK runs some work in a separate process that also creates this
        // Application; setup after this check is skipped there.
        if (AudienceNetworkAds.isInAdsProcess(this)) {
            // No further setup for the Audience Network ad process.
            return;
        }
    }
}
