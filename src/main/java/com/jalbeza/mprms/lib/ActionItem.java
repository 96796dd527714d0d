package com.jalbeza.mprms.lib;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a QuickAction popup: icon, title, click listener and a free int parameter.
 */
public class ActionItem {
	private Drawable icon;
	private String title;
	private View.OnClickListener listener;
	private int param;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public void setParam(int param) {
		this.param = param;
	}

	public int getParam() {
		return param;
	}
}
