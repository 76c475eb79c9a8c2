package com.velveren.gazetashqip.utils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velveren.gazetashqip.R;

public class BaseActivity extends AppCompatActivity {

	// The preferences the fragments read "pref_player" from.
	protected SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No content here: subclasses request window features before their setContentView.
		prefs = getSharedPreferences(Utils.PREF, MODE_PRIVATE);
	}

	protected void loadAd() {
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
	}
}
