/*
 * Turns a flat category list into a three-level tree under the top-level category labelled "shop".
 * sort first finds that category's id. It then copies level-2 entries under that id as roots,
 * every level-3 entry as a candidate parent and every level-4 entry as a candidate child into
 * CategoryList nodes. Next it links children to parents and parents to roots by matching parentId
 * to categoryId. sortByOrder orders each list by ascending display order, and entries that fit no
 * such chain are left out of the result.
 */
package com.ellenia.medicinexpress.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

public class SortCategory {

    /**
     * Nodes grouped by level during sort; the tree is built by adding parent and child nodes into
     * these roots' child lists.
     */
    private ArrayList<CategoryList> allRootElement;
    private ArrayList<CategoryList> allParentElement;
    private ArrayList<CategoryList> allChildElement;
    /**
     * Id of the "shop" category, or 0 if none is found; a level-2 entry must have it as parentId
     * to become a root.
     */
    private int shopCategoryId;

    public SortCategory() {
        allRootElement = new ArrayList<>();
        allParentElement = new ArrayList<>();
        allChildElement = new ArrayList<>();
    }

    /*
     Sorts Categories array which is not in any logical order. It rearrange it in hierarchy.
   */
    public ArrayList<CategoryList> sort(ArrayList<ModelCategory.Categories> categoriesArr) {
        // Example: shop id 5 and entries A(level 2, parent 5, order 2), B(level 2, parent 5, order
        // 1), C(level 3, parent A's id), D(level 4, parent C's id) give roots [B, A], with A
        // holding C and C holding D.
        shopCategoryId = getShopCategoryId(categoriesArr);
        for (int i = 0; i < categoriesArr.size(); i++) {
            ModelCategory.Categories tempCategory = categoriesArr.get(i);
            if (tempCategory.level > 1) {
                CategoryList rootCategoty = new CategoryList();
                rootCategoty.setLabel(tempCategory.label);
                rootCategoty.setCategoryId(tempCategory.catrgoryId);
                rootCategoty.setDisplayOrder(tempCategory.display_order);
                rootCategoty.setParentId(tempCategory.parentId);
                // A level-2 entry under any other parent is skipped, as are level-1 entries and
                // entries deeper than level 4.
                if (tempCategory.level == 2 && tempCategory.parentId == shopCategoryId) {
                    allRootElement.add(rootCategoty);
                } else if (tempCategory.level == 3) {
                    allParentElement.add(rootCategoty);
                } else if (tempCategory.level == 4) {
                    allChildElement.add(rootCategoty);
                }
            }
        }
        allRootElement = sortByOrder(allRootElement);
        for (int i = 0; i < allRootElement.size(); i++) {
            CategoryList rootElement = allRootElement.get(i);
            int rootId = rootElement.getCategoryId();
            for (int j = 0; j < allParentElement.size(); j++) {
                CategoryList parentElement = allParentElement.get(j);
                if (parentElement.getParentId() == rootId) {
                    int parentId = parentElement.getCategoryId();
                    for (int k = 0; k < allChildElement.size(); k++) {
                        CategoryList childElement = allChildElement.get(k);
                        if (childElement.getParentId() == parentId) {
                            parentElement.addElementToChildList(childElement);
                        }
                        // Reaching the last child index sorts this parent's list once, after every
                        // level-4 entry has been checked against it.
                        if (k == allChildElement.size() - 1) {
                            //sort child elements
                            parentElement.setChildList(sortByOrder(parentElement.getChildList()));
                        }
                    }
                    // The parent reaches its root with its own children already attached and
                    // sorted.
                    rootElement.addElementToChildList(parentElement);
                }
            }
            // Sorted once every level-3 entry of this root has been added.
            rootElement.setChildList(sortByOrder(rootElement.getChildList()));
        }
        return allRootElement;
    }

    /*
     Sorts element in the given  List in ascending order on the basis of their display order.
    */
    private ArrayList<CategoryList> sortByOrder(ArrayList<CategoryList> categoryList) {
        // Sorts in place and returns the same list: for each position it swaps in any later
        // element with a smaller display order, so the smallest remaining value settles there.
        // Example: orders [3,1,2] become [1,3,2] at position 0, then [1,2,3] at position 1. Equal
        // orders are never swapped.
        for (int i1 = 0; i1 < categoryList.size(); i1++) {
            CategoryList firstElement = categoryList.get(i1);
            for (int i = i1 + 1; i < categoryList.size(); i++) {
                CategoryList secondElement = categoryList.get(i);
                if (firstElement.getDisplayOrder() > secondElement.getDisplayOrder()) {
                    try {
                        Collections.swap(categoryList, i1, i);
                        // keep comparing against the element now at position i1
                        firstElement = categoryList.get(i1);
                    } catch (IndexOutOfBoundsException e) {
                        Log.d("sort Indexoutofbound: ", e.getMessage());
                    } catch (NullPointerException e) {
                        Log.d("sort Null pointer: ", e.getMessage());
                    }
                }
            }
        }
        return categoryList;
    }

    /**
     * Returns the id of the first level-1 entry whose label equals "shop" ignoring case, or 0 when
     * there is none, in which case level-2 entries with parentId 0 become the roots.
     */
    private int getShopCategoryId(ArrayList<ModelCategory.Categories> categoriesArr) {
        int catrgoryId = 0;
        for (int i = 0; i < categoriesArr.size(); i++) {
            ModelCategory.Categories tempCategory = categoriesArr.get(i);
            if (tempCategory.level == 1) {
                if (tempCategory.label.equalsIgnoreCase("shop")) {
                    catrgoryId = tempCategory.catrgoryId;
                    break;
                }
            }
        }
        return catrgoryId;
    }
}
