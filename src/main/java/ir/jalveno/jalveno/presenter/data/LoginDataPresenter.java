/*
 * Carries the outcome of a login: either an error message alone or profile details (name, phone,
 * shaba) with a profile image given as a String or as an int. Each constructor fills only the
 * fields it takes. The rest stay null, or 0 for the int. Readers must check which form they
 * received.
 */
package ir.jalveno.jalveno.presenter.data;

public class LoginDataPresenter {

    String proImageUrl, error;
    /**
     * Kept apart from proImageUrl, so an image can arrive as an int value instead of a String;
     * nothing here keeps the two in step.
     */
    int proImageUrlInt;
    String name, phone, shaba;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Error-only form: every profile field is left null and proImageUrlInt is 0.
     */
    public LoginDataPresenter(String error) {
        this.error = error;
    }

    public int getProImageUrlInt() {
        return proImageUrlInt;
    }

    public void setProImageUrlInt(int proImageUrlInt) {
        this.proImageUrlInt = proImageUrlInt;
    }

    /**
     * Int-image form: proImageUrl and error stay null.
     */
    public LoginDataPresenter(int proImageUrlInt, String name, String phone, String shaba) {
        this.proImageUrlInt = proImageUrlInt;
        this.name = name;
        this.phone = phone;
        this.shaba = shaba;
    }

    public String getProImageUrl() {
        return proImageUrl;
    }

    public void setProImageUrl(String proImageUrl) {
        this.proImageUrl = proImageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getShaba() {
        return shaba;
    }

    public void setShaba(String shaba) {
        this.shaba = shaba;
    }

    /**
     * The only form that fills every field, so both image fields can be set at once.
     */
    public LoginDataPresenter(String proImageUrl, int proImageUrlInt, String error, String name, String phone, String shaba) {
        this.proImageUrl = proImageUrl;
        this.proImageUrlInt = proImageUrlInt;
        this.error = error;
        this.name = name;
        this.phone = phone;
        this.shaba = shaba;
    }

    /**
     * String-image form with an error; proImageUrlInt stays 0.
     */
    public LoginDataPresenter(String proImageUrl, String error, String name, String phone, String shaba) {
        this.proImageUrl = proImageUrl;
        this.error = error;
        this.name = name;
        this.phone = phone;
        this.shaba = shaba;
    }

    /**
     * String-image form without an error; error stays null and proImageUrlInt is 0.
     */
    public LoginDataPresenter(String proImageUrl, String name, String phone, String shaba) {
        this.proImageUrl = proImageUrl;
        this.name = name;
        this.phone = phone;
        this.shaba = shaba;
    }
}
