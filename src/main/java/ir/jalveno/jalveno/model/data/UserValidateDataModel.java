/*
 * Reports whether a user is valid, optionally with the phone that was checked and an error
 * message, through three constructors that each fill a different subset of fields.
 */
package ir.jalveno.jalveno.model.data;

public class UserValidateDataModel {

    String phone;
    String error;
    boolean isValidUser;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public UserValidateDataModel(String phone, String error, boolean isValidUser) {
        this.phone = phone;
        this.error = error;
        this.isValidUser = isValidUser;
    }

    /**
     * Error stays null in this form.
     */
    public UserValidateDataModel(String phone, boolean isValidUser) {
        this.phone = phone;
        this.isValidUser = isValidUser;
    }

    /**
     * Only the flag is set here; phone and error remain null.
     */
    public UserValidateDataModel(boolean isValidUser) {
        this.isValidUser = isValidUser;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isValidUser() {
        return isValidUser;
    }

    public void setValidUser(boolean validUser) {
        isValidUser = validUser;
    }
}
