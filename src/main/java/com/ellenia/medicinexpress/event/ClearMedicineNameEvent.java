/*
 * Fieldless marker object; its type alone carries the signal to subscribers.
 */
package com.ellenia.medicinexpress.event;

public class ClearMedicineNameEvent {
    public ClearMedicineNameEvent() {
    }
}
