// Stand-in for the outside library com.ethanhua.skeleton (Skeleton), which no Maven registry serves.
package com.ethanhua.skeleton;

import androidx.recyclerview.widget.RecyclerView;

/** Entry point: Skeleton.bind(recyclerView)...load(layout).show(). */
public final class Skeleton {
    private Skeleton() {
    }

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
