package ir.jalveno.jalveno.presenter.data;

/**
 * error is "" on success, a message on failure, or "register" when the number is not yet
 * registered. KEY_PHONE_NUMBER is the intent-extra key under which the views pass the number on.
 */
public class PhoneNumberSentDataPresenter {
    private static final String KEY_PHONE_NUMBER = "phoneNumber";

    String phoneNumber;
    String code;
    String error;

    public PhoneNumberSentDataPresenter(String phoneNumber, String code, String error) {
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.error = error;
    }

    public static String getKEY_PHONE_NUMBER() {
        return KEY_PHONE_NUMBER;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
