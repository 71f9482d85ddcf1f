/*
 * Keeps the ad server's parsed answer for the dialogs and hands it over in one step. loadAds
 * builds fresh config, category, splash and exit values in locals on a worker thread and downloads
 * their images through download and fetch. It then posts one main-thread task that replaces every
 * field and sets adsIn. Until that task runs, or whenever a step throws, the getters give empty
 * defaults and null targets. A listener registered on the main thread is told once: by the posted
 * task if it was registered before the answer came in, or by setReceiveListener if after.
 */
package com.evvelio;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.evvelio.ads.dialog.listener.ReceiveListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.dialog.AdConfig;
import app.dialog.AdItem;
import app.dialog.AdTarget;
import app.dialog.DebugLog;

/**
 * The application. At start it fetches the ad server's answer (string resource "ads_url") on a
 * background thread, downloads the images the dialogs read into BITMAPCACHE, then tells the
 * registered ReceiveListener on the main thread.
 */
public class GApplication extends Application {

	/** Folder of the downloaded images, each named "img-" plus the hashCode of its file name. */
	public static String BITMAPCACHE;
	/** Image downloads under way. */
	public static final Map<String, Boolean> queueMap = new ConcurrentHashMap<String, Boolean>();

	/**
	 * Set in onCreate, so getInstance gives null until the application has been created.
	 */
	private static GApplication instance;

	/**
	 * getConfig hands out this live map, so a caller's put changes what later getConfigValue calls
	 * read, until loadAds replaces the map.
	 */
	private Map<String, String> config = new HashMap<String, String>();
	private Map<String, List<AdItem>> appData = new HashMap<String, List<AdItem>>();
	private AdTarget splash;
	private List<AdItem> exitItems = new ArrayList<AdItem>();
	private AdTarget exitTarget;
	/**
	 * Set only on the main thread; setReceiveListener reads it to tell a late listener at once.
	 */
	private boolean adsIn = false;
	private ReceiveListener receiveListener;

	public static GApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// BITMAPCACHE is set before the worker starts, because download builds its file paths from
		// it.
		File cache = new File(getCacheDir(), "bitmapcache");
		cache.mkdirs();
		BITMAPCACHE = cache.getPath();

		// Resolved by name at run time, so the string must exist in the app's package or getString
		// throws.
		final String adsUrl = getString(getResources().getIdentifier("ads_url", "string", getPackageName()));
		// The network work runs off the main thread, where Android does not allow network calls.
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadAds(adsUrl);
			}
		}).start();
	}

	private void loadAds(String adsUrl) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			fetch(adsUrl, body);
			// A malformed body throws JSONException and lands in the catch below, leaving every
			// field as it was.
			JSONObject answer = new JSONObject(body.toString("UTF-8"));

			final Map<String, String> newConfig = new HashMap<String, String>();
			JSONObject configJson = answer.optJSONObject("config");
			if (configJson != null) {
				// Each config value is stored as text through optString, so a number such as 101
				// comes back as "101" for callers to parse.
				for (Iterator<String> keys = configJson.keys(); keys.hasNext(); ) {
					String key = keys.next();
					newConfig.put(key, configJson.optString(key));
				}
			}

			// LinkedHashMap keeps the server's category order for getAppCategoryList; a repeated
			// name keeps its first place but takes the later list.
			final Map<String, List<AdItem>> newAppData = new LinkedHashMap<String, List<AdItem>>();
			JSONArray categories = answer.optJSONArray("categories");
			for (int i = 0; categories != null && i < categories.length(); i++) {
				// Unlike the opt reads, getJSONObject and getString throw when an entry is not an
				// object or has no name, which aborts the whole load.
				JSONObject category = categories.getJSONObject(i);
				newAppData.put(category.getString("name"), items(category.optJSONArray("apps")));
			}

			final AdTarget newSplash = target(answer.optJSONObject("splash"));
			JSONObject exit = answer.optJSONObject("exit");
			// A missing exit block gives an empty item list and a null target rather than a
			// failure.
			final List<AdItem> newExitItems = items(exit == null ? null : exit.optJSONArray("items"));
			final AdTarget newExitTarget = target(exit == null ? null : exit.optJSONObject("target"));

			// Images are fetched before the hand-over so the files exist when the dialogs are
			// told; a failed download leaves imagePath null but keeps the target.
			if (newSplash != null) newSplash.imagePath = download(newSplash.imageUrl);
			if (newExitTarget != null) newExitTarget.imagePath = download(newExitTarget.imageUrl);
			// Item paths are not stored; readers find each file by the same name hash that
			// download uses.
			for (AdItem item : newExitItems) download(item.imageUrl);

			// Every field is swapped in this one main-thread task, so readers on that thread never
			// see half an answer.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					config = newConfig;
					AdConfig.stopDate = newConfig.get("stop_date");
					appData = newAppData;
					splash = newSplash;
					exitItems = newExitItems;
					exitTarget = newExitTarget;
					adsIn = true;
					if (receiveListener != null) receiveListener.onReceiveEvent();
				}
			});
		}
		catch (Exception e) {
			// Network and parsing failures are only logged, and the registered listener is not
			// called.
			DebugLog.log("Ads not loaded from " + adsUrl + ": " + e, "Ads");
		}
	}

	/**
	 * A null array gives an empty list; a missing string key becomes null through optString's
	 * fallback, and a missing targetId becomes 0.
	 */
	private static List<AdItem> items(JSONArray array) {
		List<AdItem> items = new ArrayList<AdItem>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			AdItem item = new AdItem();
			item.id = json.optString("id", null);
			item.packageName = json.optString("packageName", null);
			item.url = json.optString("url", null);
			item.imageUrl = json.optString("imageUrl", null);
			item.title = json.optString("title", null);
			item.subtitle = json.optString("subtitle", null);
			item.description = json.optString("description", null);
			item.targetId = json.optInt("targetId");
			items.add(item);
		}
		return items;
	}

	/**
	 * Gives null only when the block itself is absent; missing keys become null strings and a
	 * duration of 0, and imagePath is left for loadAds.
	 */
	private static AdTarget target(JSONObject json) {
		if (json == null) return null;
		AdTarget target = new AdTarget();
		target.id = json.optString("id", null);
		target.type = json.optString("type", null);
		target.url = json.optString("url", null);
		target.title = json.optString("title", null);
		target.imageUrl = json.optString("imageUrl", null);
		target.clickUrl = json.optString("clickUrl", null);
		target.targetUrl = json.optString("targetUrl", null);
		target.duration = json.optInt("duration");
		target.logTag = json.optString("logTag", null);
		return target;
	}

	/**
	 * Saves the image at url into BITMAPCACHE and gives the file's path, or null where it could
	 * not be had.
	 */
	private static String download(String url) {
		if (url == null) return null;
		// The file is named after the text past the last slash, query string included, so an image
		// URL ending in /icons/keno.png hashes "keno.png"; when there is no slash, or only one at
		// index 0, the whole URL is hashed.
		int i = url.lastIndexOf('/');
		File file = new File(BITMAPCACHE, "img-" + (i > 0 ? url.substring(i + 1) : url).hashCode());
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				fetch(url, out);
			}
			finally {
				// Closed in finally so a failed fetch still releases the file before it is deleted
				// below.
				out.close();
			}
			return file.getPath();
		}
		catch (IOException e) {
			// The partial file is removed so a later loadBitmap of that key finds no file.
			file.delete();
			DebugLog.log("Image not loaded from " + url + ": " + e, "Ads");
			return null;
		}
	}

	/**
	 * Copies the response body into out in 4096-byte chunks; getInputStream throws an IOException
	 * on an HTTP error status, so nothing is written then, and the caller keeps ownership of out.
	 */
	private static void fetch(String url, OutputStream out) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
		}
		finally {
			// The connection is released even when reading fails.
			connection.disconnect();
		}
	}

	/** Registers the listener told when the ads are in; one registered later is told at once. */
	public void setReceiveListener(ReceiveListener listener) {
		receiveListener = listener;
		if (adsIn && listener != null) listener.onReceiveEvent();
	}

	public Map<String, String> getConfig() {
		return config;
	}

	/** Category name to its apps. */
	public Map<String, List<AdItem>> getAppData() {
		return appData;
	}

	/** Category names, in the server's order. */
	public List<String> getAppCategoryList() {
		// A fresh copy on each call, so callers may change it without touching appData.
		return new ArrayList<String>(appData.keySet());
	}

	public AdTarget currentSplash() {
		return splash;
	}

	public List<AdItem> getExitItems() {
		return exitItems;
	}

	public AdTarget getExitTarget() {
		return exitTarget;
	}
}
