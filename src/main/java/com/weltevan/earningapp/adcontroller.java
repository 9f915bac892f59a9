/*
 * Loads ads for a stored Context. banner starts a default request on an existing AdView. load
 * creates an interstitial bound to that context, starts it loading and returns it at once, before
 * loading completes.
 */
package com.weltevan.earningapp;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class adcontroller {
    Context context;

    public adcontroller(Context context) {
        this.context = context;
    }

    void banner(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    InterstitialAd load() {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }
}
