// Stand-in for Google's AdMob SDK (play-services-ads is not served here, and there is no ad network).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
