// Stands in for com.stfalcon.smsverifycatcher (SmsVerifyCatcher), an outside library which no registry serves.
package com.stfalcon.smsverifycatcher;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Hands the body of each incoming SMS (optionally only from one sender) to a listener while the
 * activity is started. Call onStart/onStop from the activity's own, and forward
 * onRequestPermissionsResult. The app's manifest must declare android.permission.RECEIVE_SMS.
 */
public class SmsVerifyCatcher {
    public static final int PERMISSION_REQUEST_CODE = 12;
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    private final Activity activity;
    private final OnSmsCatchListener<String> listener;
    private String phoneNumberFilter;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
            if (pdus == null) {
                return;
            }
            String format = extras.getString("format");
            // The parts of one long message arrive together; join the ones from the wanted sender.
            StringBuilder body = new StringBuilder();
            boolean matched = false;
            for (Object pdu : pdus) {
                SmsMessage sms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? SmsMessage.createFromPdu((byte[]) pdu, format)
                        : SmsMessage.createFromPdu((byte[]) pdu);
                if (sms == null) {
                    continue;
                }
                String sender = sms.getOriginatingAddress();
                if (phoneNumberFilter != null && !phoneNumberFilter.equals(sender)) {
                    continue;
                }
                matched = true;
                if (sms.getMessageBody() != null) {
                    body.append(sms.getMessageBody());
                }
            }
            if (matched) {
                listener.onSmsCatch(body.toString());
            }
        }
    };

    public SmsVerifyCatcher(Activity activity, OnSmsCatchListener<String> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Only messages whose originating address equals this number are passed on. */
    public void setPhoneNumberFilter(String phoneNumber) {
        this.phoneNumberFilter = phoneNumber;
    }

    /**
     * Starts listening, and asks for RECEIVE_SMS when it is missing. The receiver is registered
     * either way: the system delivers SMS_RECEIVED to it as soon as the permission is granted.
     */
    public void onStart() {
        if (!registered) {
            activity.registerReceiver(receiver, new IntentFilter(SMS_RECEIVED));
            registered = true;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.RECEIVE_SMS}, PERMISSION_REQUEST_CODE);
        }
    }

    public void onStop() {
        if (registered) {
            activity.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /** When the user refuses RECEIVE_SMS, the receiver is dropped until the next onStart. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.RECEIVE_SMS.equals(permissions[i])
                    && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                onStop();
            }
        }
    }
}
