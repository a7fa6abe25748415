/*
 * Carries one boolean flag named isBackatEnd, set at construction and readable or replaceable
 * through accessors.
 */
package ir.jalveno.jalveno.presenter.data;

public class LoginIntentBackData {

    boolean isBackatEnd;

    public boolean isBackatEnd() {
        return isBackatEnd;
    }

    public void setBackatEnd(boolean backatEnd) {
        isBackatEnd = backatEnd;
    }

    public LoginIntentBackData(boolean isBackatEnd) {
        this.isBackatEnd = isBackatEnd;
    }
}
