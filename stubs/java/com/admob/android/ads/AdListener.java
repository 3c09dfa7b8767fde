// Stand-in for the ad SDK's AdListener (com.admob.android.ads): the four callbacks the app
// implements. The stand-in AdView never calls them, as it fetches no ad.
package com.admob.android.ads;

public interface AdListener {

	void onFailedToReceiveAd(AdView adView);

	void onFailedToReceiveRefreshedAd(AdView adView);

	void onReceiveAd(AdView adView);

	void onReceiveRefreshedAd(AdView adView);
}
