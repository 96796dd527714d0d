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

import com.jalbeza.mprms.R;

/**
 * Popup with a row of action items, shown below its anchor view (above it when there is no room),
 * with an arrow pointing at the anchor.
 */
public class QuickAction {
	public static final int ANIM_GROW_FROM_CENTER = 3;

	public int deviceid;

	private final View anchor;
	private final PopupWindow window;
	private final View root;
	private final ViewGroup mTrack;
	private final LayoutInflater inflater;
	private int animStyle = ANIM_GROW_FROM_CENTER;

	private final int itemLayout;

	public QuickAction(View anchor) {
		this(anchor, R.layout.quickaction, R.layout.action_item);
	}

	/** A popup built from other layouts that hold the same ids (tracks, arrows, icon, title). */
	protected QuickAction(View anchor, int layout, int itemLayout) {
		this.anchor = anchor;
		this.itemLayout = itemLayout;
		Context context = anchor.getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = inflater.inflate(layout, null);
		mTrack = (ViewGroup) root.findViewById(R.id.tracks);
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		View item = inflater.inflate(itemLayout, mTrack, false);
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

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void show() {
		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		Rect rect = new Rect(loc[0], loc[1], loc[0] + anchor.getWidth(), loc[1] + anchor.getHeight());
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int screenHeight = anchor.getRootView().getHeight();
		boolean onTop = rect.bottom + root.getMeasuredHeight() > screenHeight && rect.top > root.getMeasuredHeight();

		root.findViewById(R.id.arrow_up).setVisibility(onTop ? View.INVISIBLE : View.VISIBLE);
		root.findViewById(R.id.arrow_down).setVisibility(onTop ? View.VISIBLE : View.INVISIBLE);
		if (animStyle == ANIM_GROW_FROM_CENTER)
			window.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);

		if (onTop)
			window.showAtLocation(anchor, 0, rect.left, rect.top - root.getMeasuredHeight());
		else
			window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
