/*
 * Holds one medicine row of an order form: identity and description strings, the matched
 * ModelAddMedicine.Medicine, reorder settings, flags for changed price and quantity, and available
 * stock. The constructor gives every String an empty value or "0" and creates an empty Medicine.
 * As a result, no getter returns null unless a setter passes one in. Reorder values are kept as
 * text, so they must be parsed before any arithmetic.
 */
package com.ellenia.medicinexpress.model;

public class OrderFormMedicine {

    private String sku;
    private String medicineName;
    private boolean isPrescriptionNeeded;
    private String potency;
    private String soldIn;
    private String specification;
    private String qty_per_pack;
    private String unit;
    private ModelAddMedicine.Medicine availableMedicine;
    private boolean isReorderSelected;
    private String reorderDays;
    private String reorderUnit;
    private String reorderTotalAmount;
    /**
     * Both change flags start false and change only through their setters.
     */
    private boolean isQuantityChanged;
    private boolean isPriceChanged;
    private int availableStock;
    public OrderFormMedicine(){
        sku = "";
        medicineName = "";
        isPrescriptionNeeded = false;
        potency = "";
        soldIn = "";
        specification = "";
        qty_per_pack = "";
        unit = "";
        // A fresh row already holds a Medicine object, so callers can read its fields without a
        // null check before a match is set.
        availableMedicine = new ModelAddMedicine.Medicine();
        isReorderSelected = false;
        // Reorder days and unit start as "0" rather than empty, so they parse as numbers on a
        // fresh row. reorderTotalAmount starts empty and would not parse.
        reorderDays = "0";
        reorderUnit = "0";
        reorderTotalAmount = "";
        isQuantityChanged = false;
        isPriceChanged = false;
        availableStock = 0;
    }

    public boolean isPriceChanged() {
        return isPriceChanged;
    }

    public void setIsPriceChanged(boolean isPriceChanged) {
        this.isPriceChanged = isPriceChanged;
    }

    public int getAvailableStock() {
        return availableStock;
    }

    public void setAvailableStock(int availableStock) {
        this.availableStock = availableStock;
    }

    /**
     * Returns the same int as getAvailableStock.
     */
    public int isAvailableStock() {
        return availableStock;
    }

    public boolean isQuantityChanged() {
        return isQuantityChanged;
    }

    public void setIsQuantityChanged(boolean isQuantityChanged) {
        this.isQuantityChanged = isQuantityChanged;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public boolean isPrescriptionNeeded() {
        return isPrescriptionNeeded;
    }

    public void setIsPrescriptionNeeded(boolean isPrescriptionNeeded) {
        this.isPrescriptionNeeded = isPrescriptionNeeded;
    }

    public String getPotency() {
        return potency;
    }

    public void setPotency(String potency) {
        this.potency = potency;
    }

    public String getSoldIn() {
        return soldIn;
    }

    public void setSoldIn(String soldIn) {
        this.soldIn = soldIn;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getQty_per_pack() {
        return qty_per_pack;
    }

    /**
     * Pack quantity is text, so a caller computing totals must parse it, and the default empty
     * string does not parse as a number.
     */
    public void setQty_per_pack(String qty_per_pack) {
        this.qty_per_pack = qty_per_pack;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public ModelAddMedicine.Medicine getAvailableMedicine() {
        return availableMedicine;
    }

    /**
     * Stores the reference as passed, and passing null makes getAvailableMedicine return null.
     */
    public void setAvailableMedicine(ModelAddMedicine.Medicine availableMedicine) {
        this.availableMedicine = availableMedicine;
    }

    public boolean isReorderSelected() {
        return isReorderSelected;
    }

    public void setIsReorderSelected(boolean isReorderSelected) {
        this.isReorderSelected = isReorderSelected;
    }

    public String getReorderDays() {
        return reorderDays;
    }

    public void setReorderDays(String reorderDays) {
        this.reorderDays = reorderDays;
    }

    public String getReorderUnit() {
        return reorderUnit;
    }

    public void setReorderUnit(String reorderUnit) {
        this.reorderUnit = reorderUnit;
    }

    public String getReorderTotalAmount() {
        return reorderTotalAmount;
    }

    public void setReorderTotalAmount(String reorderTotalAmount) {
        this.reorderTotalAmount = reorderTotalAmount;
    }
}
