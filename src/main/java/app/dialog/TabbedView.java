/*
 * Stacks a TabBar above a SwipePager and links them both ways: a tab selection scrolls the pager
 * to that page, and a page change reselects the matching tab. loadTabs turns each category from
 * GApplication into one tab holding a ListView of that category's apps that are not installed. It
 * then reports through CategoryListener whether any tab was added.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvelio.GApplication;

import java.util.List;
import java.util.Map;

/*
 *	Container layout responsible for managing tabbed content with a 
 *	horizontal scroll view to allow swipe to update.
 */
public class TabbedView extends LinearLayout {
	
	private Context context;
	private TabBar tabBar;
	private SwipePager pager;
	private CategoryListener callback;
	/**
	 * Number of tabs added so far; also the index the next tab and page receive.
	 */
	private int tabCount = 0;

	public interface CategoryListener {
		void onTabsLoaded();
		void onTabsEmpty();
	}
	
	public TabbedView(Context context, CategoryListener callback) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		
		this.callback = callback;
		
		// create views
		tabBar = new TabBar(context);
		pager = new SwipePager(context);
		
		// add views
		addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// set listeners
		tabBar.setOnSelectListener(new TabBar.TabSelectListener() {
			public void onSelect(int pageId) {
				pager.scrollToPage(pageId);
			}
		});
		
		pager.setPageListener(new SwipePager.PageListener() {
			public void onPageChanged(int pageId) {
				tabBar.setSelectedIndex(pageId);
			}
		});

	}
	
	public void loadTabs(){
		Map<String, List<AdItem>> appData = GApplication.getInstance().getAppData();
		String[] categoryList = GApplication.getInstance().getAppCategoryList().toArray(new String[0]);
		// No data or no categories reports empty without adding any tab.
		if (appData == null || appData.size()==0 || categoryList == null || categoryList.length==0){
			callback.onTabsEmpty();
			return;
		}
		for (int i = 0 ; i < categoryList.length; i++){
			final List<AdItem> apps = GApplication.getInstance().getAppData().get(categoryList[i]);
			// drop apps that are already installed
			for (int ii = 0 ; apps != null && ii < apps.size(); ii++){
				try {
					// If getPackageInfo succeeds, the package is installed, so the item is removed
					// and ii is stepped back to recheck the same index; e.g. with [A, B] and A
					// installed, B moves to index 0 and is checked next. A thrown exception keeps
					// the item.
					getContext().getPackageManager().getPackageInfo(apps.get(ii).packageName, 0);
					apps.remove(ii);
					ii--;
				} catch (Exception ex) {}
			}
			
			// Categories left with no apps get no tab, so tab indices stay contiguous.
			if (apps == null || apps.size()==0){
				continue;
			}
			// build a list of apps to display in each tab
			ListView appsList = new ListView(getContext());
			appsList.setDivider(new ColorDrawable(0xffc0c0c0));
	        appsList.setDividerHeight(1);
	        appsList.setCacheColorHint(Color.TRANSPARENT);
			
			// add tabs
			addTab(appsList, categoryList[i]);
			appsList.setAdapter(new TileAdapter(getContext(), apps));
			appsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View item, int pos, long id) {
					// pos indexes the same apps list that the TileAdapter shows.
					BitmapCache.openAd(context, apps.get(pos).id, apps.get(pos).url);
				}
	        });
		}
		
		if (tabCount!=0){
			callback.onTabsLoaded();
		}else{
			callback.onTabsEmpty();
		}
	}
	
	public void addTab (View tabBodyContent, CharSequence tabName) {
		// The tab index and the pager page are added together from the same tabCount, so tab i
		// matches page i.
		tabBar.addTab(tabName, tabCount);
		pager.addView(tabBodyContent);
		tabCount++;
	}
	
}
