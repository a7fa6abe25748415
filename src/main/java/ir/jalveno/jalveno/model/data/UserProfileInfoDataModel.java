/*
 * Bundles a profile's image URL, name and phone, which the constructor sets together and the
 * setters can change one at a time. A user id is attached afterwards. The fields are
 * package-private, so code in this package can read or write them without going through the
 * accessors.
 */
package ir.jalveno.jalveno.model.data;

public class UserProfileInfoDataModel {
    String proImageUrl;
    String name;
    String phone;
    /**
     * Not taken by the constructor, so it stays null until setUserId is called.
     */
    String userId;

    public UserProfileInfoDataModel(String proImageUrl, String name, String phone) {
        this.proImageUrl = proImageUrl;
        this.name = name;
        this.phone = phone;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
