/*
 * Status and message fields that every extending reply model inherits from the JSON reply.
 */
package com.ellenia.medicinexpress.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelResponse implements Serializable{

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

}
