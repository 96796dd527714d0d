package com.jalbeza.mprms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a header that the user pulls down at the top of the list; releasing it past the
 * header's height calls the OnRefreshListener until onRefreshComplete. The header is added in the
 * constructor, before any adapter, so getAdapter() returns a HeaderViewListAdapter, and item-click
 * positions are those of ListView itself.
 */
public class PullToRefreshListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private final ViewGroup header;
	private final View image;
	private final View spinner;
	private final TextView text;
	private OnRefreshListener listener;
	private int state = PULL_TO_REFRESH;
	private float startY = -1;
	private int headerHeight;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		image = header.findViewById(R.id.image);
		spinner = header.findViewById(R.id.spinner);
		text = (TextView) header.findViewById(R.id.text);
		addHeaderView(header);
		setPull(0);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		setState(PULL_TO_REFRESH);
		setPull(0);
	}

	private void setPull(int height) {
		View content = header.getChildAt(0);
		content.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		content.setPadding(0, Math.max(0, height - headerHeight), 0, 0);
	}

	private void setState(int newState) {
		state = newState;
		image.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		image.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		spinner.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		text.setText(state == PULL_TO_REFRESH ? R.string.ptr_pull_to_refresh
				: state == RELEASE_TO_REFRESH ? R.string.ptr_release_to_refresh : R.string.ptr_refreshing);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY >= 0) {
					if (headerHeight == 0) {
						header.getChildAt(0).setVisibility(View.VISIBLE);
						header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
						headerHeight = Math.max(1, header.getMeasuredHeight());
					}
					int pull = (int) ((ev.getY() - startY) / 2);
					if (pull > 0) {
						setState(pull >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						setPull(pull);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (startY >= 0 && state == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					setPull(headerHeight);
					if (listener != null)
						listener.onRefresh();
				} else if (startY >= 0) {
					setPull(0);
				}
				startY = -1;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
