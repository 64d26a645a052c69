package com.ellenia.medicinexpress.model;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Table;

import java.io.Serializable;

/**
 * A health-vault document category. Stored through Sugar ORM and also parsed from JSON; id maps
 * to category_id.
 */
@Table
public class DocumentCategory implements Serializable {

    @SerializedName("category_id")
    private Long id;

    @SerializedName("category_name")
    public String name;

    public DocumentCategory() {
    }

    public Long getId() {
        return id;
    }
}
