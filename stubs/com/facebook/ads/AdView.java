// Stand-in for the Audience Network ad SDK, which can not be had here: no ad ever fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        // No banner ever fills, so it takes no room.
        setVisibility(GONE);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Always reports no fill, unlike the real SDK.
        listener.onError(this, AdError.NO_FILL);
    }

    public void destroy() {
    }
}
