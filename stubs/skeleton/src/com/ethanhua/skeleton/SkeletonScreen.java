// Stand-in for the outside library com.ethanhua.skeleton (SkeletonScreen), which no Maven registry serves.
package com.ethanhua.skeleton;

/** A placeholder shown while the real content loads. */
public interface SkeletonScreen {
    void show();

    void hide();
}
