// Stand-in for the outside library com.stfalcon.chatkit (ImageLoader), which no Maven registry serves.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

/** Loads an image (for example a user's avatar) from a url into a view. */
public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
