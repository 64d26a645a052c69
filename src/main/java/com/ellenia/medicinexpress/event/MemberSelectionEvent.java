/*
 * Wraps a single FamilyMember reference passed to the constructor; null is stored as is.
 */
package com.ellenia.medicinexpress.event;

import com.ellenia.medicinexpress.model.FamilyMember;

/**
 * Event for family member selection
 */
public class MemberSelectionEvent {
    public FamilyMember selectedMember;

    public MemberSelectionEvent(FamilyMember selectedMem) {
        this.selectedMember = selectedMem;
    }
}
