/*
 * Builds an about dialog from string resources and passes the dialog itself to
 * AboutDismissListener for the positive button.
 */
package com.garlanix.livewallpaper.christmastree;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The about text, with one button that closes it.
 */
class AboutDialog extends AlertDialog {
	AboutDialog(Context context) {
		super(context);
		setTitle(R.string.about_title);
		setMessage(context.getText(R.string.about_message));
		setButton(BUTTON_POSITIVE, context.getText(R.string.about_ok), new AboutDismissListener(this));
	}
}
