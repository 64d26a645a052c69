/*
 * Wraps one ModelAddMedicine.Medicine, stored by reference in a public field set by the
 * constructor.
 */
package com.ellenia.medicinexpress.event;

import com.ellenia.medicinexpress.model.ModelAddMedicine;

public class MedicineAutoCompleteItemClickEvent {
    public ModelAddMedicine.Medicine medicine;

    public MedicineAutoCompleteItemClickEvent(ModelAddMedicine.Medicine medicine) {
        this.medicine = medicine;
    }
}
