/*
 * Wraps one AuthDetailsDataPresenter reference so it can be passed as a single object. The getter
 * returns the same instance that was stored, and the setter replaces it.
 */
package ir.jalveno.jalveno.presenter.data;

public class TransferingProDetails {

    AuthDetailsDataPresenter authDetailsDataPresenter;

    public TransferingProDetails(AuthDetailsDataPresenter authDetailsDataPresenter) {
        this.authDetailsDataPresenter = authDetailsDataPresenter;
    }

    public AuthDetailsDataPresenter getAuthDetailsDataPresenter() {
        return authDetailsDataPresenter;
    }

    public void setAuthDetailsDataPresenter(AuthDetailsDataPresenter authDetailsDataPresenter) {
        this.authDetailsDataPresenter = authDetailsDataPresenter;
    }
}
