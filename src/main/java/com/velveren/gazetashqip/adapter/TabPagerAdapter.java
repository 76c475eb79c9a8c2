/*
 * Supplies the two main pages, which are created once with the adapter and returned by position,
 * with titles that match the tab labels.
 */
package com.velveren.gazetashqip.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velveren.gazetashqip.R;
import com.velveren.gazetashqip.fragment.ArkiviFragment;
import com.velveren.gazetashqip.fragment.GazetatSotFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

	private GazetatSotFragment sot = new GazetatSotFragment();
	private ArkiviFragment arkivi = new ArkiviFragment();
	private Context mContext;
	
	public TabPagerAdapter(FragmentManager fm, Context cnt) {
		super(fm);
		mContext = cnt;
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0 gives the GazetatSotFragment, and any other position gives the
		// ArkiviFragment.
		return position == 0 ? sot : arkivi;
	}

	@Override
	public int getCount() {
		// Fixed at two, matching the two tabs added in MainActivity.
		return 2;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return position == 0 ? mContext.getString(R.string.risultati_tab_1) : mContext.getString(R.string.risultati_tab_2);
	}
}
