// Stand-in for Google's AdMob SDK (play-services-ads is not served here, and there is no ad network).
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
