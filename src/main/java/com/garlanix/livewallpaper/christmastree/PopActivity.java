/*
 * Shows a two-button dialog from string resources on create. PopMarketListener and PopExitListener
 * each get this activity, and either button ends by finishing it.
 */
package com.garlanix.livewallpaper.christmastree;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * The launcher entry: a dialog that points the user to the partner app, or closes.
 */
public class PopActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setTitle(R.string.pop_title)
				.setMessage(R.string.pop_message)
				.setPositiveButton(R.string.pop_market, new PopMarketListener(this))
				.setNegativeButton(R.string.pop_exit, new PopExitListener(this))
				.show();
	}
}
