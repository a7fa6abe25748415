/*
 * Carries a single int position, which the no-argument constructor leaves at 0 until setPosition
 * is called.
 */
package ir.jalveno.jalveno.model.data;

public class EditBoxVprDataModel {

    int position;

    public EditBoxVprDataModel(int position) {
        this.position = position;
    }

    public EditBoxVprDataModel() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
