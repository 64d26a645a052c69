package com.ellenia.medicinexpress.model;

import java.util.ArrayList;

/**
 * One node of the shop's category tree (built by SortCategory): its label, ids, display order and
 * its sub-categories. The child list is never null; a leaf has an empty one.
 */
public class CategoryList {

    private String label;
    private int categoryId;
    private int displayOrder;
    private int parentId;
    private ArrayList<CategoryList> childList = new ArrayList<>();

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public ArrayList<CategoryList> getChildList() {
        return childList;
    }

    /**
     * A null list is taken as no children, so getChildList stays non-null.
     */
    public void setChildList(ArrayList<CategoryList> childList) {
        this.childList = childList != null ? childList : new ArrayList<CategoryList>();
    }

    public void addElementToChildList(CategoryList child) {
        childList.add(child);
    }
}
