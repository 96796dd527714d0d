package com.jalbeza.mprms.lib;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalbeza.mprms.viewer.R;

import java.util.ArrayList;

/**
 * Activity group with a scrollable bar of tabs at the bottom. Each tab has a title, an icon for
 * its selected and its normal state and an intent; the intent's int extra mStrTabID is the tab's
 * ID handed to the delegate. Selecting a tab whose intent names an activity starts that activity
 * inside the content area; every tab change and tap goes to the delegate.
 */
public class ScrollableTabActivity extends ActivityGroup {
	public static String mStrTabID = "mStrTabID";
	/** seconds since the last touch on the viewer's controls (auto-hide in landscape) */
	public static int mHideTimer = 0;
	static final int HIDE_SECONDS = 5;
	static final int TABS_PER_SCREEN = 5;

	private ArrayList<String> mTitles = new ArrayList<String>();
	private ArrayList<Integer> mOnIcons = new ArrayList<Integer>();
	private ArrayList<Integer> mOffIcons = new ArrayList<Integer>();
	private ArrayList<Intent> mIntents = new ArrayList<Intent>();

	private SliderBarActivityDelegate mDelegate = null;
	private LinearLayout mContent;
	private View mBottomBar;
	private ViewGroup mBottomMenu;
	private RadioGroup mTabGroup;
	private int mShadeOff = 0, mShadeOn = 0;
	private boolean mLandscape = false;
	private boolean mUIShown = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mpr_view_tabhost);
		mContent = (LinearLayout) findViewById(R.id.contentViewLayout);
		mBottomBar = findViewById(R.id.bottomBar);
		mBottomMenu = (ViewGroup) findViewById(R.id.bottomMenu);
		mLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public void setDelegate(SliderBarActivityDelegate delegate) {
		mDelegate = delegate;
	}

	public void setDefaultShade(int off, int on) {
		mShadeOff = off;
		mShadeOn = on;
	}

	public void addTab(String title, int onIcon, int offIcon, Intent intent) {
		mTitles.add(title);
		mOnIcons.add(onIcon);
		mOffIcons.add(offIcon);
		mIntents.add(intent);
	}

	/** (Re)builds the bar for the current screen width and selects tab index. */
	public void commit(int index) {
		mBottomMenu.removeAllViews();
		View scroll = LayoutInflater.from(this).inflate(R.layout.mpr_scrollgroupradiobuttonview, mBottomMenu, false);
		mBottomMenu.addView(scroll);
		mTabGroup = (RadioGroup) scroll.findViewById(R.id.scrolLNavLinearLayout);

		int width = getWindowManager().getDefaultDisplay().getWidth();
		int tabWidth = width / Math.max(1, Math.min(TABS_PER_SCREEN, mTitles.size()));

		for (int i = 0; i < mTitles.size(); i++) {
			final int idx = i;
			RadioButton rb = new RadioButton(this);
			rb.setId(i + 1);
			rb.setButtonDrawable(null);
			rb.setGravity(Gravity.CENTER);
			rb.setText(mTitles.get(i));
			rb.setTextColor(0xffffffff);
			rb.setTextSize(11);
			StateListDrawable icon = new StateListDrawable();
			icon.addState(new int[] { android.R.attr.state_checked }, getResources().getDrawable(mOnIcons.get(i)));
			icon.addState(new int[] {}, getResources().getDrawable(mOffIcons.get(i)));
			rb.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			StateListDrawable bg = new StateListDrawable();
			bg.addState(new int[] { android.R.attr.state_checked }, getResources().getDrawable(R.drawable.mpr_bottom_bar_highlight));
			bg.addState(new int[] {}, getResources().getDrawable(R.drawable.mpr_bottom_bar));
			rb.setBackgroundDrawable(bg);
			rb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHideTimer = 0;
					if (mDelegate != null)
						mDelegate.onTabClicked(idx, tabID(idx));
				}
			});
			mTabGroup.addView(rb, new RadioGroup.LayoutParams(tabWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId > 0)
					selectTab(checkedId - 1);
			}
		});
		setCurrentTab(index);
	}

	private int tabID(int index) {
		return mIntents.get(index).getIntExtra(mStrTabID, index);
	}

	private void selectTab(int index) {
		Intent intent = mIntents.get(index);
		if (intent.getComponent() != null) {
			Window w = getLocalActivityManager().startActivity("tab" + index, intent);
			View v = w.getDecorView();
			if (v.getParent() != mContent) {
				if (v.getParent() != null)
					((ViewGroup) v.getParent()).removeView(v);
				mContent.removeAllViews();
				mContent.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		if (mDelegate != null)
			mDelegate.onTabChanged(index, tabID(index));
	}

	/** Selects the tab at index, as a tap on it would (without the tap event). */
	public void setCurrentTab(int index) {
		if (mTabGroup != null && index >= 0 && index < mTitles.size())
			mTabGroup.check(index + 1);
	}

	/** Hides the tab bar (landscape full screen) or shows it again. */
	public void landscapeTab(boolean landscape) {
		mLandscape = landscape;
		mUIShown = !landscape;
		mBottomBar.setVisibility(landscape ? View.GONE : View.VISIBLE);
	}

	/** In landscape: a tap on the video shows or hides the tab bar and the control pages. */
	public void showLandscapeUI() {
		if (!mLandscape)
			return;
		mHideTimer = 0;
		showUI(!mUIShown);
	}

	private void showUI(boolean show) {
		mUIShown = show;
		mBottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
		NxAViewScreen.visibleFlipperView(show);
	}

	/** Called once a second: hides the landscape controls after HIDE_SECONDS without a touch. */
	public void countTimer() {
		mHideTimer++;
		if (mLandscape && mUIShown && mHideTimer > HIDE_SECONDS)
			showUI(false);
	}
}
