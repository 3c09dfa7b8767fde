// Stand-in for the ad SDK's SimpleAdListener (com.admob.android.ads): an AdListener that does
// nothing, for subclasses that override only what they need.
package com.admob.android.ads;

public class SimpleAdListener implements AdListener {

	public void onFailedToReceiveAd(AdView adView) {
	}

	public void onFailedToReceiveRefreshedAd(AdView adView) {
	}

	public void onReceiveAd(AdView adView) {
	}

	public void onReceiveRefreshedAd(AdView adView) {
	}
}
