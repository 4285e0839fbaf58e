// Stand-in for the AdMob SDK (play-services-ads, not served here): there is no ad server, so
// every load fails with "no fill" and no interstitial ever exists.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        // Calls back before load returns, unlike AdMob, which answers asynchronously.
        loadCallback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL,
                "No ad to show for " + adUnitId, "com.google.android.gms.ads"));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
