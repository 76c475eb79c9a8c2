/*
 * Robolectric tests of today's tab. They cover the grid built from a served folder (PDFs, text
 * descriptions, cover images and HTML pages) and its column count in portrait and landscape. They
 * also cover the messages shown for no network, an unreachable feed, an empty list and an object
 * answer, and they check that unsafe titles are dropped. Finally they check that a tap downloads a
 * paper into the archive or opens a web paper in WebviewActivity. The feed is reached through the
 * harness's proxy settings, so the app's own request URLs end up at a local server.
 */
package com.velveren.gazetashqip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velveren.gazetashqip.fragment.ArkiviFragment;
import com.velveren.gazetashqip.fragment.GazetatSotFragment;
import com.velveren.gazetashqip.model.GazetaData;
import com.velveren.gazetashqip.utils.Utils;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GazetatSotTest extends AppHarness {

	/**
	 * The text of the TextView with that id inside a grid row.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void gridShowsTodaysPapersWithCoversAndIcons() throws Exception {
		File papers = tmp.newFolder();
		// Alfa comes with a PDF, a .txt description and a .png cover. Beta has a PDF and a copy
		// already archived for today. Gama is only an HTML page. So the expected icons are
		// download for Alfa, offline for Beta and online for Gama.
		pdf(new File(papers, "Alfa.pdf"), 1);
		Files.writeString(new File(papers, "Alfa.txt").toPath(), "E para");
		Files.copy(new File("stubs/sample/Lajmi i Dites.png").toPath(), new File(papers, "Alfa.png").toPath());
		pdf(new File(papers, "Beta.pdf"), 1);
		Files.writeString(new File(papers, "Gama.html").toPath(), "<p>Gama</p>");
		pdf(new File(Utils.getArkiviDir(), "Beta." + Utils.getDataSot() + ".pdf"), 1);
		startFeed(papers, 0);

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		GridView grid = (GridView) tab(activity, GazetatSotFragment.class).findViewById(R.id.list);
		// The cover arrives after the rows do, so the wait also covers the first row's image.
		waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() == 3
				&& ((ImageView) grid.getChildAt(0).findViewById(R.id.foto)).getDrawable() != null);

		assertEquals("Alfa", text(grid.getChildAt(0), R.id.titulli));
		assertEquals("E para", text(grid.getChildAt(0), R.id.pershkrimi));
		assertEquals(R.drawable.shkarko, icon(grid.getChildAt(0)));
		assertEquals(R.drawable.offline, icon(grid.getChildAt(1)));
		assertEquals("Gama", text(grid.getChildAt(2), R.id.titulli));
		assertEquals(R.drawable.online, icon(grid.getChildAt(2)));
		assertEquals(2, grid.getNumColumns());

		// Adding the land qualifier and recreating the activity checks that the grid goes from 2
		// columns to 4.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, grid.getNumColumns());
	}

	@Test
	public void feedTroubleShowsItsMessageAndATapTriesAgain() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, the tab is expected to open with the no-connection message.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		int port;
		// Takes a free port and closes it again, so nothing listens there: requests through the
		// proxy fail with the network restored. Later the feed is started on that same port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		proxy(port);

		View sot = tab(startMain(), GazetatSotFragment.class);
		TextView message = (TextView) sot.findViewById(R.id.txt_bosh);
		GridView grid = (GridView) sot.findViewById(R.id.list);
		assertTrue(message.getText().toString().startsWith("Nuk keni nje lidhje internet"));

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// A tap on the message tries again. This time the network is there but the proxy is not,
		// so the message changes to the loading error and the grid stays hidden.
		message.performClick();
		waitFor(() -> message.getVisibility() == View.VISIBLE);
		assertTrue(message.getText().toString().startsWith("Gabim ne akrikimin e gazetave"));
		assertEquals(View.GONE, grid.getVisibility());

		File papers = tmp.newFolder();
		pdf(new File(papers, "Alfa.pdf"), 1);
		// The same port as the proxy, so the next tap reaches the feed without pointing the app
		// anywhere else.
		startFeed(papers, port);
		message.performClick();
		waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() == 1);
		assertEquals(View.GONE, message.getVisibility());
	}

	@Test
	public void emptyListShowsTheErrorAnObjectTheEmptyViewAndPapersLeavingTheArchiveAreSkipped() throws Exception {
		// A folder with no papers gives an empty list, which is expected to show the loading
		// error.
		startFeed(tmp.newFolder(), 0);
		View sot = tab(startMain(), GazetatSotFragment.class);
		TextView message = (TextView) sot.findViewById(R.id.txt_bosh);
		waitFor(() -> message.getVisibility() == View.VISIBLE);
		assertTrue(message.getText().toString().startsWith("Gabim ne akrikimin e gazetave"));

		// The stand-in answers an object for a folder it can't read.
		startFeed(new File(tmp.getRoot(), "mungon"), 0);
		View objectSot = tab(startMain(), GazetatSotFragment.class);
		TextView empty = (TextView) objectSot.findViewById(R.id.txt_bosh);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		// An object answer leaves an empty message in the empty view, with the list and the
		// progress bar hidden.
		assertEquals("", empty.getText().toString());
		assertEquals(View.GONE, objectSot.findViewById(R.id.list).getVisibility());
		assertEquals(View.GONE, objectSot.findViewById(R.id.progressBar).getVisibility());

		stopFeed();
		HttpServer feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		feed.createContext("/", exchange -> {
			// Two papers: the one whose title climbs out through "../" is expected to be dropped,
			// so only Brenda reaches the grid.
			byte[] body = ("[" + paper("../../jashte") + "," + paper("Brenda") + "]").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		feed.start();
		proxy(feed.getAddress().getPort());
		GridView grid = (GridView) tab(startMain(), GazetatSotFragment.class).findViewById(R.id.list);
		waitFor(() -> grid.getVisibility() == View.VISIBLE);
		// Stopped only after the grid is visible, because the app reads the feed in the
		// background.
		feed.stop(0);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("Brenda", ((GazetaData) grid.getAdapter().getItem(0)).getTitulli());
	}

	/**
	 * One paper as JSON, with the given title, an empty description and web URL, and web set to
	 * false, so it counts as a PDF paper.
	 */
	private static String paper(String title) {
		return "{\"titulli\":\"" + title + "\",\"pershkrimi\":\"\",\"foto_url\":\"http://f.example/x.png\","
				+ "\"download_url\":\"http://f.example/x.pdf\",\"web_url\":\"\",\"web\":false}";
	}

	@Test
	public void tapDownloadsThePaperIntoTheArchive() throws Exception {
		File papers = tmp.newFolder();
		// Three pages make the served file big enough that the byte comparison below checks more
		// than a header.
		File served = pdf(new File(papers, "Alfa.pdf"), 3);
		startFeed(papers, 0);
		MainActivity activity = startMain();
		GridView grid = (GridView) tab(activity, GazetatSotFragment.class).findViewById(R.id.list);
		waitFor(() -> grid.getChildCount() == 1);

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		File archived = new File(Utils.getArkiviDir(), "Alfa." + Utils.getDataSot() + ".pdf");
		// Waits for both the file and the offline icon, since the grid changes its icon only after
		// the download has finished.
		waitFor(() -> archived.exists() && icon(grid.getChildAt(0)) == R.drawable.offline);
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(archived.toPath()));
		// The download leaves nothing behind in the temporary folder.
		assertEquals(0, Utils.getArkiviDirTemp().list().length);
		ListView archive = (ListView) tab(activity, ArkiviFragment.class).findViewById(R.id.list);
		// The archive tab picks up the new file without a restart.
		assertEquals(archived, archive.getAdapter().getItem(0));
	}

	@Test
	public void tapOnAWebPaperOpensItsPage() throws Exception {
		File papers = tmp.newFolder();
		Files.writeString(new File(papers, "Gama.html").toPath(), "<p>Gama</p>");
		startFeed(papers, 0);
		MainActivity activity = startMain();
		GridView grid = (GridView) tab(activity, GazetatSotFragment.class).findViewById(R.id.list);
		waitFor(() -> grid.getChildCount() == 1);

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Gama", started.getStringExtra("title"));
		// The URL is the feed address followed by the page's file name.
		assertEquals("http://www.newsfeed.example/Gama.html", started.getStringExtra("url"));

		WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, started).setup().get();
		assertEquals("Gama", web.getSupportActionBar().getTitle());
		// WebviewActivity calls setContentView with the WebView, so the WebView is the only child
		// of the content frame.
		WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.newsfeed.example/Gama.html", shadowOf(page).getLastLoadedUrl());
		shadowOf(web).clickMenuItem(android.R.id.home);
		assertTrue(web.isFinishing());
	}
}
