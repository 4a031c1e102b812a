// Stand-in for the Facebook Audience Network ads SDK, which this build does not have.
// It never fills: every load reports NO_FILL and no ad is ever shown.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd implements Ad {
    private AdListener listener;

    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (this.listener != null) {
            this.listener.onError(this, AdError.NO_FILL);
        }
    }
}
