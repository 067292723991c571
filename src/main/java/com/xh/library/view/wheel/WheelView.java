/*
 * Numeric wheel that rebuilds its children whenever the adapter, its data, the visible count or
 * the current item changes. It asks the adapter for positions currentItem - visibleItems/2 through
 * currentItem + visibleItems/2 and fills out-of-range positions with empty items, so the current
 * item is always the child at index visibleItems/2. Dragging by whole child heights moves the
 * current item and notifies changed listeners, while scroll listeners hear when a drag starts and
 * ends. A foreground drawable is painted over the middle child.
 */
package com.xh.library.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.xh.library.view.wheel.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Numeric wheel view.
 * 滚轮：纵向显示当前项及其上下各项，拖动切换当前项
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	/**
	 * The child count is 2*(visibleItems/2)+1, so 5 gives 5 children and an even 4 also gives 5.
	 */
	private int visibleItems = 5;
	private Drawable centerDrawable;
	private boolean scrolling;
	/**
	 * Anchor for drag steps; it advances only by whole item heights, so any leftover distance
	 * carries into the next move.
	 */
	private float lastY;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

	/**
	 * Any adapter notification, changed or invalidated, rebuilds the children from scratch.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			rebuildItems();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Clears the will-not-draw flag so drawing is not skipped for this layout when it has no
		// background.
		setWillNotDraw(false);
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		centerDrawable = getResources().getDrawable(resource);
		// Redraws so the new foreground appears over the middle item.
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * The observer moves from the old adapter to the new one, so the old adapter's changes stop
	 * rebuilding this view; a null adapter leaves no children.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		rebuildItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuildItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Clamps into [0, count-1]: with 10 items, 12 becomes 9 and -3 becomes 0. With no items
		// the clamp gives -1 and the method returns without change, and an unchanged index
		// notifies no one.
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		index = Math.max(0, Math.min(index, count - 1));
		if (index == currentItem || count == 0) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Listeners are iterated over a copy so one may add or remove listeners during its
		// callback.
		for (OnWheelChangedListener listener : new LinkedList<>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
		rebuildItems();
	}

	private void rebuildItems() {
		// Every rebuild starts from an empty layout and passes null as the convert view, so new
		// item views are made each time.
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		// With visibleItems 5 and currentItem 0, positions -2..2 give two empty rows followed by
		// items 0, 1 and 2.
		for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
			View item = i >= 0 && i < viewAdapter.getItemsCount() ? viewAdapter.getItem(i, null, this)
					: viewAdapter.getEmptyItem(null, this);
			addView(item, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The middle child is the current item; the drawable spans the full width over that
		// child's top and bottom and is drawn after the children, so it sits on top.
		View center = getChildAt(visibleItems / 2);
		if (centerDrawable != null && center != null) {
			centerDrawable.setBounds(0, center.getTop(), getWidth(), center.getBottom());
			centerDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Row height is taken from the first child, which assumes equal rows; before layout it is
		// 0 and no step is taken.
		int itemHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				// Consuming ACTION_DOWN is what makes the later move and up events arrive here.
				return true;
			case MotionEvent.ACTION_MOVE:
				// The first move of a drag marks the start of scrolling and tells scroll
				// listeners.
				if (!scrolling) {
					scrolling = true;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				// With a 40 px row and the finger 95 px below lastY, steps = 2, lastY advances 80
				// px with 15 px left over, and the current item moves back by 2; dragging up moves
				// forward. setCurrentItem clamps the result.
				if (itemHeight > 0 && Math.abs(event.getY() - lastY) >= itemHeight) {
					int steps = (int) ((event.getY() - lastY) / itemHeight);
					lastY += steps * itemHeight;
					setCurrentItem(currentItem - steps);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Up and cancel both end the scroll, but only one that actually started.
				if (scrolling) {
					scrolling = false;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingFinished(this);
					}
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
