// Stand-in for Google's AdMob SDK (play-services-ads is not served here, and there is no ad network):
// a request never loads an ad, so isLoaded() stays false and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /**
     * Listener is ignored, so it is never called back.
     */
    public void setAdListener(AdListener adListener) {
    }
}
