/*
 * Health document record, mapped from JSON through Gson names and stored as a Sugar ORM table. It
 * is Serializable, so it can be passed whole, and it sorts by its date string. A static helper
 * counts stored documents for one member.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.Util;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Table;

import java.io.Serializable;

@Table
public class Document implements Serializable, Comparable<Document> {

    public static final String TYPE_PDF = "pdf";

    /**
     * Private and mapped from document_id. getId returns the boxed value, which may be null, while
     * setId takes a primitive long.
     */
    @SerializedName("document_id")
    private Long id;

    @SerializedName("main_url")
    public String mainURL;

    @SerializedName("doc_date")
    public String date;

    @SerializedName("doc_name")
    public String name;

    @SerializedName("member_name")
    public String memberName;

    @SerializedName("member_id")
    public Long memberId;

    @SerializedName("description")
    public String description;

    @SerializedName("reminder_flag")
    public int reminderFlag;

    @SerializedName("remind_on")
    public String remindOn;

    @SerializedName("type")
    public String type;

    @SerializedName("reminder_email")
    public String reminderEmail;

    @SerializedName("reminder_sms")
    public String reminderMobileNumber;

    @SerializedName("category_id")
    public long categoryID;

    @SerializedName("reminder_for")
    public String reminderFor;

    @SerializedName("thumbnail_url")
    public String thumbnailURL;

    @SerializedName("default_profile")
    public String defaultProfile;



    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Counts stored Document rows whose member_id column equals the given id, passing the id as a
     * bound string argument.
     */
    public static long getCount(long memberId) {
        return SugarRecord.count(Document.class, "member_id = ?", new String[]{String.valueOf(memberId)});
    }

    /**
     * Orders by the dates that Util.getDocumentDate parses from both date strings. Any exception,
     * such as an unparsable or null date, leaves the result at 0, so those documents compare as
     * equal.
     */
    @Override
    public int compareTo(Document another) {
        int result = 0;
        try {
            result = Util.getDocumentDate(this.date).compareTo(Util.getDocumentDate(another.date));
        } catch (Exception ex) {
        }
        return result;
    }
}
