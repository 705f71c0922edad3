// Stand-in for Google's AdMob SDK (play-services-ads is not served here, and there is no ad network).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing, unlike the SDK's initialization.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
