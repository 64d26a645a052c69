/*
 * Holds one pincode entry with its locality, state, city, fe_id, pincode type and branch id. JSON
 * keys are mapped wherever they differ from the field names.
 */
package com.ellenia.medicinexpress.model;

import com.google.gson.annotations.SerializedName;

public class Pincode {

    /**
     * These are fixed type names, and String comparison with them is case sensitive.
     */
    public static final String TYPE_TATKAL="Tatkal";
    public static final String TYPE_NORMAL="Normal";
    public static final String TYPE_SHOP="Shop";

    @SerializedName("pincode")
    public String value;

    @SerializedName("area_name")
    public String locality;

    public String state;

    public String city;

    @SerializedName("fe_id")
    public String feId;

    @SerializedName("pincode_type")
    public String pincodeType;

    @SerializedName("branch_id")
    public String branchId;

    public String type;
}
