package ir.jalveno.jalveno.model.data;

/**
 * The one-argument form carries only the number to send; the others stay null. The four-argument
 * form carries the server's reply: error is "" on success, a message on failure, or "register"
 * when the number is not yet registered.
 */
public class PhoneNumberSentDataModel {
    String phoneNumber;
    String code;
    ActivationCodeRequestTypes type;
    String error;

    public PhoneNumberSentDataModel(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public PhoneNumberSentDataModel(String phoneNumber, String code, ActivationCodeRequestTypes type, String error) {
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.type = type;
        this.error = error;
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

    public ActivationCodeRequestTypes getType() {
        return type;
    }

    public void setType(ActivationCodeRequestTypes type) {
        this.type = type;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
