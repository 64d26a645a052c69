/*
 * Stand-in for com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager (not served by any registry):
 * a RecyclerView (support recyclerview-v7) that moves one page at a time. A fling goes to the next
 * or previous item, and when scrolling stops the item nearest the middle is brought fully into
 * place.
 */
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewPager extends RecyclerView {

	public RecyclerViewPager(Context context) {
		super(context);
	}

	public RecyclerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean fling(int velocityX, int velocityY) {
		if (!(getLayoutManager() instanceof LinearLayoutManager) || getAdapter() == null) {
			return super.fling(velocityX, velocityY);
		}
		LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
		int velocity = layoutManager.canScrollHorizontally() ? velocityX : velocityY;
		int target;
		if (velocity > 0) {
			target = layoutManager.findFirstVisibleItemPosition() + 1;
		} else if (velocity < 0) {
			target = layoutManager.findLastVisibleItemPosition() - 1;
		} else {
			return false;
		}
		target = Math.max(0, Math.min(target, getAdapter().getItemCount() - 1));
		View page = layoutManager.findViewByPosition(target);
		if (page != null) {
			scrollToPage(page);
		} else {
			smoothScrollToPosition(target);
		}
		return true;
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state != SCROLL_STATE_IDLE || getLayoutManager() == null) {
			return;
		}
		boolean horizontal = getLayoutManager().canScrollHorizontally();
		int middle = horizontal ? getWidth() / 2 : getHeight() / 2;
		View nearest = null;
		int nearestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childMiddle = horizontal ? (child.getLeft() + child.getRight()) / 2 : (child.getTop() + child.getBottom()) / 2;
			int distance = Math.abs(childMiddle - middle);
			if (distance < nearestDistance) {
				nearest = child;
				nearestDistance = distance;
			}
		}
		if (nearest != null) {
			scrollToPage(nearest);
		}
	}

	/** Scrolls smoothly until the page's leading edge meets the list's leading edge. */
	private void scrollToPage(View page) {
		if (getLayoutManager().canScrollHorizontally()) {
			int dx = page.getLeft() - getPaddingLeft();
			if (dx != 0 && canScrollHorizontally(dx)) {
				smoothScrollBy(dx, 0);
			}
		} else {
			int dy = page.getTop() - getPaddingTop();
			if (dy != 0 && canScrollVertically(dy)) {
				smoothScrollBy(0, dy);
			}
		}
	}
}
