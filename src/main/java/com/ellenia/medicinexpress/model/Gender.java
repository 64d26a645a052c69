package com.ellenia.medicinexpress.model;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Table;

import java.io.Serializable;

/**
 * A gender choice for family members ("Male", "Female"). Stored through Sugar ORM and also parsed
 * from JSON.
 */
@Table
public class Gender implements Serializable {

    @SerializedName("id")
    private Long id;

    @SerializedName("value")
    public String value;

    public Gender() {
    }

    public Long getId() {
        return id;
    }
}
