// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): a plain
// stand-in that lets the code run; the real service needs the maker's own keys and servers.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
