package com.ellenia.medicinexpress.model;

import java.util.ArrayList;

/**
 * A shop product being put into the cart from the product details page: what was shown (name,
 * brand, images, prices) and what goes to the cart (sku, quantity, supplier and branch).
 * Quantity is kept as text, as the cart request sends it.
 */
public class ShopCartItem {

    private String sku;
    private String name;
    private String brandName;
    private ArrayList<String> imageUrlArr;
    private float price;
    private float offerPrice;
    private String quantity;
    private String supplierId;
    private String branchId;
    private String supplierName;
    private String supplierCertificate;
    private String stockistCode;
    private boolean isQuantityChanged;

    public ShopCartItem() {
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setImageUrlArr(ArrayList<String> imageUrlArr) {
        this.imageUrlArr = imageUrlArr;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(float offerPrice) {
        this.offerPrice = offerPrice;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setSupplierCertificate(String supplierCertificate) {
        this.supplierCertificate = supplierCertificate;
    }

    public void setStockistCode(String stockistCode) {
        this.stockistCode = stockistCode;
    }

    public void setIsQuantityChanged(boolean isQuantityChanged) {
        this.isQuantityChanged = isQuantityChanged;
    }
}
