/*
 * Carries login result data: either an error message alone, or a user's image, name, phone and
 * shaba, where the image may arrive as a String URL or as an int.
 */
package ir.jalveno.jalveno.model.data;

public class LoginDataModel {
    String proImageUrl;
    String name;
    String phone;
    String shaba;
    int proImageUrlInt;
    String error;

    /**
     * Error-only form: the other object fields stay null, and proImageUrlInt stays 0.
     */
    public LoginDataModel(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getProImageUrlInt() {
        return proImageUrlInt;
    }

    public void setProImageUrlInt(int proImageUrlInt) {
        this.proImageUrlInt = proImageUrlInt;
    }

    /**
     * Sets only the int image field, so proImageUrl and error stay null.
     */
    public LoginDataModel(int proImageUrlInt, String name, String phone, String shaba) {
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
     * String counterpart of the int constructor: it sets proImageUrl and leaves proImageUrlInt at
     * 0 and error null.
     */
    public LoginDataModel(String proImageUrl, String name, String phone, String shaba) {
        this.proImageUrl = proImageUrl;
        this.name = name;
        this.phone = phone;
        this.shaba = shaba;
    }
}
