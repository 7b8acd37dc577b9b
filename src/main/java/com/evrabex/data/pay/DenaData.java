package com.evrabex.data.pay;

/**
 * One item of the Dena shop list, as PayHandler.resDenaList reads it.
 */
public class DenaData {

	public String itemId;
	public String itemName;
	public String icon;
	public int price;
	public String description;

	public DenaData(String itemId, String itemName, String icon, int price, String description) {
		this.itemId = itemId;
		this.itemName = itemName;
		this.icon = icon;
		this.price = price;
		this.description = description;
	}
}
