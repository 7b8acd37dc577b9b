package com.example.android.trivialdrivesample.util;

/**
 * Stand-in for the billing sample's inventory of owned items (see IabHelper). No billing service
 * stands behind it, so it owns nothing.
 */
public class Inventory {

	public Purchase getPurchase(String sku) {
		return null;
	}
}
