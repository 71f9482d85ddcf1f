/*
 * Adapter that turns a list of AdItem into rows for the app lists. Each getView call builds a new
 * tile: a 49-unit icon on the left, an arrows image at the right level with the icon's bottom, and
 * a "Free" label at the top right. A title line over a subtitle line fits between the icon and the
 * label. A null list shows as zero rows.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvelio.ads.AdSize;
import com.evvelio.ads.dialog.widget.AsyncImagesView;

import java.util.List;

public class TileAdapter extends BaseAdapter {

	private Context context;
	private List<AdItem> items;

	public TileAdapter(Context context, List<AdItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used; each row is built from scratch.
		RelativeLayout tileLayout = new RelativeLayout(context);
		// Padding is 10.8 scaled by AdSize.getDensity() and truncated, e.g. 21 for a factor of 2.
		int padding = (int)(10.8 * AdSize.getDensity());
		tileLayout.setPadding(padding, padding, padding, padding);
		
		/* 
		 * 	main preview icon 
		 */
		AsyncImagesView iconView = new AsyncImagesView(context);
		// Fixed ids 1 and 2 let the RelativeLayout rules below refer to the icon and the label;
		// they only need to differ within one tile.
		iconView.setId(1);
		// Default image, set before the item's image URL is applied at the end of this method.
		iconView.setImageResource(BitmapCache.getResourceId(context, "slots_more_icon"));
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				(int)(49 * AdSize.getDensity()), (int)(49 * AdSize.getDensity()));
		tileLayout.addView(iconView, iconParams);
		
		/* 
		 * 	arrows indicating forward motion
		 */
		ImageView arrows = new ImageView(context);
		arrows.setImageResource(BitmapCache.getResourceId(context, "slots_more_arrows"));
		RelativeLayout.LayoutParams arrowsParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The arrows sit at the tile's right edge with their bottoms lined up with the icon, 3
		// scaled units in from the right.
		arrowsParams.addRule(RelativeLayout.ALIGN_BOTTOM, iconView.getId());
		arrowsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		arrowsParams.setMargins(0, 0, (int)(3 * AdSize.getDensity()), 0);
		tileLayout.addView(arrows, arrowsParams);
		
		/*
		 *	free text 
		 */
		TextView freeTV = new TextView(context);
		freeTV.setText("Free");
		freeTV.setId(2);
		freeTV.setTextColor(0xFFEDEDED);
		freeTV.setTextSize(9);
		freeTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		freeTV.setGravity(Gravity.CENTER);
		int moreFreeID = BitmapCache.getResourceId(context, "slots_more_free");
		freeTV.setBackgroundResource(moreFreeID);
		RelativeLayout.LayoutParams freeTVParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// With no vertical rule, the label sits at the top right.
		freeTVParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tileLayout.addView(freeTV, freeTVParams);
		
		/*
		 * 	build description layout
		 */
		LinearLayout descriptionLayout = new LinearLayout(context);
		descriptionLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Tile Description
		
		TextView titleTV = new TextView(context);
		// With a single line, long text ends in an ellipsis instead of wrapping.
		titleTV.setEllipsize(TextUtils.TruncateAt.END);
		titleTV.setSingleLine(true);
		titleTV.setTextColor(0xFF203752);
		titleTV.setTextSize(16);
		titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		LinearLayout.LayoutParams title = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		title.setMargins(0, 0, 0, (int)(3 * AdSize.getDensity()));
		descriptionLayout.addView(titleTV, title);
		
		TextView previewTV = new TextView(context);
		previewTV.setEllipsize(TextUtils.TruncateAt.END);
		previewTV.setSingleLine(true);
		previewTV.setTextColor(0xFF8F9092);
		previewTV.setTextSize(12);
		previewTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		descriptionLayout.addView(previewTV, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		
		RelativeLayout.LayoutParams desLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The description column runs from the right of the icon to the left of the "Free" label,
		// 8 scaled units from the icon and bottom-aligned with it, so long single-line text is cut
		// with an ellipsis instead of overlapping the label.
		desLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, iconView.getId());
		desLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		desLayoutParams.addRule(RelativeLayout.LEFT_OF, freeTV.getId());
		desLayoutParams.setMargins((int)(8 * AdSize.getDensity()), 0, 0, 0);
		
		tileLayout.addView(descriptionLayout, desLayoutParams);
		
		// set listview item content
		AdItem item = items.get(position);
		// A null item leaves the default icon and empty texts.
		if (item != null) {
			iconView.setImageUrl(context, item.imageUrl);
			titleTV.setText(item.title);
			previewTV.setText(item.subtitle);
		}
		
		return tileLayout;
	}
}
