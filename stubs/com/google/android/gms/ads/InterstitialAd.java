// Stand-in for the ad service's interstitial ad, used only as a field's type.
package com.google.android.gms.ads;

public class InterstitialAd {
}
