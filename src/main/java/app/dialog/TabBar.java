/*
 * Horizontal row of equal-width text tabs, each storing the page index the caller gives it. A
 * click tells the listener only when it picks a different tab, then marks that tab selected.
 * setSelectedIndex is also called from outside to keep the highlight in step with the pager.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/*
 *	Horizontal tab bar. Relays tab selections to a listener.
 */
public class TabBar extends LinearLayout {

	private TabSelectListener listener;
	private int selectedIndex = 0;
	
	// interface for relaying tab selections to the container
	public interface TabSelectListener {
		public void onSelect (int pageId);
	}
	
	// constructor
	public TabBar (Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	// getters and setters
	public int getSelectedIndex() {
		return selectedIndex;
	}
	/**
	 * Selection compares each child's position with pageId, so a tab's stored index must equal its
	 * position; an out-of-range pageId leaves no tab selected.
	 */
	public void setSelectedIndex(int pageId) {
		selectedIndex = pageId;
		// iterate through tabs and select only the current one
		final int ct = getChildCount();
		for (int i = 0; i < ct; i++) {
			getChildAt(i).setSelected(i == pageId);
		}
	}
	
	// generates a tab for the TabBar
	class Tab extends TextView {
		
		// pageId this tab belongs to
		private int index;
		
		public Tab (Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setBackgroundResource(BitmapCache.getResourceId(context, "slots_tab_indicator"));
			setTextSize(12);
			setTextColor(0xFF555555);
			setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			setMaxLines(1);
			final float density = context.getResources().getDisplayMetrics().density;
			setPadding((int) (22 * density), (int) (12 * density), (int) (22 * density), (int) (12 * density));
		}
		
		public int getIndex() {
			return index;
		}
	}
	
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			final int pageId = ((Tab) view).getIndex();
			// This runs before setSelectedIndex below, so the check still sees the previous
			// selection; clicking the current tab only re-marks it.
			if (getSelectedIndex() != pageId && listener != null) {
				listener.onSelect(pageId);
			}
			setSelectedIndex(pageId);
		}
	};
	
	public void addTab (CharSequence name, int index) {
		Tab tab = new Tab (getContext());
		tab.index = index;
		tab.setFocusable(true);
		tab.setOnClickListener(clickListener);
		tab.setText(name);
		// Zero width with weight 1 splits the bar's width evenly, e.g. three tabs take a third
		// each.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		addView(tab, params);
		// Every added tab resets the selection to the first tab.
		setSelectedIndex(0);
	}

	public void setOnSelectListener(TabSelectListener listener) {
		this.listener = listener;
	}
	
}
