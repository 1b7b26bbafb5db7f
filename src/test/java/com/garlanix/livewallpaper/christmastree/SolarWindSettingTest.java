/*
 * Drives SolarWindSetting's preference list by row position under Robolectric and checks the
 * dialog each row opens. Row 0 opens the Pro offer, whose positive button starts a market view and
 * whose negative button closes it. Row 1 opens the AboutDialog, which its positive button closes.
 * No path finishes the settings activity.
 */
package com.garlanix.livewallpaper.christmastree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SolarWindSettingTest {
	private static AlertDialog open(SolarWindSetting activity, int entry) {
		ListView list = activity.getListView();
		// Clicking a row reaches onPreferenceTreeClick as a tap would; the positions rely on the
		// settings XML listing the Pro entry before the about entry.
		list.performItemClick(list.getChildAt(entry), entry, entry);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs what the click posted, so callers can assert on the results
		// at once.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void entriesOpenTheProAndAboutDialogs() {
		SolarWindSetting activity = Robolectric.buildActivity(SolarWindSetting.class).setup().get();
		AlertDialog pro = open(activity, 0);
		assertEquals(activity.getText(R.string.pro_title), shadowOf(pro).getTitle());
		assertEquals(activity.getText(R.string.pro_message), shadowOf(pro).getMessage());
		click(pro, DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.developer.livewallpaper.solarwindpro", market.getDataString());
		assertFalse(activity.isFinishing());

		// Reopening gives a new dialog, since onPreferenceTreeClick builds one per click.
		pro = open(activity, 0);
		click(pro, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(pro.isShowing());
		// Null here holds because cancel starts nothing and getNextStartedActivity already took
		// the market intent off the queue above.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		AlertDialog about = open(activity, 1);
		// The about row must give the AboutDialog subclass, not a builder-made dialog.
		assertTrue(about instanceof AboutDialog);
		assertTrue(about.isShowing());
		assertEquals(activity.getText(R.string.about_message), shadowOf(about).getMessage());
		click(about, DialogInterface.BUTTON_POSITIVE);
		assertFalse(about.isShowing());
	}
}
