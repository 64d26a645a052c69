package com.ellenia.medicinexpress.model;

/**
 * One row of the right drawer: its title, its icon resource and the key the click handler
 * dispatches on (e.g. "HOME", "MY_ORDERS").
 */
public class RightDrawerModel {

    private final String title;
    private final int icon;
    private final String viewDetail;

    public RightDrawerModel(String title, int icon, String viewDetail) {
        this.title = title;
        this.icon = icon;
        this.viewDetail = viewDetail;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getViewDetail() {
        return viewDetail;
    }
}
