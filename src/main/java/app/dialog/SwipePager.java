package app.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/*
 *	Lays out pages and handles user gestures.
 */
public class SwipePager extends HorizontalScrollView {

	private LinearLayout content;
	private int pageWidth;
	private int halfWidth;
	private int scrollStart = 0;
	private int snapTarget = 0;
	private long touchTime = 0;
	private SwipePager.PageListener listener = null;
	
	// interface for relaying page changes to the container
	public interface PageListener {
		public void onPageChanged (int pageId);
	}

	// constructor
	public SwipePager(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		setFadingEdgeLength(0);
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		content = new LinearLayout(context);
		addView(content, params);
		
		// set page width (used to scroll to specific items)
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Each page is one screen width in pixels, so page n starts at n * pageWidth.
		pageWidth = metrics.widthPixels;
		halfWidth = metrics.widthPixels / 2;
	}
	
	// set a pager listener
	public void setPageListener(PageListener listener) {
		this.listener = listener;
	}
	
	// screen flip to a particular screen index, upon selection
	public void scrollToPage(int pageId) {
		scrollAndNotify(pageWidth * pageId, 0);
	}
	
	// scrolls to the page defined by input coordinates and informs interface
	public void scrollAndNotify(int x, int y) {
		smoothScrollTo(x, y);
		if (null != listener) {
			// The page index comes from the target x, not from where the scroll ends; with
			// pageWidth 1080, x 2160 reports page 2.
			listener.onPageChanged(x / pageWidth);
		}
	}
	
	// override the addview method to configure page size
	@Override
	public void addView(View child) {
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pageWidth, FrameLayout.LayoutParams.MATCH_PARENT);
		content.addView(child, params);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // initialize scroll gesture
			scrollStart = getScrollX();
			touchTime = System.currentTimeMillis();
			final int page = scrollStart / pageWidth;
			final int nextPageStart = pageWidth * (page + 1);
			// Rounds the start position to the nearest page edge. With pageWidth 1080 and
			// scrollStart 1700: page 1, 620 past its start and 460 before the next, so snapTarget
			// is 2160.
			final boolean roundUp = scrollStart - pageWidth * page > nextPageStart - scrollStart;
			snapTarget = (roundUp ? page + 1 : page) * pageWidth;
			break;
		case MotionEvent.ACTION_UP: // calculate destination page to snap to
			final float difference = getScrollX() - scrollStart;
			// Pixels per millisecond. Faster than 1 px/ms in either direction moves one page from
			// snapTarget, whatever the distance.
			final float swipeSpeed = difference / (System.currentTimeMillis() - touchTime);
			// The cast applies to difference before dividing; with halfWidth 540, a drag of 540 to
			// 1079 px gives 1.
			final int swipeDistance = (int) difference / halfWidth;
			// a fast swipe or one over half the width moves a page ahead or back
			if (swipeSpeed > 1) {
				scrollAndNotify(snapTarget + pageWidth, 0);
			} else if (swipeSpeed < -1) {
				scrollAndNotify(snapTarget - pageWidth, 0);
			} else if (swipeDistance >= 1) {
				scrollAndNotify(snapTarget + pageWidth, 0);
			} else if (swipeDistance <= -1) {
				scrollAndNotify(snapTarget - pageWidth, 0);
			} else {
				scrollAndNotify(snapTarget, 0);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Only moves go to the superclass, which drags the content. The release position comes
			// from the snap above.
			result = super.onTouchEvent(event);
			break;
		default:
			break;
		}
		return result;
	}
	
}
