// Stands in for com.stfalcon.smsverifycatcher (SmsVerifyCatcher), an outside library which no registry serves.
package com.stfalcon.smsverifycatcher;

public interface OnSmsCatchListener<T> {
    void onSmsCatch(T message);
}
