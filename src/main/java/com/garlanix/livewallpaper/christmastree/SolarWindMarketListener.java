package com.garlanix.livewallpaper.christmastree;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class SolarWindMarketListener implements DialogInterface.OnClickListener {
	final SolarWindSetting setting;

	SolarWindMarketListener(SolarWindSetting setting) {
		super();
		this.setting = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens the Pro version's store page. Unlike PopMarketListener, the settings screen
		// stays open.
		Uri uri = Uri.parse("market://details?id=com.developer.livewallpaper.solarwindpro");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		this.setting.startActivity(intent);
	}
}
