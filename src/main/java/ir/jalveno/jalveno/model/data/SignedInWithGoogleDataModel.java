/*
 * Holds one sign-in result: a profile image URL, a name, a phone, a shaba value and an error
 * string. Each field can be read and replaced through its own getter and setter pair. The fields
 * are package-private, so code in the same package can also reach them directly.
 */
package ir.jalveno.jalveno.model.data;

/**
 * The error-only constructor leaves the profile fields null. In the five-argument form error comes
 * last, unlike in SignedInWithGoogleDataPresenter, where it comes second.
 */
public class SignedInWithGoogleDataModel {
    String proImageUrl;
    String name;
    String phone;
    String shaba;
    /**
     * The error field is set by both constructors. The four profile fields are set only by the
     * five-argument constructor or by their setters.
     */
    String error;

    public SignedInWithGoogleDataModel(String error) {
        this.error = error;
    }

    public SignedInWithGoogleDataModel(String proImageUrl, String name, String phone, String shaba, String error) {
        this.proImageUrl = proImageUrl;
        this.name = name;
        this.phone = phone;
        this.shaba = shaba;
        this.error = error;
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

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
