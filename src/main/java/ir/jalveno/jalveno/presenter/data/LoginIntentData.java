/*
 * Wraps a single isBackatEnd flag, given at construction and exposed by a getter and a setter.
 */
package ir.jalveno.jalveno.presenter.data;

public class LoginIntentData {

    boolean isBackatEnd;

    public boolean isBackatEnd() {
        return isBackatEnd;
    }

    public void setBackatEnd(boolean backatEnd) {
        isBackatEnd = backatEnd;
    }

    public LoginIntentData(boolean isBackatEnd) {
        this.isBackatEnd = isBackatEnd;
    }
}
