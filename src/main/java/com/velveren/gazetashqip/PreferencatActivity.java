/*
 * Preferences screen with one checkbox bound to the boolean preference pref_player, which defaults
 * to false. Each toggle is written straight back, and the up button closes the screen.
 */
package com.velveren.gazetashqip;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velveren.gazetashqip.utils.BaseActivity;

public class PreferencatActivity extends BaseActivity {

	private CheckBox checkbox_el;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferencat);

		getSupportActionBar().setTitle(R.string.titolo_preferenze);
		getSupportActionBar().setSubtitle(R.string.desc_preferenze);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.logo);

		checkbox_el = (CheckBox) findViewById(R.id.checkbox_el);

		// The checkbox is set before the listener is attached, so showing the stored value does
		// not trigger a write.
		if (prefs.getBoolean("pref_player", false))
			checkbox_el.setChecked(true);
		else
			checkbox_el.setChecked(false);

		checkbox_el
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						SharedPreferences.Editor ed = prefs.edit();
						ed.putBoolean("pref_player", isChecked);
						// commit writes synchronously, so the value is stored before the callback
						// returns.
						ed.commit();
					}
				});

		loadAd();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, giving an empty options menu.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		
		return super.onOptionsItemSelected(item);
	}
}
