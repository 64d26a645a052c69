package com.ellenia.medicinexpress.event;

import com.ellenia.medicinexpress.model.ProgressEntry;

/**
 * Class to trigger an event carrying a progress entry that has been set.
 */
public class ProgressEntrySetEvent {

    /**
     * Holds the entry exactly as passed to the constructor, including null.
     */
    public ProgressEntry entry;

    public ProgressEntrySetEvent(ProgressEntry progressEntry) {
        this.entry = progressEntry;
    }
}
