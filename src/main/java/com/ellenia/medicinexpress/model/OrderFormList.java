/*
 * Holds one order form's state: three prescription flags, a Prescription object and the list of
 * OrderFormMedicine rows. The constructor sets every flag to false and creates an empty
 * Prescription and an empty list. Getters therefore return non-null values until a setter replaces
 * them with null. getOrderFormMedicinesArr returns the live list, so changes made through it alter
 * this form directly.
 */
package com.ellenia.medicinexpress.model;

import java.util.ArrayList;

public class OrderFormList {

    private boolean isPresciptionNeeded = false;
    private boolean isPresciptionUploaded = false;
    private boolean isPresciptionPrevious = false;
    private Prescription prescription;
    private ArrayList<OrderFormMedicine> orderFormMedicinesArr;

    public OrderFormList(){
        isPresciptionNeeded = false;
        isPresciptionUploaded = false;
        isPresciptionPrevious = false;
        prescription = new Prescription();
        orderFormMedicinesArr = new ArrayList<>();
    }

    public boolean isPresciptionUploaded() {
        return isPresciptionUploaded;
    }

    public void setIsPresciptionUploaded(boolean isPresciptionUploaded) {
        this.isPresciptionUploaded = isPresciptionUploaded;
    }

    public boolean isPresciptionNeeded() {
        return isPresciptionNeeded;
    }

    public void setIsPresciptionNeeded(boolean isPresciptionNeeded) {
        this.isPresciptionNeeded = isPresciptionNeeded;
    }

    public boolean isPresciptionPrevious() {
        return isPresciptionPrevious;
    }

    public void setIsPresciptionPrevious(boolean isPresciptionPrevious) {
        this.isPresciptionPrevious = isPresciptionPrevious;
    }

    public Prescription getPrescription() {
        return prescription;
    }

    /**
     * Stores the given reference as is, so a caller that keeps it can change this form's
     * prescription afterwards.
     */
    public void setPrescription(Prescription prescription) {
        this.prescription = prescription;
    }

    public ArrayList<OrderFormMedicine> getOrderFormMedicinesArr() {
        return orderFormMedicinesArr;
    }

    public void setOrderFormMedicinesArr(ArrayList<OrderFormMedicine> orderFormMedicinesArr) {
        this.orderFormMedicinesArr = orderFormMedicinesArr;
    }
}
