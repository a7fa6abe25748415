/*
 * Wraps one int position, which stays 0 under the no-argument constructor until set.
 */
package ir.jalveno.jalveno.model.data;

public class MainVprDataModel {

    int position;

    public MainVprDataModel(int position) {
        this.position = position;
    }

    public MainVprDataModel() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
