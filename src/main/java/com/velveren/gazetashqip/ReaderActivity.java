/*
 * Opens the PDF file named by the "path" extra and shows its pages one under another in a
 * ListView. The loaded document is kept in a field for the activity's whole life: the adapter
 * reads the page count and page sizes from it, and renders each page as it is shown through a
 * PDFRenderer built over that same document. If loading throws an IOException, the list gets no
 * adapter and is hidden, and the error text is shown in its place. The document is closed in
 * onDestroy, and the Up button finishes the activity.
 */
package com.velveren.gazetashqip;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.velveren.gazetashqip.utils.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Shows the pages of the PDF at the absolute path in the extra "path", one after another.
 */
public class ReaderActivity extends AppCompatActivity {

	/**
	 * Set in onCreate and read by the adapter for every row. It stays null when loading fails,
	 * which is why onDestroy checks for null before closing.
	 */
	private PDDocument dokumenti;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ListView faqet = (ListView) findViewById(R.id.faqet);
		try {
			// PDFBox on Android has to have its resources initialised before a document is loaded
			// or rendered.
			PDFBoxResourceLoader.init(getApplicationContext());
			dokumenti = PDDocument.load(new File(getIntent().getStringExtra("path")));
			// The adapter is only created after a successful load, so its calls on dokumenti never
			// see null.
			faqet.setAdapter(new FaqetAdapter(new PDFRenderer(dokumenti)));
		} catch (IOException e) {
			Log.e(Utils.LOG_TAG, "pdf", e);
			// Without an adapter the list would show nothing, so it is hidden and txt_gabim is
			// shown in its place.
			faqet.setVisibility(View.GONE);
			findViewById(R.id.txt_gabim).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (dokumenti != null)
				dokumenti.close();
		} catch (IOException e) {
			Log.e(Utils.LOG_TAG, "pdf", e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow enabled in onCreate finishes the activity, and the super call still runs
		// for every item.
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	/** One row a page, rendered when the list shows it, as wide as the screen. */
	private class FaqetAdapter extends BaseAdapter {

		private PDFRenderer renderer;

		FaqetAdapter(PDFRenderer renderer) {
			this.renderer = renderer;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is, but its page is rendered again on every call.
			ImageView faqja = convertView != null ? (ImageView) convertView : new ImageView(ReaderActivity.this);
			faqja.setAdjustViewBounds(true);
			// Screen width in pixels divided by the page width in points. For a 1080 px wide
			// screen and a 612 pt page, skala is about 1.76, so the bitmap comes out 1080 px wide
			// and adjustViewBounds keeps its height in proportion.
			float skala = getResources().getDisplayMetrics().widthPixels / dokumenti.getPage(pos).getMediaBox().getWidth();
			try {
				faqja.setImageBitmap(renderer.renderImage(pos, skala));
			} catch (IOException e) {
				Log.e(Utils.LOG_TAG, "faqja " + pos, e);
				// Clears the image so that a recycled row does not keep showing the page it showed
				// before.
				faqja.setImageDrawable(null);
			}
			return faqja;
		}

		@Override
		public int getCount() {
			return dokumenti.getNumberOfPages();
		}

		@Override
		public Object getItem(int position) {
			// Rows are looked up by position alone, so the position serves as both the item and
			// its id.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
