/*
 * Family member profile, mapped from JSON field names through Gson and stored as a Sugar ORM
 * table. It is Serializable so it can be passed whole between screens. Its natural order puts the
 * default profile first and then sorts the rest by id, so sorted lists open with the default
 * member.
 */
package com.ellenia.medicinexpress.model;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Table;

import java.io.Serializable;

/**
 * Family member info
 */
@Table
public class FamilyMember implements Serializable, Comparable<FamilyMember> {

    /**
     * Private id mapped from member_id. compareTo unboxes it, so it must be set before members are
     * sorted.
     */
    @SerializedName("member_id")
    private Long id;

    @SerializedName("member_relation")
    public String relationId;

    @SerializedName("member_relation_name")
    public String relation;

    @SerializedName("member_name")
    public String name;

    @SerializedName("member_dob")
    public String dob;

    @SerializedName("member_aadhar")
    public String aadharNo;

    @SerializedName("member_phoneno")
    public String phone;

    @SerializedName("member_email")
    public String email;

    @SerializedName("member_gender")
    public String genderId;

    @SerializedName("member_gender_name")
    public String gender;

    @SerializedName("date_created")
    public String dateCreated;

    @SerializedName("updated_at")
    public String updatedAt;

    @SerializedName("user_id")
    public String userId;

    /**
     * The value 1 marks the default profile and any other value is treated as not default.
     * compareTo relies on this.
     */
    @SerializedName("default_profile")
    public int defaultProfile;

    /**
     * Leaves every field null or zero, including id, so a member built this way must get an id
     * before it is sorted.
     */
    public FamilyMember() {
    }

    /**
     * Sets only the id and the name. For example, new FamilyMember(5, "A") has a defaultProfile of
     * 0 and sorts by id 5.
     */
    public FamilyMember(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * A member with defaultProfile 1 sorts before a member without it. Otherwise members are
     * ordered by id, so both ids must be non-null.
     */
    @Override
    public int compareTo(FamilyMember another) {
        // Example: a member with defaultProfile 1 and id 9 compared with one with defaultProfile 0
        // and id 2 gives -1, because the default flag is checked before the ids.
        boolean thisDefault = this.defaultProfile == 1;
        boolean otherDefault = another.defaultProfile == 1;
        if (thisDefault != otherDefault) return thisDefault ? -1 : 1;
        return id.compareTo(another.id);
    }
}
