package com.ellenia.medicinexpress.model;

import java.util.ArrayList;

/**
 * Data loaded once and shared for the life of the process: the sorted shop category tree. A null
 * list means it has not been loaded yet.
 */
public class SingletonData {

    private static SingletonData instance;

    private ArrayList<CategoryList> allCategoryList;

    private SingletonData() {
    }

    public static synchronized SingletonData getInstance() {
        if (instance == null) {
            instance = new SingletonData();
        }
        return instance;
    }

    public ArrayList<CategoryList> getAllCategoryList() {
        return allCategoryList;
    }

    public void setAllCategoryList(ArrayList<CategoryList> allCategoryList) {
        this.allCategoryList = allCategoryList;
    }
}
