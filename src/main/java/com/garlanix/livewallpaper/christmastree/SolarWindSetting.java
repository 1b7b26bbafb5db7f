/*
 * Loads the settings screen from R.xml.settings and answers every preference click with a dialog.
 * The key "about" gets an AboutDialog; any other key gets a Pro offer whose buttons get
 * SolarWindMarketListener and SolarWindNoOpListener.
 */
package com.garlanix.livewallpaper.christmastree;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * The wallpaper's settings: one entry offers the Pro version, the other shows the about dialog.
 */
public class SolarWindSetting extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
		// Comparing from the literal also copes with a preference that has no key, which then gets
		// the Pro dialog.
		if("about".equals(preference.getKey())) {
			new AboutDialog(this).show();
		}
		else {
			new AlertDialog.Builder(this)
					.setTitle(R.string.pro_title)
					.setMessage(R.string.pro_message)
					.setPositiveButton(R.string.pro_market, new SolarWindMarketListener(this))
					.setNegativeButton(R.string.pro_cancel, new SolarWindNoOpListener(this))
					.show();
		}

		// Returning true marks every click as handled, so the framework takes no further action,
		// such as opening a nested screen.
		return true;
	}
}
