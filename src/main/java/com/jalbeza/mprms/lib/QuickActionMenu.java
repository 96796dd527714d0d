package com.jalbeza.mprms.lib;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalbeza.mprms.viewer.R;

/**
 * Popup list of action items (icon and title, one a row) anchored to a button: below it, or
 * above it when there is no room, with an arrow pointing at the button. A tap on an item runs
 * that item's listener; the listeners dismiss the menu.
 */
public class QuickActionMenu {
	private final View anchor;
	private final PopupWindow window;
	private final View root;
	private final ViewGroup mTrack;
	private final LayoutInflater inflater;

	public QuickActionMenu(View anchor) {
		this.anchor = anchor;
		inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = inflater.inflate(R.layout.mpr_popup, null);
		mTrack = (ViewGroup) root.findViewById(R.id.tracks);
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		View item = inflater.inflate(R.layout.mpr_action_item_menu, mTrack, false);
		ImageView img = (ImageView) item.findViewById(R.id.icon);
		TextView text = (TextView) item.findViewById(R.id.title);
		if (action.getIcon() != null)
			img.setImageDrawable(action.getIcon());
		else
			img.setVisibility(View.GONE);
		text.setText(action.getTitle());
		item.setOnClickListener(action.getListener());
		item.setFocusable(true);
		item.setClickable(true);
		mTrack.addView(item);
	}

	public void show() {
		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		Rect rect = new Rect(loc[0], loc[1], loc[0] + anchor.getWidth(), loc[1] + anchor.getHeight());
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int h = root.getMeasuredHeight();
		boolean onTop = rect.bottom + h > anchor.getRootView().getHeight() && rect.top > h;

		root.findViewById(R.id.arrow_up).setVisibility(onTop ? View.INVISIBLE : View.VISIBLE);
		root.findViewById(R.id.arrow_down).setVisibility(onTop ? View.VISIBLE : View.INVISIBLE);
		window.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
		if (onTop)
			window.showAtLocation(anchor, 0, rect.left, rect.top - h);
		else
			window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
