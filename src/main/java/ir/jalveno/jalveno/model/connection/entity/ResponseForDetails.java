/*
 * Plain Gson holder: Gson fills the private fields by reflection from the keys named in
 * @SerializedName, and callers read or change them through the getter and setter pairs, which Gson
 * itself does not use. A key missing from the JSON leaves its field null. Integer and Boolean are
 * boxed so that null stays apart from 0 or false.
 */
package ir.jalveno.jalveno.model.connection.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as auth/details returns it. wallet is the balance as text; score and
 * score_five_stars stay null until a credit score has been retrieved.
 */
public class ResponseForDetails {
    /**
     * Kept as a String, so leading zeros in the JSON text survive.
     */
    @SerializedName("national_code")
    private String nationalCode;
    @SerializedName("credit_card")
    private String creditCard;
    /**
     * The balance arrives as text; callers must parse it before any arithmetic.
     */
    @SerializedName("wallet")
    private String wallet;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("mobile")
    private String mobile;
    /**
     * The server's timestamp text, not parsed here.
     */
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Null when absent; unboxing it to int without a check would throw.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("fullname")
    private String fullname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("email")
    private String email;
    @SerializedName("shaba")
    private String shaba;
    /**
     * Boolean rather than boolean: a missing key gives null, which callers must tell apart from
     * false.
     */
    @SerializedName("score_retrieved")
    private Boolean score_retrieved;
    /**
     * Null until a score is retrieved, as the class note says; unbox only after a null check.
     */
    @SerializedName("score")
    private Integer score;
    /**
     * These three keys are camelCase in the JSON, unlike the snake_case keys around them.
     */
    @SerializedName("riskGrade")
    private String riskGrade;
    @SerializedName("scoreDescription")
    private String scoreDescription;
    @SerializedName("scoreDescriptionFa")
    private String scoreDescriptionFa;
    /**
     * Its key differs from score, so each field is filled only from its own key.
     */
    @SerializedName("score_five_stars")
    private Integer score_five_stars;

    public String getNationalCode() {
        return nationalCode;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    public String getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(String creditCard) {
        this.creditCard = creditCard;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getShaba() {
        return shaba;
    }

    public void setShaba(String shaba) {
        this.shaba = shaba;
    }

    /**
     * Accessor names keep the underscores of their fields; renaming them leaves parsing unchanged,
     * since Gson reads the fields.
     */
    public Boolean getScore_retrieved() {
        return score_retrieved;
    }

    public void setScore_retrieved(Boolean score_retrieved) {
        this.score_retrieved = score_retrieved;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getRiskGrade() {
        return riskGrade;
    }

    public void setRiskGrade(String riskGrade) {
        this.riskGrade = riskGrade;
    }

    public String getScoreDescription() {
        return scoreDescription;
    }

    public void setScoreDescription(String scoreDescription) {
        this.scoreDescription = scoreDescription;
    }

    public String getScoreDescriptionFa() {
        return scoreDescriptionFa;
    }

    public void setScoreDescriptionFa(String scoreDescriptionFa) {
        this.scoreDescriptionFa = scoreDescriptionFa;
    }

    public Integer getScore_five_stars() {
        return score_five_stars;
    }

    public void setScore_five_stars(Integer score_five_stars) {
        this.score_five_stars = score_five_stars;
    }
}
