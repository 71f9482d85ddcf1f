// Stand-in for the Play billing helper, which is not available here. This machine has no Play
// billing, so it answers unpaid: setup fails, queryInventory throws IabException and nothing is
// bought, unless a test's own call has opened a Store. Listeners are called back at once.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	public static class IabAsyncInProgressException extends Exception {
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Both arguments are ignored, unlike the sample helper, which keeps the key to check purchase
	 * signatures.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(Store.current == null ? unavailable() : new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) throws IabException {
		Store store = Store.current;
		if (store == null) throw new IabException(unavailable());
		// Details come only for SKUs in moreItemSkus, not also for the owned SKUs the sample
		// helper adds, and moreSubsSkus is ignored.
		return store.inventory(querySkuDetails && moreItemSkus != null ? moreItemSkus : new ArrayList<String>());
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
			QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		try {
			Inventory inventory = queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus);
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
		}
		catch (IabException e) {
			listener.onQueryInventoryFinished(e.getResult(), null);
		}
	}

	public void launchPurchaseFlow(Activity activity, String sku, String itemType, List<String> oldSkus, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		Store store = Store.current;
		if (store == null) {
			listener.onIabPurchaseFinished(unavailable(), null);
		}
		else if (store.buyerCancels()) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		}
		else {
			Purchase purchase = store.buy(sku, extraData);
			if (purchase == null) listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item unavailable."), null);
			else listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."), purchase);
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		Store store = Store.current;
		if (store != null && store.consume(purchase)) {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
		}
		else {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned."));
		}
	}

	private static IabResult unavailable() {
		return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
	}
}
