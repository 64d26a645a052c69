package com.ellenia.medicinexpress.model;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Table;

import java.io.Serializable;

/**
 * A family relation a member can have to the user ("Self", "Spouse"...). Stored through Sugar ORM
 * and also parsed from JSON. Ids are 1-based and follow the server's list order.
 */
@Table
public class Relationship implements Serializable {

    @SerializedName("id")
    private Long id;

    @SerializedName("value")
    public String value;

    public Relationship() {
    }

    public Long getId() {
        return id;
    }
}
