/*
 * Wraps one DocumentsActivity.DocumentFilter passed to the constructor; the reference is stored as
 * given, not copied.
 */
package com.ellenia.medicinexpress.event;

import com.ellenia.medicinexpress.activity.DocumentsActivity;

/**
 * Event for filter selection
 */
public class DocumentFilterEvent {
    public DocumentsActivity.DocumentFilter documentFilter;

    public DocumentFilterEvent(DocumentsActivity.DocumentFilter filter) {
        this.documentFilter = filter;
    }
}
