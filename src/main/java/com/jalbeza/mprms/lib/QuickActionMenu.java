package com.jalbeza.mprms.lib;

import android.view.View;

import com.jalbeza.mprms.viewer.R;

/**
 * The viewer's popup list of action items (icon and title, one a row) anchored to a button: a
 * QuickAction built from the viewer's layouts. A tap on an item runs that item's listener; the
 * listeners dismiss the menu.
 */
public class QuickActionMenu extends QuickAction {
	public QuickActionMenu(View anchor) {
		super(anchor, R.layout.mpr_popup, R.layout.mpr_action_item_menu);
	}
}
