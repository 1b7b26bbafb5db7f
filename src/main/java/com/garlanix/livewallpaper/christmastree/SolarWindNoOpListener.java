/*
 * A dialog click listener whose onClick does nothing, for a button that needs no action of its
 * own.
 */
package com.garlanix.livewallpaper.christmastree;

import android.content.DialogInterface;

class SolarWindNoOpListener implements DialogInterface.OnClickListener {
	final SolarWindSetting setting;

	SolarWindNoOpListener(SolarWindSetting setting) {
		super();
		this.setting = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
