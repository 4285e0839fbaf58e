// Stand-in for the AdMob SDK (play-services-ads, not served here): the banner size.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
