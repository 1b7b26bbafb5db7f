/*
 * Stand-in for the ad service's listener (no registry serves the ad SDK): the four callbacks
 * that AdSolarWindEngine implements.
 */
package com.admob.android.ads;

public interface AdListener {
	void onFailedToReceiveAd(AdView view);

	void onFailedToReceiveRefreshedAd(AdView view);

	void onReceiveAd(AdView view);

	void onReceiveRefreshedAd(AdView view);
}
