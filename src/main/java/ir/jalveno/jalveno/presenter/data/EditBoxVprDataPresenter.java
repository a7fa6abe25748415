/*
 * Carries one list position as an int, with getter and setter, for handing between presenter and
 * view code.
 */
package ir.jalveno.jalveno.presenter.data;

public class EditBoxVprDataPresenter {
    int position;

    public EditBoxVprDataPresenter(int position) {
        this.position = position;
    }

    /**
     * The no-argument form leaves position at Java's default of 0 until setPosition is called.
     */
    public EditBoxVprDataPresenter() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
