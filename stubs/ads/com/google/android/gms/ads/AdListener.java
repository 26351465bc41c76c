/*
 * Stand-in for Google Play services ads, which can't be had here: the listener's one called member.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
