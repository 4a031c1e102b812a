// Stand-in for the Facebook Audience Network ads SDK, which this build does not have.
// It never fills: every load reports NO_FILL and no ad is ever shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (this.listener != null) {
            this.listener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Drops the listener, so the ad no longer holds the screen that made it. */
    public void destroy() {
        this.listener = null;
    }

    /** Nothing has loaded, so there is nothing to show. */
    public boolean show() {
        return false;
    }
}
