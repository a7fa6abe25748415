// Stand-in for the outside library com.skydoves.progressview (OnProgressChangeListener), which no Maven registry serves.
package com.skydoves.progressview;

/** Told the new progress each time ProgressView.setProgress is called. */
public interface OnProgressChangeListener {
    void onChange(float progress);
}
