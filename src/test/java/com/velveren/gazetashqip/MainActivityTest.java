/*
 * Checks that MainActivity starts with its title and subtitle, and with two action-bar tabs kept
 * in step with the ViewPager in both directions.
 */
package com.velveren.gazetashqip;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTitleAndTabsKeptInStepWithThePager() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(activity.getString(R.string.titolo_main), bar.getTitle());
		assertEquals(activity.getString(R.string.desc_main), bar.getSubtitle());
		assertEquals(2, bar.getTabCount());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

		// Selecting a tab moves the pager, and moving the pager selects the matching tab.
		bar.selectTab(bar.getTabAt(1));
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, bar.getSelectedNavigationIndex());
	}
}
