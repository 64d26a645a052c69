/*
 * Listens for incoming SMS broadcasts and reads the first message from the intent, using the
 * parsing route that suits the device's API level. When the sender ends with a fixed suffix and
 * the body contains the pattern, it takes the six characters that follow and posts them as an
 * OTPSmsEvent on the shared bus.
 */
package com.ellenia.medicinexpress.sms_otp;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.ellenia.medicinexpress.event.OTPSmsEvent;
import com.ellenia.medicinexpress.utility.BusProvider;

public class SmsReceiver extends BroadcastReceiver {

    /**
     * Matched case-sensitively. Its 12 characters are skipped to reach the code.
     */
    private static final String OTP_DETECT_PATTERN = "password is ";

    @Override
    public void onReceive(Context context, Intent intent) {

        SmsMessage sms;

        if (Build.VERSION.SDK_INT >= 19) { // For Build Version KitKat or Above!
            sms = getSmsForApiLevel19(intent);
        } else {
            sms = getSmsForApiBelow19(intent);
        }

        if (sms != null) {
            String senderNum = sms.getOriginatingAddress();
            String message = sms.getMessageBody().toString();
            // The suffix check is case-insensitive, but it applies only to the sender address and
            // not to the body.
            if (senderNum.toLowerCase().endsWith("zigyme")) {
                int startPosition = message.indexOf(OTP_DETECT_PATTERN);
                // Only messages that carry the pattern followed by a six-digit OTP
                if (startPosition >= 0) {
                    // For example, if the pattern starts at index 5, the code spans indices 17 to
                    // 22, so the body needs at least 23 characters. The six characters are passed
                    // on as they are, without checking that they are digits.
                    int startingLength = startPosition + OTP_DETECT_PATTERN.length();
                    int otpLength = startingLength + 6;
                    if (otpLength <= message.length()) {
                        String otp = message.substring(startingLength, otpLength);
                        BusProvider.getInstance().post(new OTPSmsEvent(otp));
                    }
                }
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SmsMessage getSmsForApiLevel19(Intent intent) {
        SmsMessage sms = null;
        // Only the first PDU is read. If parsing fails in any way, the exception is swallowed and
        // null is returned, so onReceive does nothing.
        try {
            SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            sms = messages[0];
        } catch (Exception e) {

        }
        return sms;
    }

    public SmsMessage getSmsForApiBelow19(Intent intent) {
        SmsMessage sms = null;
        try {
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");
            sms = SmsMessage.createFromPdu((byte[]) pdus[0]);
        } catch (Exception e) {

        }
        return sms;
    }
}
