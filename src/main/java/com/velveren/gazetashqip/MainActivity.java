/*
 * Main screen with two action bar tabs kept in step with a ViewPager whose pages come from
 * TabPagerAdapter. Selecting a tab moves the pager, and swiping the pager selects the tab. The
 * options menu opens an about dialog, the preferences screen, store links for other apps and for
 * rating, and an email chooser. Each store link tries a primary URI and falls back to an alternate
 * one when no activity can open the first.
 */
package com.velveren.gazetashqip;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.velveren.gazetashqip.adapter.TabPagerAdapter;
import com.velveren.gazetashqip.utils.BaseActivity;
import com.velveren.gazetashqip.utils.Utils;

public class MainActivity extends BaseActivity  {

	private ActionBar actionbar;
	/**
	 * Shared by onCreate, the page change listener and the tab listener, which together keep the
	 * selected tab and the visible page aligned.
	 */
	private ViewPager pager;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress window feature must be requested before setContentView, or the framework
		// throws.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.activity_main);
		Utils.log("onCreate");
		
		actionbar = getSupportActionBar();
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setDisplayUseLogoEnabled(true);
		actionbar.setLogo(R.drawable.logo);
		actionbar.setTitle(R.string.titolo_main);
		actionbar.setSubtitle(R.string.desc_main);
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		
		// Adding the first tab selects it and fires onTabSelected while pager is still null, which
		// is why that listener checks for null. Tab order here must match the page order in
		// TabPagerAdapter.
		actionbar.addTab(actionbar.newTab().setText(R.string.risultati_tab_1).setTabListener(tabListener));
		actionbar.addTab(actionbar.newTab().setText(R.string.risultati_tab_2).setTabListener(tabListener));
		
		
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), this));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Mirrors a swipe onto the tabs, since the pager position equals the tab index.
				actionbar.setSelectedNavigationItem(position);
			}
		});
		
		actionbar.setLogo(R.drawable.logo);
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setDisplayUseLogoEnabled(true);
		
		loadAd();
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Utils.log("onOptionsItemSelected");	
		boolean ret = true;
		// Handled ids return true, and any other id goes to the superclass.
		switch (item.getItemId()) {
			case R.id.action_about:
				info();	
			break;
			case R.id.action_preferenze:
				preferencat();
			break;
			case R.id.action_altro:
				altreApp();
			break;
			case R.id.action_vota:
				vota();
			break;
			case R.id.action_kontakt:
				kontakt();
			break;		
			default:
				ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	
	/**
	 * Tab clicks drive the pager, while unselect and reselect need no action.
	 */
	private ActionBar.TabListener tabListener = new ActionBar.TabListener() {		
		@Override
		public void onTabUnselected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {}
		
		@Override
		public void onTabSelected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {
			if (pager!=null) pager.setCurrentItem(tab.getPosition());
		}
		
		@Override
		public void onTabReselected(android.support.v7.app.ActionBar.Tab tab,FragmentTransaction ft) {}
	};
	
	private void preferencat() {
		Intent i = new Intent(this, PreferencatActivity.class);
		startActivity(i);
	}
	
	private void altreApp() {
		Uri uri = Uri.parse(Utils.GOOGLE_MORE);
	    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	    // When no installed activity can handle the primary URI, the alternate URI is tried
	    // instead.
	    try {
	        startActivity(goToMarket);
	    } catch (ActivityNotFoundException e) {
	        startActivity(new Intent(Intent.ACTION_VIEW,
	        Uri.parse(Utils.GOOGLE_MORE_ALTERNATVE)));
	    }
	}
	
	private void vota() {
		Uri uri = Uri.parse(Utils.GOOGLE_RATE);
	    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	    
	    // Uses the same fallback as altreApp, with the rating URIs.
	    try {
	        startActivity(goToMarket);
	    } catch (ActivityNotFoundException e) {
	        startActivity(new Intent(Intent.ACTION_VIEW,
	        Uri.parse(Utils.GOOGLE_RATE_ALTERNATVE)));
	    }
	}
	
	private void info() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);		
		builder.setTitle(R.string.main_about_title);
		// The dialog is not cancelable, so back and outside taps do not dismiss it and the
		// positive button closes it.
		builder.setMessage(R.string.main_about_txt).setCancelable(false)
		.setPositiveButton(getString(R.string.main_about_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true shows the inflated menu.
		return true;
	}

	public void kontakt() {
		// A send intent with plain text type; createChooser makes the user pick the mail app each
		// time instead of using a saved default.
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");		
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@contact.example" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,getString(R.string.email_txt));
		startActivity(Intent.createChooser(emailIntent, getString(R.string.email_send)));
	}
}
