/*
 * Stand-in for Google Play services ads, which can't be had here: a view that the layouts inflate
 * and that shows no ad, so, like a view group with no children, takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
