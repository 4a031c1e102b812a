package com.tormelin.auto.background.cut.lovefrmphotoeditor.start;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;

/**
 * Ad placement ids and the native banner loader shared by the screens.
 */
public class Utils {
    public static String fbPlacementIdFirst = "placement_first";
    private static final String fbPlacementIdNativeBanner = "placement_native_banner";

    /**
     * The layout stays hidden until an ad has loaded, so a failed load leaves no empty gap.
     */
    public void loadNativeBannerAd(Activity activity, final NativeAdLayout nativeAdLayout) {
        if (nativeAdLayout == null) {
            return;
        }
        nativeAdLayout.setVisibility(View.GONE);
        NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, fbPlacementIdNativeBanner);
        nativeBannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                nativeAdLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                nativeAdLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeBannerAd.loadAd();
    }
}
