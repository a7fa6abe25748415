/*
 * Holds what a contact's profile shows: image URL, name, phone, user id, score, and whether a star
 * and a request button are shown. Every field except score can be replaced through its setter;
 * score is fixed by the constructor.
 */
package ir.jalveno.jalveno.presenter.data;

public class ContactProfileInfoDataPresenter {
    String proImageUrl;
    String name;
    String phone;
    /**
     * userId is not a constructor argument, so it stays null until setUserId is called.
     */
    String userId;
    private final String score;
    Boolean showStar;
    Boolean showRequestButton;

    public String getScore() {
        return score;
    }

    public String getProImageUrl() {
        return proImageUrl;
    }

    public Boolean getShowStar() {
        return showStar;
    }

    public void setShowStar(Boolean showStar) {
        this.showStar = showStar;
    }

    public Boolean getShowRequestButton() {
        return showRequestButton;
    }

    public void setShowRequestButton(Boolean showRequestButton) {
        this.showRequestButton = showRequestButton;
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


    /**
     * The argument order differs from the field order: score comes last, after the two flags.
     */
    public ContactProfileInfoDataPresenter(String proImageUrl, String name, String phone, Boolean showStar, Boolean showRequestButton,  String score) {
        this.proImageUrl = proImageUrl;
        this.name = name;
        this.phone = phone;
        this.showStar = showStar;
        this.showRequestButton = showRequestButton;
        this.score = score;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
