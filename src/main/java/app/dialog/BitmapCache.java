package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import com.evvelio.GApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dialogs' helpers: resources by name, the ad server's config, analytics, links, and the
 * bitmaps kept in memory and in GApplication.BITMAPCACHE.
 */
public class BitmapCache {

	private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(64);

	public static int getStyleId(Context context, String name) {
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}

	public static int getResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** A value of the ad server's config map, or null where it has none. */
	public static String getConfigValue(Context context, String key) {
		return ((GApplication) context.getApplicationContext()).getConfig().get(key);
	}

	/** Records an analytics event; no analytics service is linked, so the record is the log. */
	public static void logEvent(Context context, String name) {
		DebugLog.log(name, "Analytics");
	}

	/** count distinct numbers from min to max, in random order. */
	public static int[] randomIndices(int min, int max, int count) {
		List<Integer> all = new ArrayList<Integer>();
		for (int i = min; i <= max; i++) all.add(i);
		Collections.shuffle(all);
		int[] indices = new int[count];
		for (int i = 0; i < count; i++) indices[i] = all.get(i);
		return indices;
	}

	/** Opens the store page of the package. */
	public static void openItem(Context context, String packageName, int targetId) {
		view(context, "https://play.google.com/store/apps/details?id=" + packageName);
	}

	public static void openTarget(Context context, String url, String type, String id) {
		view(context, url);
	}

	public static void openAd(Context context, String id, String url) {
		view(context, url);
	}

	/** Opens link, or fallback where link is empty. */
	public static void openLink(Context context, String link, String fallback) {
		view(context, TextUtils.isEmpty(link) ? fallback : link);
	}

	private static void view(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Decodes the cached file of that key, or gives null. */
	public static Bitmap loadBitmap(String key) {
		return BitmapFactory.decodeFile(GApplication.BITMAPCACHE + File.separator + key);
	}

	public static Bitmap get(String key) {
		return memory.get(key);
	}

	public static void put(String key, Bitmap bitmap) {
		memory.put(key, bitmap);
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(GApplication.getInstance().getResources(), bitmap);
	}
}
