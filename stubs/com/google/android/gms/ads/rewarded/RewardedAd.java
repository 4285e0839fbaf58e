// Stand-in for the AdMob SDK (play-services-ads, not served here): a rewarded ad, a type only.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
