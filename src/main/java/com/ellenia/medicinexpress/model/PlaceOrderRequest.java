/*
 * Holds the data for placing one order as a plain mutable object: top-level order fields plus four
 * nested groups for the customer, patient, delivery address and billing address. Every field is
 * public and, except paymentMethod, starts as an empty string, zero or a fresh nested object.
 */
package com.ellenia.medicinexpress.model;

public class PlaceOrderRequest {

	public String pincode = "";
	public int deliveryMode = 0;
	/**
	 * The only field with no initial value, so it stays null until assigned.
	 */
	public String paymentMethod;
	public String transactionId = "";
	public int isCorporate = 0;
	public String coupon = "";
	public String otp = "";
	/**
	 * The nested groups are created eagerly, so callers can set fields such as customer.email
	 * right after construction.
	 */
	public Customer customer = new Customer();
	public Patient patient = new Patient();
	public DeliveryAddress deliveryAddress = new DeliveryAddress();
	public BillingAddress billingAddress = new BillingAddress();
	public String quoteId = "";
	public String token = "";
	public String dcNo = "";
	public String feId = "";
	public String version = "";

	public PlaceOrderRequest() {
	}

	public static class Customer {

		public String customerId = "";
		public String firstName = "";
		public String lastName = "";
		public String corporateEmail = "";
		public String email = "";
		public String phone = "";
		public String referralCode = "";
	}

	public static class Patient {

		public String prescriptionId = "";
		public String patientName = "";
		public String doctorName = "";
		public String relation = "";
		public long prescriptionDate = 0;
		public String patientEmail = "";
		public String patientPhone = "";
	}

	public static class DeliveryAddress {

		public String firstName = "";
		public String lastName = "";
		public String addressLine1 = "";
		public String addressLine2 = "";
		public String city = "";
		public String state = "";
		public String pincode = "";
		public String deliveryTime = "";
	}

	public static class BillingAddress {

		public String firstName = "";
		public String lastName = "";
		public String addressLine1 = "";
		public String addressLine2 = "";
		public String city = "";
		public String state = "";
		public String pincode = "";
	}

	/**
	 * pincode is the only field with a getter and setter; every other field is read and written
	 * directly.
	 */
	public String getPincode() {
		return pincode;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}
	
	
}
