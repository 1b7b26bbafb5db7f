/*
 * Stand-in for the ad service's view (no registry serves the ad SDK, and there is no ad network
 * here): a plain View with the members that AdSolarWindEngine calls. No ad ever arrives, so the
 * text colours, keywords and refresh interval have nothing to act on, and requestFreshAd tells
 * the listener that the request failed.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPrimaryTextColor(int color) {
	}

	public void setSecondaryTextColor(int color) {
	}

	public void setKeywords(String keywords) {
	}

	public void setRequestInterval(int seconds) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Always reports failure at once; the real AdView requests an ad from the ad network.
	 */
	public void requestFreshAd() {
		if(this.listener != null) {
			this.listener.onFailedToReceiveAd(this);
		}
	}

	public void cleanup() {
		this.listener = null;
	}
}
