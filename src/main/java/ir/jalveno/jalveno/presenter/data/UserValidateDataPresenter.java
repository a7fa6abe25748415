/*
 * Carries the result of a user check: the validity flag is always set, while phone and error are
 * filled only by the constructors that take them. Fields left out stay null.
 */
package ir.jalveno.jalveno.presenter.data;

public class UserValidateDataPresenter {
    String phone,error;
    boolean isValidUser;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public UserValidateDataPresenter(String phone, String error, boolean isValidUser) {
        this.phone = phone;
        this.error = error;
        this.isValidUser = isValidUser;
    }

    /**
     * The error stays null here, so a null error goes with this form.
     */
    public UserValidateDataPresenter(String phone, boolean isValidUser) {
        this.phone = phone;
        this.isValidUser = isValidUser;
    }

    /**
     * Both phone and error stay null; only the validity flag is set.
     */
    public UserValidateDataPresenter(boolean isValidUser) {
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
