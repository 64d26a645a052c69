/*
 * Holds one item's price, supplier, repeat and stockist details in snake_case fields that default
 * to empty strings or zero.
 */
package com.ellenia.medicinexpress.model;

public class RejectedOrder {
	public String item_id = "";
	public String sku = "";
	public int quantity = 0;
	public String unit_price = "";
	public String branch_id = "";
	public String supplier_id = "";
	public String supplier_name = "";
	public int repeat_qty = 0;
	public int repeat_frequency = 0;
	public String stockist_code = "";
	public String fe_id = "";
}
