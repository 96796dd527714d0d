/*
 * Drives the app from its launcher splash into the tabbed Main activity and checks the start
 * state. It checks the configuration vendor, the two tabs with the list tab current and its label
 * highlighted, and the empty device list. After tapping the second tab it checks which preferences
 * the settings screen keeps.
 */
package com.jalbeza.mprms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(HostRunner.class)
public class StartTest {
	/** The launcher's splash opens Main: list tab selected, empty list, settings tab for vendor 10. */
	@Test
	public void splashOpensMainWithListAndSettingsTabs() throws Exception {
		// The splash is fully set up, then LaunchRunner's helpers carry it on to the activity it
		// hands over to; the cast fails the test if that is not Main.
		Main main = (Main) LaunchRunner.start(LaunchRunner.waitNext(Robolectric.buildActivity(NxASplash.class).setup().get()));
		assertEquals(10, Main.mCfg.vendor);
		TabHost tabs = main.getTabHost();
		assertEquals(2, tabs.getTabWidget().getTabCount());
		assertEquals(Main.TabNameList, tabs.getCurrentTabTag());
		// Child 1 of each tab indicator is read as its label; the current tab's label is rgb(0,
		// 174, 239) and the other white.
		TextView listLabel = (TextView) ((ViewGroup) tabs.getTabWidget().getChildTabViewAt(0)).getChildAt(1);
		TextView cfgLabel = (TextView) ((ViewGroup) tabs.getTabWidget().getChildTabViewAt(1)).getChildAt(1);
		assertEquals(Color.rgb(0, 174, 239), listLabel.getCurrentTextColor());
		assertEquals(Color.WHITE, cfgLabel.getCurrentTextColor());

		// Each tab hosts its own activity in Main's local activity manager, fetched by the tab
		// tag.
		NxAList list = (NxAList) main.getLocalActivityManager().getActivity(Main.TabNameList);
		assertEquals(0, list.GetListAdapter().getCount());

		// Tapping the second indicator makes it current, so its label takes the highlight colour
		// checked next.
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		assertEquals(Color.rgb(0, 174, 239), cfgLabel.getCurrentTextColor());
		// The settings tab's activity is an NxACfg, registered under TabNameInfo.
		PreferenceScreen ps = ((NxACfg) main.getLocalActivityManager().getActivity(Main.TabNameInfo)).getPreferenceScreen();
		assertNotNull(ps.findPreference("cfgk_login"));
		assertNotNull(ps.findPreference("cfgk_dateformat"));
		assertNotNull(ps.findPreference("cfgk_ver"));
		// outside admin mode the video category, auto-timeout, menu hiding and import are removed
		assertNull(ps.findPreference("cfgk_video"));
		assertNull(ps.findPreference("cfgk_atimeout"));
		assertNull(ps.findPreference("cfgk_importd"));
	}
}
