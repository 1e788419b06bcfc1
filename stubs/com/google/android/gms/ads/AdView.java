/*
 * Stand-in for Google Mobile Ads' AdView: a plain stand-in that lets the app's layouts inflate. It
 * shows no ad and, holding no child, takes no space; the real ad service needs the maker's own keys and servers.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
