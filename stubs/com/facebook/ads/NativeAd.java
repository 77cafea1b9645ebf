// Stand-in for the Audience Network SDK (an ad service, not rebuilt): only what the app calls.
// loadAd() reports a loaded ad at once, with placeholder texts; nothing is fetched or tracked.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onAdLoaded(this);
    }

    public void unregisterView() {
    }

    public void destroy() {
        listener = null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
    }

    public String getAdvertiserName() {
        return "Sample advertiser";
    }

    public String getAdBodyText() {
        return "Sample ad text";
    }

    public String getAdSocialContext() {
        return "Sample social context";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }
}
