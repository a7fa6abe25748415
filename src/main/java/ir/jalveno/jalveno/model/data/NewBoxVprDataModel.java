/*
 * Holds one int position; with the no-argument constructor it is 0 until setPosition assigns it.
 */
package ir.jalveno.jalveno.model.data;

public class NewBoxVprDataModel {

    int position;

    public NewBoxVprDataModel(int position) {
        this.position = position;
    }

    public NewBoxVprDataModel() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
