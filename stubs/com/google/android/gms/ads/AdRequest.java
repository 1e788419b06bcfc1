/*
 * Stand-in for Google Mobile Ads' AdRequest: a plain stand-in that lets the app's code run. The
 * real ad service needs the maker's own keys and servers.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {}

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
