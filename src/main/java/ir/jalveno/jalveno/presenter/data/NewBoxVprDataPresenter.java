/*
 * Holds one int position, given to the constructor or set later, with a getter to read it.
 */
package ir.jalveno.jalveno.presenter.data;

public class NewBoxVprDataPresenter {
    int position;

    public NewBoxVprDataPresenter(int position) {
        this.position = position;
    }

    /**
     * Leaves position at 0 until setPosition is called.
     */
    public NewBoxVprDataPresenter() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
