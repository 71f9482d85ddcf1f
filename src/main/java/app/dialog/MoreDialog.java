/*
 * Full-screen dialog showing a white page with an image title bar above a TabbedView of app lists.
 * The page is built in onCreate, so the tabs load when the dialog is created. The static
 * shouldShowMore lets callers check first whether the "more_ctrl" config value allows the dialog
 * and whether GApplication holds any app data and categories. Pressing back calls
 * VideoAdController.release before dismissing.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvelio.GApplication;
import com.evvelio.ads.AdSize;

import java.util.List;
import java.util.Map;

public class MoreDialog extends Dialog {

	/**
	 * Set to true or false by the TabbedView callbacks while buildLayout runs.
	 */
	private boolean ready = false;
	private Context context;

	public MoreDialog (Context context) {
		// The BitmapCache.getStyleId result for "dialog_splash" is passed to Dialog as its theme
		// id.
		super(context, BitmapCache.getStyleId(context, "dialog_splash"));
		this.context = context;
	}
	
	/**
	 * Returns true only when "more_ctrl" is null, empty or "1" and both the app data map and the
	 * category list are non-empty; any exception during the check, such as toArray on a null
	 * category list, gives false.
	 */
	public static boolean shouldShowMore() {
		String moreCtrl = BitmapCache.getConfigValue(GApplication.getInstance(), "more_ctrl");
		if (moreCtrl == null || moreCtrl.equals("") || moreCtrl.equals("1")) {
			try{
				Map<String, List<AdItem>> appData = GApplication.getInstance().getAppData();
				String[] categoryList = GApplication.getInstance().getAppCategoryList().toArray(new String[0]);
				if ((appData == null || appData.size()==0) || (categoryList == null || categoryList.length==0)){
					return false;
				}
				return true;
			}catch(Exception e){
			}
		}
		return false;
	}
	
	public LinearLayout buildLayout() {
		LinearLayout layout= new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		
		// build title bar
		RelativeLayout titleLayout = new RelativeLayout(context);
		layout.addView(titleLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// The title bar's look comes only from its background image; the text image is then placed
		// over it.
		int moreTitle = BitmapCache.getResourceId(context, "slots_more_title");
		titleLayout.setBackgroundResource(moreTitle);
		
		ImageView titleTextIv = new ImageView(context);
		RelativeLayout.LayoutParams titleTextIvParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The left margin is 12 scaled by AdSize.getDensity() and truncated to int, e.g. 24 for a
		// factor of 2.
		titleTextIvParams.setMargins((int)(12 * AdSize.getDensity()), 0, 0, 0);
		titleTextIvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		int moreText = BitmapCache.getResourceId(context, "slots_more_text");
		titleTextIv.setBackgroundResource(moreText);
		titleLayout.addView(titleTextIv, titleTextIvParams);
	
		TabbedView tabbedView = new TabbedView(getContext(), new TabbedView.CategoryListener() {
			@Override
			public void onTabsLoaded() {
				ready = true;
			}

			@Override
			public void onTabsEmpty() {
				ready = false;
			}
		});
		// loadTabs calls onTabsLoaded or onTabsEmpty directly, so ready is already set when this
		// method returns.
		tabbedView.loadTabs();
		layout.addView(tabbedView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return layout;
	}
	
	@Override
	public void onBackPressed() {
		VideoAdController.release();
		this.dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		setContentView(buildLayout(), params);
	}
}
