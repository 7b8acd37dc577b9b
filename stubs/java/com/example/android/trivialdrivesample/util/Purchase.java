package com.example.android.trivialdrivesample.util;

/**
 * Stand-in for the billing sample's record of one purchase (see IabHelper): the product id and
 * the purchase data as the store sent it. The stand-in helper never makes one.
 */
public class Purchase {

	private final String sku;
	private final String originalJson;

	public Purchase(String sku, String originalJson) {
		this.sku = sku;
		this.originalJson = originalJson;
	}

	public String getSku() {
		return sku;
	}

	public String getOriginalJson() {
		return originalJson;
	}
}
