/*
 * Listens for incoming SMS, takes the first message part whose sender address contains senderId,
 * pulls an OTP of otpLength characters from its body with Utils.getCitrusOTP, and rebroadcasts it
 * inside the app through LocalBroadcastManager. The fixed action and extra key in the outgoing
 * Intent are what an OTP screen registers for to get the code filled in.
 */
package com.belretia.sdk.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.belretia.sdk.classes.Utils;

import java.util.Locale;

public class OtpSmsReceiver extends BroadcastReceiver {

    private final String senderId = "CITRUS";
    //Length of the OTP extracted from the message body.
    private final int otpLength = 4;

    public OtpSmsReceiver() {
    }

    //Gets triggered when a new SMS arrives
    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle intentExtras = intent.getExtras();
        String otp = "";
        if (intentExtras != null) {
            // A single SMS can arrive as several PDUs, each turned into its own SmsMessage below.
            Object[] sms = (Object[]) intentExtras.get("pdus");

            SmsMessage[] smsMessages = new SmsMessage[sms.length];

            for (int index = 0; index < smsMessages.length; ++index) {
                smsMessages[index] = SmsMessage.createFromPdu((byte[]) sms[index]);

                // Upper-casing with a fixed locale makes the match against the upper-case senderId
                // case-insensitive whatever the device locale.
                String senderAddress = smsMessages[index]
                        .getOriginatingAddress().toUpperCase(Locale.ENGLISH);

                //checks whether the sender ID contains CITRUS or not
                if (senderAddress.contains(senderId)) {
                    String message = smsMessages[index].getMessageBody();

                    otp = Utils.getCitrusOTP(message, otpLength);

                    // Only the first matching part is read; later parts are not parsed.
                    break;
                }
            }

            // An empty result means no sender matched or no OTP was found, and nothing is
            // broadcast.
            if (!TextUtils.isEmpty(otp)) {
                // Broadcast the OTP locally
                Intent otpIntent = new Intent("com.fenrorio.sdk.otp.AUTO_READ_OTP");
                otpIntent.putExtra("INTENT_EXTRA_AUTO_OTP", otp);
                LocalBroadcastManager.getInstance(context).sendBroadcast(otpIntent);
            }
        }
    }
}
