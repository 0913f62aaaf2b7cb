/*
 * Runs each gesture through four states: IDLE until a drag passes the touch slop at the list's
 * edge, then PULL_DOWN or PULL_UP while the finger stays down. It is REFRESHING from release until
 * the owner calls the matching complete method. onInterceptTouchEvent takes the gesture from the
 * list once a pull starts, and onTouchEvent fires the listener on release.
 */
package com.telvilin.sstc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a list. Pulling down with the list at its top calls the header listener, pulling up with
 * the list at its bottom the footer listener; a small bar shows the pull until its ...Complete.
 */
public class PullToRefreshView extends LinearLayout {
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * Only IDLE can start a pull, so drags during REFRESHING are ignored until a complete method
	 * resets the state.
	 */
	private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3;
	private final TextView header, footer;
	private final int touchSlop;
	private AdapterView<?> adapterView;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private int state = IDLE;
	private float downY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// A drag must move further than this many pixels before a pull starts, so taps and small
		// jitters reach the list.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = bar(context);
		footer = bar(context);
	}

	private static TextView bar(Context context) {
		TextView bar = new TextView(context);
		bar.setGravity(Gravity.CENTER);
		bar.setPadding(0, 20, 0, 20);
		bar.setVisibility(GONE);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				adapterView = (AdapterView<?>) getChildAt(i);
			}
		}
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/**
	 * Either complete method resets the one shared state, so each ends whichever refresh is
	 * running.
	 */
	public void onHeaderRefreshComplete() {
		state = IDLE;
		header.setVisibility(GONE);
	}

	public void onFooterRefreshComplete() {
		state = IDLE;
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// The list normally receives the down event, so its position is recorded here to
			// measure later moves from.
			downY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// Returning true once pulling sends the rest of the gesture to onTouchEvent and a
			// cancel to the list.
			return startPull(e.getY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = e.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			startPull(e.getY() - downY);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == PULL_DOWN) {
				state = REFRESHING;
				header.setText("正在刷新...");
				// Without a listener, the state still becomes REFRESHING and stays so until a
				// complete method is called.
				if (headerListener != null) {
					headerListener.onHeaderRefresh(this);
				}
			} else if (state == PULL_UP) {
				state = REFRESHING;
				footer.setText("正在加载...");
				if (footerListener != null) {
					footerListener.onFooterRefresh(this);
				}
			}
			return true;
		}
		return false;
	}

	private boolean startPull(float dy) {
		// With a slop of 16, a down at y 100 and a move to y 120 give dy 20, which starts a pull
		// down if the list is at its top. Moving back afterwards does not undo it.
		if (state == IDLE && dy > touchSlop && atTop()) {
			state = PULL_DOWN;
			show(header, "松开刷新");
		} else if (state == IDLE && dy < -touchSlop && atBottom()) {
			state = PULL_UP;
			show(footer, "松开加载更多");
		}
		return state == PULL_DOWN || state == PULL_UP;
	}

	private static void show(TextView bar, String text) {
		bar.setText(text);
		bar.setVisibility(VISIBLE);
	}

	private boolean atTop() {
		if (adapterView == null || adapterView.getChildCount() == 0) {
			return true;
		}
		// At top means item 0 is visible and its top is not above the list's top padding.
		return adapterView.getFirstVisiblePosition() == 0
				&& adapterView.getChildAt(0).getTop() >= adapterView.getPaddingTop();
	}

	private boolean atBottom() {
		if (adapterView == null || adapterView.getChildCount() == 0) {
			return true;
		}
		View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
		return adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
				&& last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom();
	}
}
