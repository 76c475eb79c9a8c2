/*
 * Robolectric tests of ReaderActivity. One renders a generated three-page PDF and checks the
 * pixels of every page, and that Up finishes the activity. The other gives the reader a file that
 * is not a PDF and checks that the error text replaces the page list.
 */
package com.velveren.gazetashqip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The native graphics mode makes rendered bitmaps hold real pixels, which the pixel checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderActivityTest extends AppHarness {

	/**
	 * Starts the reader with the file's absolute path as the "path" extra, the same as the app's
	 * own intent.
	 */
	private static ReaderActivity read(File file) {
		Intent intent = new Intent().putExtra("path", file.getAbsolutePath());
		return Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
	}

	@Test
	public void readerShowsEveryPageRenderedFromTheFile() throws Exception {
		ReaderActivity reader = read(pdf(tmp.newFile("Alfa.pdf"), 3));
		ListView pages = (ListView) reader.findViewById(R.id.faqet);
		assertEquals(3, pages.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			ImageView page = (ImageView) pages.getAdapter().getView(i, null, pages);
			Bitmap bitmap = ((BitmapDrawable) page.getDrawable()).getBitmap();
			// The box fills the top-left quarter of each page, because PDF y grows upward from
			// height/2. A bitmap's rows run downward, so the point a quarter of the way in is
			// black and the point three quarters in is white.
			assertEquals(Color.BLACK, bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 4));
			assertEquals(Color.WHITE, bitmap.getPixel(bitmap.getWidth() * 3 / 4, bitmap.getHeight() * 3 / 4));
		}
		shadowOf(reader).clickMenuItem(android.R.id.home);
		assertTrue(reader.isFinishing());
	}

	@Test
	public void fileThatIsNoPdfGetsAMessage() throws Exception {
		File file = tmp.newFile("Beta.pdf");
		// Loading text that is not a PDF throws an IOException, so onCreate takes its error
		// branch.
		Files.writeString(file.toPath(), "jo pdf");
		ReaderActivity reader = read(file);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.txt_gabim).getVisibility());
		assertEquals(View.GONE, reader.findViewById(R.id.faqet).getVisibility());
	}
}
