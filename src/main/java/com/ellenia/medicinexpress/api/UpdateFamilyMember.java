/*
 * Builds a request from a FamilyMember and the stored token and sends it to the update endpoint;
 * the reply's member_id is read into Response.memberId. When the member has no id, member_id keeps
 * its default of 0.
 */
package com.ellenia.medicinexpress.api;

import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.FamilyMember;
import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.annotations.SerializedName;

public class UpdateFamilyMember {

    public static void execute(FamilyMember familyMember, ResponseCallback<Response> callback) {
        Request request = new Request();
        // Uses null as the fallback token, unlike the other calls in this package that read
        // pref_token with an empty-string fallback.
        request.token = Pref.getStr("pref_token", null);
        request.name = familyMember.name;
        request.dob = familyMember.dob;
        request.email = familyMember.email;
        request.gender = familyMember.genderId;

        // getId() returns a value that may be null. The guard avoids a NullPointerException from
        // unboxing into the primitive long, leaving member_id at 0.
        if (familyMember.getId() != null)
            request.member_id = familyMember.getId();

        request.phone = familyMember.phone;
        request.relation = familyMember.relationId;
        request.aadhar = familyMember.aadharNo;
        ApiManager.getApiInterface().updateFamilyMember(request, callback);
    }

    public static class Response extends ModelResponse {
        @SerializedName("member_id")
        public String memberId;
    }

    public static class Request {
        public String token;

        public String name;

        public String dob;

        public String email;

        public String gender;

        public long member_id;

        public String phone;

        public String relation;

        public String aadhar;

    }
}
