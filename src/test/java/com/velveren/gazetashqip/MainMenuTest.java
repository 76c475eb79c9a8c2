/*
 * Robolectric tests of MainActivity's options menu. Each menu item is clicked and the intent it
 * starts is inspected. The preferences screen is checked to store the external-reader choice and
 * to show it again when reopened. The about dialog is checked to close only through its button.
 * The store links are checked to fall back to web pages when nothing handles the store scheme, and
 * contact is checked to open an email chooser.
 */
package com.velveren.gazetashqip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * JUnit makes a new instance of the test class for each test, so every test starts with its
	 * own activity.
	 */
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	/**
	 * Clicks the menu item and returns the intent it started, taken off the shadow's queue.
	 */
	private Intent choose(int item) {
		shadowOf(activity).clickMenuItem(item);
		return shadowOf(activity).getNextStartedActivity();
	}

	private PreferencatActivity preferences() {
		Intent intent = choose(R.id.action_preferenze);
		assertEquals(PreferencatActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PreferencatActivity.class, intent).setup().get();
	}

	@Test
	public void preferencesShowAndStoreTheExternalReaderChoice() {
		PreferencatActivity screen = preferences();
		assertEquals(activity.getString(R.string.titolo_preferenze), screen.getSupportActionBar().getTitle());
		assertEquals(activity.getString(R.string.desc_preferenze), screen.getSupportActionBar().getSubtitle());
		CheckBox checkbox = (CheckBox) screen.findViewById(R.id.checkbox_el);
		// Unchecked at first because the test starts with no stored preference.
		assertFalse(checkbox.isChecked());
		checkbox.performClick();
		// The click alone writes "pref_player" to the "gazetashqip" preferences, without any save
		// step.
		assertTrue(activity.getSharedPreferences("gazetashqip", Context.MODE_PRIVATE).getBoolean("pref_player", false));
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue(screen.isFinishing());

		// A second, separate preferences screen shows the stored choice again.
		assertTrue(((CheckBox) preferences().findViewById(R.id.checkbox_el)).isChecked());
	}

	@Test
	public void aboutDialogClosesOnlyByItsButton() {
		shadowOf(activity).clickMenuItem(R.id.action_about);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.main_about_title), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.main_about_txt), shadowOf(dialog).getMessage());
		// Neither Back nor a touch outside the dialog is expected to close it; only the positive
		// button does.
		dialog.onBackPressed();
		dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void moreAppsAndRateOpenTheStoreOrElseItsWebPages() {
		// Without activity checking, Robolectric accepts any intent, so the store-scheme URIs are
		// the ones started.
		assertEquals("market://search?q=com.velveren&c=apps", choose(R.id.action_altro).getDataString());
		assertEquals("market://details?id=com.velveren.gazetashqip", choose(R.id.action_vota).getDataString());

		// No store app here; a browser takes web pages.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("web.browser", "web.browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		// The browser must be added as an activity before an intent filter can be attached to it.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
		assertEquals("http://play.google.com/store/search?q=com.velveren&c=apps", choose(R.id.action_altro).getDataString());
		assertEquals("http://play.google.com/store/apps/details?id=com.velveren.gazetashqip", choose(R.id.action_vota).getDataString());
	}

	@Test
	public void contactOffersAnEmailChooser() {
		// The contact item starts a chooser whose inner intent is a send with the address, subject
		// and text already filled in.
		Intent chooser = choose(R.id.action_kontakt);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.email_send), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] {"support@contact.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(activity.getString(R.string.email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.email_txt), email.getStringExtra(Intent.EXTRA_TEXT));
	}
}
