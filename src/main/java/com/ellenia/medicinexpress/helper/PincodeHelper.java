/*
 * Checks a pincode with the server and, when it is accepted, stores its pincode, locality, city,
 * state and type in preferences. If the reply's fe_id or branch_id differs from the stored one,
 * Util.emptyPrefrencesOnChangingPincode runs before the new values are written. The listener comes
 * with each call and is not stored, so each request reports only to its own caller.
 */
package com.ellenia.medicinexpress.helper;

import android.content.Context;
import android.widget.Toast;

import com.ellenia.medicinexpress.model.ModelPincode;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressWarnings("ALL")
public class PincodeHelper {

    public static void getPincodeValidationData(final Context context, String pincode,
                                                PincodeValidationListener listenerPincodevalidation) {

        ModelPincode.getPincodeValidationData(pincode, new Callback<ModelPincode.PincodeValidationModel>() {
            @Override
            public void success(ModelPincode.PincodeValidationModel model, Response response) {
                // A reply with status "200" but isPincodeExist false is also treated as invalid.
                if (model.status.equalsIgnoreCase("200") && model.isPincodeExist) {
                    String existingFEId = Pref.getStr("fe_id", "").trim();
                    String existingBranchId = Pref.getStr("branch_id", "").trim();

                    // Both values are trimmed. fe_id is compared ignoring case, but branch_id must
                    // match exactly, so a stored "b1" against a reply of "B1" counts as a change
                    // and clears the preferences.
                    if (!(existingFEId.equalsIgnoreCase(model.data.fe_id.trim()) && existingBranchId.equals(model.data.branch_id.trim()))) {
                        Util.emptyPrefrencesOnChangingPincode();
                    }
                    Pref.setStr("pref_pincode", model.data.pincode);
                    Pref.setStr("pref_locality", model.data.locality);
                    Pref.setStr("pref_city", model.data.city);
                    Pref.setStr("pref_state", model.data.state);
                    Pref.setStr("pref_pincode_type", model.data.pincodeType);
                    // The listener is called before the toast, once all five location values are
                    // saved.
                    listenerPincodevalidation.pincodeValidationSuccessful(model);

                    Toast.makeText(context, "Pincode is Updated", Toast.LENGTH_SHORT).show();
                } else {
                    listenerPincodevalidation.pincodeInvalid();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                listenerPincodevalidation.pincodeValidationFailed(error);
            }
        });
    }

    public interface PincodeValidationListener {
        void pincodeValidationSuccessful(ModelPincode.PincodeValidationModel model);

        void pincodeInvalid();

        void pincodeValidationFailed(RetrofitError error);
    }

}
