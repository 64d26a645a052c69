/*
 * Holds a Pincode list in a public field that no constructor sets.
 */
package com.ellenia.medicinexpress.event;

import com.ellenia.medicinexpress.model.Pincode;

import java.util.List;

public class PincodesLoadedEvent {
    public List<Pincode> pincodes;
}
