/*
 * Closes the AboutDialog it was built with when a dialog button routed to this listener is
 * clicked.
 */
package com.garlanix.livewallpaper.christmastree;

import android.content.DialogInterface;

class AboutDismissListener implements DialogInterface.OnClickListener {
	final AboutDialog dialog;

	AboutDismissListener(AboutDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		this.dialog.dismiss();
	}
}
