package androidx.lifecycle.viewmodel.savedstate;

public final class R {
    private R() {
    }

    public static final class id_2 {
        private id_2() {
        }

        public static final int view_tree_view_model_store_owner = 2131297526;
    }
}
