/*
 * Same shape as the filter-selection event: it stores the given DocumentsActivity.DocumentFilter
 * reference in one public field.
 */
package com.ellenia.medicinexpress.event;

import com.ellenia.medicinexpress.activity.DocumentsActivity;

/**
 * Event for filter load
 */
public class DocumentFilterUpdatedEvent {
    public DocumentsActivity.DocumentFilter documentFilter;

    public DocumentFilterUpdatedEvent(DocumentsActivity.DocumentFilter filter) {
        this.documentFilter = filter;
    }
}
