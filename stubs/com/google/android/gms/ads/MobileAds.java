/*
 * Stand-in for Google Mobile Ads' MobileAds: a plain stand-in that lets the app's code run. The
 * real ad service needs the maker's own keys and servers.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context) {
    }
}
