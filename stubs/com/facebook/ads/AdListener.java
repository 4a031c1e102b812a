// Stand-in for the Facebook Audience Network ads SDK, which this build does not have.
// It never fills: every load reports NO_FILL and no ad is ever shown.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
