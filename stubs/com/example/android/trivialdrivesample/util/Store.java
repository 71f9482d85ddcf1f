// Stand-in for the Play billing helper (not available here): see IabHelper.
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's store. None is open: only a test's own call to open gives IabHelper one, with
 * SKUs and their prices; a buy adds a purchase, a consume removes it.
 */
public class Store {

	static Store current = null;

	private final Map<String, String> prices;
	private final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	private boolean buyerCancels = false;
	private int orders = 0;

	private Store(Map<String, String> prices) {
		this.prices = prices;
	}

	/** For tests: opens a store selling these SKUs at these prices ("$0.99"). */
	public static Store open(Map<String, String> skuPrices) {
		current = new Store(new HashMap<String, String>(skuPrices));
		return current;
	}

	public static void close() {
		current = null;
	}

	/** For tests: whether the buyer cancels at the purchase screen. */
	public void setBuyerCancels(boolean cancels) {
		buyerCancels = cancels;
	}

	boolean buyerCancels() {
		return buyerCancels;
	}

	/** Buys the SKU; null where the store does not sell it. */
	public Purchase buy(String sku, String payload) {
		if (!prices.containsKey(sku)) return null;
		try {
			JSONObject json = new JSONObject();
			json.put("orderId", "order." + (++orders));
			json.put("productId", sku);
			json.put("purchaseTime", System.currentTimeMillis());
			json.put("purchaseState", 0);
			json.put("developerPayload", payload);
			String originalJson = json.toString();
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
			Purchase purchase = new Purchase(sku, originalJson, Base64.getEncoder().encodeToString(digest));
			owned.put(sku, purchase);
			return purchase;
		}
		catch (JSONException | NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	boolean consume(Purchase purchase) {
		return owned.remove(purchase.getSku()) != null;
	}

	Inventory inventory(List<String> skus) {
		Inventory inventory = new Inventory();
		for (String sku : skus) {
			if (prices.containsKey(sku)) inventory.skuMap.put(sku, new SkuDetails(prices.get(sku)));
		}
		inventory.purchaseMap.putAll(owned);
		return inventory;
	}
}
