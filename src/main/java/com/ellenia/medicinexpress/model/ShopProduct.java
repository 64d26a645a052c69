/*
 * Gson model for a shop product listing that maps JSON keys such as offer_price and brand_name
 * onto fields. Prices are floats, while qty and display_order stay strings as received.
 */
package com.ellenia.medicinexpress.model;

import com.google.gson.annotations.SerializedName;

public class ShopProduct {

	@SerializedName("name")
	public String name;

	@SerializedName("offer_price")
	public float offerPrice;

	@SerializedName("qty")
	public String quantity;

	@SerializedName("sku")
	public String sku;

	@SerializedName("price")
	public float price;

	@SerializedName("display_order")
	public String displayOrder;

	@SerializedName("brand_name")
	public String brandName;

	@SerializedName("thumbnail")
	public String thumbnail;

	public ShopProduct() {

	}
}
