package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the in-app billing helper of the Google Play billing sample, written from its
 * callers (J2ABMIDletActivity, PayMainChannel). A billing service is not rebuilt: setup succeeds,
 * every purchase ends unpaid, the inventory holds no purchase and nothing can be consumed. Only
 * test code may answer otherwise, by extending this class.
 */
public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	private static final int RESULT_OK = 0;
	private static final int RESULT_UNPAID = 1;

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
	}

	public void dispose() {
	}

	/**
	 * No purchase screen is ever started, so no result belongs to this helper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) {
		return new Inventory();
	}

	public IabResult consumeSynchronize(Purchase purchase) {
		return new IabResult(RESULT_UNPAID, "Item not owned: " + purchase.getSku());
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		listener.onIabPurchaseFinished(new IabResult(RESULT_UNPAID, "No billing service: " + sku + " not bought."), null);
	}
}
