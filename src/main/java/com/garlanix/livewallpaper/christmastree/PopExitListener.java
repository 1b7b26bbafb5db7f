/*
 * Finishes the PopActivity it was built with when a dialog button routed to this listener is
 * clicked.
 */
package com.garlanix.livewallpaper.christmastree;

import android.content.DialogInterface;

class PopExitListener implements DialogInterface.OnClickListener {
	final PopActivity activity;

	PopExitListener(PopActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
