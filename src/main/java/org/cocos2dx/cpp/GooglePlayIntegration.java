/*
 * Wraps the in-app billing helper so the game can price, buy and consume one-time products, and
 * reports each outcome back through static AppActivity calls. init registers the product ids, sets
 * up the helper and, once setup succeeds, queries the store inventory; that result caches prices
 * and consumes one leftover owned product. startPay records the product and amount in curSuk and
 * curMoney, clears any owned copy, then launches the purchase flow. The purchase and consume
 * listeners read curSuk and curMoney as shared state, so a second startPay before the first flow
 * ends overwrites what the pending callbacks report.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.example.android.trivialdrivesample.util.IabBroadcastReceiver;
import com.example.android.trivialdrivesample.util.IabException;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabHelper.IabAsyncInProgressException;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GooglePlayIntegration implements IabBroadcastReceiver.IabBroadcastListener {
    static final String TAG = "IAP";
    public String purchaseData = new String();
    public String dataSignature = new String();
    public IabHelper mHelper = null;
    /**
     * Set to true only after setup succeeds and before the inventory query starts; the shown code
     * never sets it back to false.
     */
    public Boolean isInit = false;
    // Request code to use when launching the purchase flow
    static final int RC_REQUEST = 10001;

    IabBroadcastReceiver mBroadcastReceiver;

    AppActivity mainActivity;
    /**
     * Product id and amount of the purchase in progress, written by startPay and read by the
     * purchase and consume listeners when they report results.
     */
    String curSuk;
    Double curMoney;

    /**
     * Stays null until an inventory query succeeds, so getItemPrice falls back to AppActivity
     * prices until then.
     */
    Inventory lastInventory = null;

    /**
     * Product ids that init adds and the inventory query asks details for; init appends without
     * clearing, so calling it twice duplicates every entry.
     */
    ArrayList<String> sukList = new ArrayList<String>();

    /**
     * Returns the price of a product as bare digits and dots, read from the cached store details
     * once an inventory query has succeeded, otherwise from AppActivity.getSukMoney.
     */
    public String getItemPrice(String suk){
        String priceString;

        if(lastInventory == null){
            priceString = AppActivity.getSukMoney(suk);
            // Removes every run of characters other than digits and dots, so "$1,099.00" becomes
            // "1099.00" and "US$ 4.99" becomes "4.99".
            String regEx="[^\\d.]+";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(priceString);
            priceString = m.replaceAll("").trim();
            return priceString;
        }
        
        priceString = lastInventory.getSkuDetails(suk).getPrice();
        String regEx="[^\\d.]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(priceString);
        priceString = m.replaceAll("").trim();
        return priceString;
    }

    /**
     * Must run before startPay, since it creates mHelper; setup completes asynchronously and the
     * inventory query starts only from its callback.
     */
    public void init(AppActivity activity) {

        sukList.add("com.slotsplus.free.coins.099");
        sukList.add("com.slotsplus.free.coins.199");
        sukList.add("com.slotsplus.free.coins.299");
        sukList.add("com.slotsplus.free.coins.399");
        sukList.add("com.slotsplus.free.coins.499");
        sukList.add("com.slotsplus.free.coins.599");
        sukList.add("com.slotsplus.free.coins.699");
        sukList.add("com.slotsplus.free.coins.799");
        sukList.add("com.slotsplus.free.coins.899");
        sukList.add("com.slotsplus.free.coins.999");
        sukList.add("com.slotsplus.free.coins.1099");
        sukList.add("com.slotsplus.free.coins.1199");
        sukList.add("com.slotsplus.free.coins.1299");
        sukList.add("com.slotsplus.free.coins.1399");
        sukList.add("com.slotsplus.free.coins.1499");
        sukList.add("com.slotsplus.free.coins.1599");
        sukList.add("com.slotsplus.free.coins.1699");
        sukList.add("com.slotsplus.free.coins.1799");
        sukList.add("com.slotsplus.free.coins.1899");
        sukList.add("com.slotsplus.free.coins.1999");
        sukList.add("com.slotsplus.free.coins.2499");
        sukList.add("com.slotsplus.free.coins.2999");
        sukList.add("com.slotsplus.free.coins.4499");
        sukList.add("com.slotsplus.free.coins.4999");
        sukList.add("com.slotsplus.free.coins.6999");
        sukList.add("com.slotsplus.free.coins.7999");
        sukList.add("com.slotsplus.free.coins.8999");
        sukList.add("com.slotsplus.free.coins.9999");
        sukList.add("com.slotsplus.free.pig.099");
        sukList.add("com.slotsplus.free.pig.199");
        sukList.add("com.slotsplus.free.pig.299");
        sukList.add("com.slotsplus.free.pig.399");
        sukList.add("com.slotsplus.free.pig.499");
        sukList.add("com.slotsplus.free.deal.099");
        sukList.add("com.slotsplus.free.deal.199");
        sukList.add("com.slotsplus.free.deal.299");
        sukList.add("com.slotsplus.free.deal.399");
        sukList.add("com.slotsplus.free.deal.499");
        sukList.add("com.slotsplus.free.deal.599");
        sukList.add("com.slotsplus.free.deal.699");
        sukList.add("com.slotsplus.free.time.099");
        sukList.add("com.slotsplus.free.time.199");
        sukList.add("com.slotsplus.free.time.299");
        sukList.add("com.slotsplus.free.time.399");
        sukList.add("com.slotsplus.free.time.499");
        sukList.add("com.slotsplus.free.time.599");
        sukList.add("com.slotsplus.free.time.699");
        sukList.add("com.slotsplus.free.double.099");
        sukList.add("com.slotsplus.free.spin.199");

        // The activity is kept because launchPurchaseFlow in startPay needs it.
        mainActivity = activity;
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(mainActivity, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // A failed setup leaves isInit false and queries no inventory, so lastInventory
                // stays null.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;
                isInit = true;

                Log.d(TAG, "Setup successful. Querying inventory.");

                try {
                    // The true argument asks for product details as well as owned purchases, which
                    // is what fills lastInventory with prices.
                    mHelper.queryInventoryAsync(true, sukList, null, mGotInventoryListener);
                } catch (IabAsyncInProgressException e) {
                    complain("Error querying inventory. Another async operation in progress.");
                }
                return;
            }
        });

    }

    /**
     * Logs the message as an error and passes it on to alert.
     */
    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs once the query started in init completes; on success it caches the inventory and
        // consumes at most one owned product.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            lastInventory = inventory;
            // Walks sukList in order; the first owned product whose payload check passes is
            // consumed and the method returns, so later owned products wait for a later query.
            for(int i=0;i<sukList.size();i++){
                Purchase itemsPurchase = inventory.getPurchase(sukList.get(i));

                if(itemsPurchase == null)
                    Log.d(TAG, "We have't item. name:" + sukList.get(i));
                else
                    Log.d(TAG, "We have item. name:" + sukList.get(i));

                if (itemsPurchase != null && verifyDeveloperPayload(itemsPurchase)) {
                    Log.d(TAG, "We have item. Consuming it.");

                    try {
                        // The start event is sent before consumeAsync so that the consume
                        // listener's success or failure event always follows a start event.
                        AppActivity.send_ComsumeTJ_java("payconsumestart_client", sukList.get(i));
                        mHelper.consumeAsync(itemsPurchase, mConsumeFinishedListener);
                    } catch (IabAsyncInProgressException e) {
                        complain("Error consuming gas. Another async operation in progress.");

                        // On this path curSuk holds whatever startPay last stored, or null if no
                        // purchase has been started yet.
                        AppActivity.send_verification_java(1, "456", "123", curSuk);
                        AppActivity.send_ComsumeTJ_java("payconsumefail_client", sukList.get(i));
                        return;
                    }
                    return;
                }
            }
        }
    };

    /** Accepts every purchase; the developer payload is not checked. */
    boolean verifyDeveloperPayload(Purchase p) {
        boolean verified = true;
        return verified;
    }

    /**
     * Requires init to have run, since mHelper is used without a null check in the first try
     * block.
     */
    public void startPay(String suk, Double money) {
        Log.d(TAG, "Launching purchase flow "+".");
        curSuk = suk;
        curMoney = money;
        TJ.paySDKRequest(curMoney);

        List<String> li = new ArrayList<String>();
        li.add(suk);
        Inventory i;
        Purchase p;
        try {
            // Synchronous query limited to this one product; an owned copy is consumed first, so a
            // product bought earlier but never consumed does not stop a repeat purchase.
            i = mHelper.queryInventory(true, li,null);
            p = i.getPurchase(li.get(0));
            if(p != null)
                mHelper.consumeAsync(p, mConsumeFinishedListener);
        }catch (IabException e) { 
            // Both query errors report status 1 and return without launching the purchase flow.
            AppActivity.send_verification_java(1, "123", "123", curSuk);
            return;
        }
        catch (IabAsyncInProgressException e) {
            AppActivity.send_verification_java(1, "123", "123", curSuk);
            return;
        }

        try {
            if(mHelper == null) {
                AppActivity.send_verification_java(1, "123", "123", curSuk);
            } else
                mHelper.launchPurchaseFlow(mainActivity, suk, "inapp", null, RC_REQUEST, mPurchaseFinishedListener, "");
        }
        catch (Exception e) {
            complain("Error launching purchase flow. Another async operation in progress.");

            AppActivity.send_verification_java(0, "456", "123", curSuk);
        }
    }

    /**
     * Handles the result of the flow launched by startPay: failures are reported, and a successful
     * purchase is consumed at once so the same product can be bought again.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                // Response -1005 takes the branch that calls paySDKCancel and showPaymentSurvery
                // and reports status 0; any other failure code calls paySDKFailed and reports
                // status 1.
                if(result.getResponse() == -1005){
                    TJ.paySDKCancel(curMoney);

                    AppActivity.showPaymentSurvery();
                    AppActivity.send_verification_java(0, "123", "123", curSuk);
                }else{
                    TJ.paySDKFailed(curMoney);
                    AppActivity.send_verification_java(1, "123", "123", curSuk);
                }
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                AppActivity.send_verification_java(1, "456", "123", curSuk);
                TJ.paySDKFailed(curMoney);
                return;
            }

            Log.d(TAG, "Purchase successful.");
            Log.d(TAG, "Purchase over. Starting consumption.");

            try {
                AppActivity.send_ComsumeTJ_java("payconsumestart_client", curSuk);
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } catch (IabAsyncInProgressException e) {
                complain("Error consuming. Another async operation in progress.");

                // This report uses purchase.getSku(), while the consume events beside it use
                // curSuk; the two match only if no other startPay ran in between.
                AppActivity.send_verification_java(1, "000", "123", purchase.getSku());
                TJ.paySDKFailed(curMoney);
                AppActivity.send_ComsumeTJ_java("payconsumefail_client", curSuk);
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Serves both the inventory listener and the purchase listener, so curSuk and curMoney
        // here describe the last startPay even when the consumed item came from the inventory
        // query.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;
            if (result.isSuccess()) {
                // Status 2 is the only report that carries the purchase's original JSON and
                // signature; the failure reports send fixed strings instead.
                AppActivity.send_verification_java(2, purchase.getOriginalJson(), purchase.getSignature(), purchase.getSku());
                TJ.paySDKSuccess(curMoney);
                AppActivity.send_ComsumeTJ_java("payconsumesuc_client", curSuk);
            }
            else {
                complain("Error while consuming: " + result);
                // A failed consume reports status 1, and the purchase remains owned, so the next
                // inventory query or startPay for this product tries to consume it again.
                AppActivity.send_verification_java(1, "789", "123", purchase.getSku());
                TJ.paySDKFailed(curMoney);
                AppActivity.send_ComsumeTJ_java("payconsumefail_client", curSuk);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };

    @Override
    public void receivedBroadcast() {

    }


}
