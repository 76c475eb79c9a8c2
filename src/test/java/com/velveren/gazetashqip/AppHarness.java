package com.velveren.gazetashqip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import feedserver.FeedServer;

/** What the app's tests share: the feed stand-in reached through the proxy, waiting, PDFs. */
public abstract class AppHarness {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;

	/** Serves the folder with the feed stand-in, at the port (0: any), and points the app at it. */
	protected void startFeed(File folder, int port) throws IOException {
		stopFeed();
		server = FeedServer.start(folder, port);
		proxy(server.getAddress().getPort());
	}

	protected static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/**
	 * Robolectric ends the background threads of each test, Picasso's among them, while Picasso
	 * keeps its one instance: each test gets a new one.
	 */
	@Before
	public void newPicasso() throws ReflectiveOperationException {
		Field singleton = Picasso.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		singleton.set(null, null);
	}

	@After
	public void stopFeed() {
		if (server != null)
			server.stop(0);
	}

	/** Lets the app's background work finish and its results reach the main thread. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			// Picasso holds its results 200 ms before it hands them on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
	}

	protected static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The view of MainActivity's fragment of that class. */
	protected static View tab(MainActivity activity, Class<? extends Fragment> type) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(fragment))
				return fragment.getView();
		throw new AssertionError(type.getSimpleName());
	}

	/** The drawable resource shown as a row's icon in today's grid. */
	protected static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.tipi)).getDrawable()).getCreatedFromResId();
	}

	/** Writes a PDF of that many pages, each with a black box in its upper left quarter. */
	protected static File pdf(File file, int pages) throws IOException {
		try (PDDocument document = new PDDocument()) {
			for (int i = 0; i < pages; i++) {
				PDPage page = new PDPage();
				document.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(document, page)) {
					float width = page.getMediaBox().getWidth(), height = page.getMediaBox().getHeight();
					content.addRect(0, height / 2, width / 2, height / 2);
					content.fill();
				}
			}
			document.save(file);
		}
		return file;
	}
}
