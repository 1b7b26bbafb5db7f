/*
 * Checks PopActivity's dialog under Robolectric. The positive button starts a market view intent
 * and finishes the activity; on a second, fresh activity, the negative button only finishes it.
 */
package com.garlanix.livewallpaper.christmastree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PopActivityTest {
	@Test
	public void dialogOpensThePartnerAppThenClosesOrJustCloses() {
		PopActivity activity = Robolectric.buildActivity(PopActivity.class).setup().get();
		// setup runs onCreate, so the latest dialog is the one onCreate showed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getText(R.string.pop_title), shadowOf(dialog).getTitle());
		assertEquals(activity.getText(R.string.pop_message), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs any work the click posted to the main looper before the assertions look at its
		// effects.
		ShadowLooper.idleMainLooper();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.partner.android.flux", market.getDataString());
		assertTrue(activity.isFinishing());

		// A new activity is needed, because the first one is already finishing and its dialog has
		// been used.
		PopActivity second = Robolectric.buildActivity(PopActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Null means the exit button started nothing.
		assertNull(shadowOf(second).getNextStartedActivity());
		assertTrue(second.isFinishing());
	}
}
