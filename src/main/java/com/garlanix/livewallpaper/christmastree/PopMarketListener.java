package com.garlanix.livewallpaper.christmastree;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class PopMarketListener implements DialogInterface.OnClickListener {
	final PopActivity activity;

	PopMarketListener(PopActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens the partner app's store page, then closes the activity. startActivity throws if
		// nothing handles VIEW.
		Uri uri = Uri.parse("market://details?id=com.partner.android.flux");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
