package com.jalbeza.mprms.lib;

/**
 * Receives the tab events of a ScrollableTabActivity: onTabChanged when another tab becomes the
 * selected one, onTabClicked on every tap of a tab (also of the one already selected).
 */
public abstract class SliderBarActivityDelegate {
	protected void onTabChanged(int tabIndex, int tabID) {
	}

	protected void onTabClicked(int tabIndex, int tabID) {
	}
}
