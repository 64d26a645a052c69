/*
 * Wraps a Retrofit success callback so results reach successCall only while the held Context is
 * usable. A finishing Activity gets nothing, and a status of 401 or 403 opens LoginDialogActivity
 * instead. The Context is dropped after each success, so setContext must supply a new one before
 * reuse.
 */
package com.ellenia.medicinexpress.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ellenia.medicinexpress.activity.LoginDialogActivity;
import com.ellenia.medicinexpress.model.ModelResponse;

import retrofit.Callback;
import retrofit.client.Response;

public abstract class ResponseCallback<T extends ModelResponse> implements Callback<T> {
    protected Context mContext;

    public ResponseCallback(Context context) {
        mContext = context;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void success(T modelResponse, Response response) {
        Log.e("in Response callback", "Yes");
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing())
            mContext = null;
        else {
            if (modelResponse.status.equalsIgnoreCase("401") || modelResponse.status.equalsIgnoreCase("403")) {
                Intent intent = new Intent(mContext, LoginDialogActivity.class);
                mContext.startActivity(intent);
            } else
                successCall(modelResponse, response);
            // Released after each delivery so this callback no longer refers to the Activity.
            mContext = null;
        }
    }

    public abstract void successCall(T modelResponse, Response response);
}
