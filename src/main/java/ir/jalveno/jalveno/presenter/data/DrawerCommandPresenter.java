/*
 * Holds one boolean that says whether the drawer should open, set by the constructor and
 * changeable later.
 */
package ir.jalveno.jalveno.presenter.data;

public class DrawerCommandPresenter {
    boolean openDrawer;

    public DrawerCommandPresenter(boolean openDrawer) {
        this.openDrawer = openDrawer;
    }

    public boolean isOpenDrawer() {
        return openDrawer;
    }

    public void setOpenDrawer(boolean openDrawer) {
        this.openDrawer = openDrawer;
    }
}
