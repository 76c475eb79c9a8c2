/*
 * Robolectric tests of the archive tab and of opening papers that are already downloaded. Each
 * test serves a folder of generated PDFs through the harness, starts MainActivity, and drives both
 * today's grid and the archive list. They check which intent a tap starts, depending on the
 * "pref_player" preference and on whether any app can handle a PDF. They also check what the
 * archive lists or its empty text, and that the long-press dialog either opens the paper or
 * deletes it, and that the grid notices the deletion.
 */
package com.velveren.gazetashqip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velveren.gazetashqip.fragment.ArkiviFragment;
import com.velveren.gazetashqip.fragment.GazetatSotFragment;
import com.velveren.gazetashqip.utils.Utils;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArkiviTest extends AppHarness {

	/**
	 * The copy of Alfa in the archive directory, which every tap is expected to open.
	 */
	private File archived;
	private MainActivity activity;
	private GridView grid;
	private ListView archive;

	/** Today's paper Alfa served and already downloaded into the archive. */
	private void startWithAlfaDownloaded() throws Exception {
		File papers = tmp.newFolder();
		pdf(new File(papers, "Alfa.pdf"), 1);
		// An archive file is named title, dot, today's date from Utils.getDataSot, then ".pdf".
		// This is why the grid counts Alfa as already downloaded.
		archived = pdf(new File(Utils.getArkiviDir(), "Alfa." + Utils.getDataSot() + ".pdf"), 1);
		startFeed(papers, 0);
		activity = startMain();
		grid = (GridView) tab(activity, GazetatSotFragment.class).findViewById(R.id.list);
		archive = (ListView) tab(activity, ArkiviFragment.class).findViewById(R.id.list);
		// The grid gets its row only after the feed has been fetched in the background.
		waitFor(() -> grid.getChildCount() == 1);
	}

	private Intent open(AdapterView<?> list) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
		// intent started by its own click.
		list.performItemClick(list.getChildAt(0), 0, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	private void assertReader(Intent intent) {
		assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
		// The reader gets the absolute path of the archived file, not of the file the feed serves.
		assertEquals(archived.getAbsolutePath(), intent.getStringExtra("path"));
	}

	@Test
	public void downloadedPaperOpensInTheReaderOrAnotherApp() throws Exception {
		startWithAlfaDownloaded();
		for (AdapterView<?> list : new AdapterView<?>[] {grid, archive})
			assertReader(open(list));

		// commit writes the preference synchronously, so the very next click already reads it as
		// true.
		activity.getSharedPreferences("gazetashqip", Context.MODE_PRIVATE).edit().putBoolean("pref_player", true).commit();
		for (AdapterView<?> list : new AdapterView<?>[] {grid, archive}) {
			Intent view = open(list);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("application/pdf", view.getType());
			assertEquals(Uri.fromFile(archived), view.getData());
		}

		// With checkActivities on, an intent that no activity resolves makes startActivity fail,
		// and nothing here handles a PDF view. The app is expected to fall back to its own reader
		// and show a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (AdapterView<?> list : new AdapterView<?>[] {grid, archive}) {
			assertReader(open(list));
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Nuk keni nje lexues te jashtem"));
			// The toast is reset so the check for the second list cannot pass on the toast left by
			// the first.
			ShadowToast.reset();
		}
	}

	@Test
	public void archiveListsItsPapersOrItsEmptyText() throws Exception {
		activity = startMain();
		View arkivi = tab(activity, ArkiviFragment.class);
		archive = (ListView) arkivi.findViewById(R.id.list);
		TextView empty = (TextView) arkivi.findViewById(R.id.txt_bosh);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(activity.getString(R.string.arkivi_bosh), empty.getText().toString());

		// The date in the file name is expected to show with slashes in the row; the dot-prefixed
		// file must not be listed.
		pdf(new File(Utils.getArkiviDir(), "Alfa.17_12_2026.pdf"), 1);
		pdf(new File(Utils.getArkiviDir(), ".fshehur.pdf"), 1);
		// Called so that whatever getArkiviDirTemp sets up is present too when the count of 1 is
		// checked.
		Utils.getArkiviDirTemp();
		Utils.sendRefreshIntent(activity);
		// Runs the refresh broadcast and the reload it triggers, which both happen on the main
		// looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(1, archive.getAdapter().getCount());
		View row = archive.getAdapter().getView(0, null, archive);
		assertEquals("Alfa", ((TextView) row.findViewById(R.id.txt)).getText().toString());
		assertEquals("17/12/2026", ((TextView) row.findViewById(R.id.datax)).getText().toString());
	}

	/**
	 * Presses and holds the list's first row, then returns the newest dialog.
	 */
	private AlertDialog longPress() {
		View row = archive.getChildAt(0);
		// The centre of the row, given in the list's own coordinates, because the events are sent
		// to the list.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		archive.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moving the main looper on by twice the long-press timeout lets the pending long-press
		// callback run before the finger is lifted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
		archive.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void longPressReadsOrDeletesThePaper() throws Exception {
		startWithAlfaDownloaded();
		AlertDialog dialog = longPress();
		// The long press must not also count as a tap on the item.
		assertNull("a long press opens no paper", shadowOf(activity).getNextStartedActivity());
		assertEquals("Lexoje", shadowOf(dialog).getItems()[0]);
		assertEquals("Eliminoje", shadowOf(dialog).getItems()[1]);
		shadowOf(dialog).clickOnItem(0);
		assertReader(shadowOf(activity).getNextStartedActivity());

		// The second entry deletes the file. Idling lets the deletion, its toast and the refresh
		// of both tabs run before the checks.
		shadowOf(longPress()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(archived.exists());
		assertEquals("Gazeta u fshi me sukses", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, tab(activity, ArkiviFragment.class).findViewById(R.id.txt_bosh).getVisibility());
		// Once its archived copy is gone, the grid row shows the download icon again.
		assertEquals(R.drawable.shkarko, icon(grid.getChildAt(0)));
	}
}
