/*
 * Gson-mapped home banner record that holds a category id, a display order, an image and an
 * action, each kept as a raw string.
 */
package com.ellenia.medicinexpress.model;

import com.google.gson.annotations.SerializedName;

public class Banner {

    @SerializedName("category_id")
    public String categoryId;

    @SerializedName("display_order")
    public String displayOrder;

    @SerializedName("image")
    public String image;

    @SerializedName("action")
    public String action;
}
