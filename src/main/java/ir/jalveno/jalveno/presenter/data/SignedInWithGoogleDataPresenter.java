/*
 * Carries the result of a sign-in: an error message alone, or name, phone and shaba with a profile
 * image as a String or as an int. Constructors fill only their own fields. Anything left out stays
 * null, or 0 for the int, so readers must tell the forms apart themselves.
 */
package ir.jalveno.jalveno.presenter.data;

public class SignedInWithGoogleDataPresenter {

    String proImageUrl, error;
    int proImageUrlInt;
    String name, phone, shaba;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Error-only form: the profile fields stay null and proImageUrlInt is 0.
     */
    public SignedInWithGoogleDataPresenter(String error) {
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
    public SignedInWithGoogleDataPresenter(int proImageUrlInt, String name, String phone, String shaba) {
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
     * String-image form with an error; proImageUrlInt keeps its default of 0.
     */
    public SignedInWithGoogleDataPresenter(String proImageUrl, String error, String name, String phone, String shaba) {
        this.proImageUrl = proImageUrl;
        this.error = error;
        this.name = name;
        this.phone = phone;
        this.shaba = shaba;
    }

    /**
     * String-image form with no error; error stays null and proImageUrlInt is 0.
     */
    public SignedInWithGoogleDataPresenter(String proImageUrl, String name, String phone, String shaba) {
        this.proImageUrl = proImageUrl;
        this.name = name;
        this.phone = phone;
        this.shaba = shaba;
    }
}
