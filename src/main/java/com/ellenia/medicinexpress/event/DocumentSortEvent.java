/*
 * Holds one int sort option: 0 means none, 1 to 4 pick ascending or descending on two dates; the
 * constructor accepts any int unchecked.
 */
package com.ellenia.medicinexpress.event;

/**
 * Event for sort option selection
 */
public class DocumentSortEvent {
    public static final int SORT_NONE = 0;
    public static final int SORT_DOC_DATE_ASC = 1;
    public static final int SORT_DOC_DATE_DESC = 2;
    public static final int SORT_REM_DATE_ASC = 3;
    public static final int SORT_REM_DATE_DESC = 4;
    public int sortOption = SORT_NONE;

    public DocumentSortEvent(int sortOption) {
        this.sortOption = sortOption;
    }
}
