// Stands in for com.github.tntkhang.fullscreenimageview.library (full-screen-image-view-library), an outside library which no registry serves.
package com.github.tntkhang.fullscreenimageview.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.List;

/**
 * Shows one image of a list, full screen on black, loaded with Glide. The list is the
 * ArrayList<String> extra {@link #URI_LIST_DATA} (URLs, paths or Uris) and the image shown is at
 * {@link #IMAGE_FULL_SCREEN_CURRENT_POS}. A tap closes it.
 */
public class FullScreenImageViewActivity extends Activity {
    public static final String URI_LIST_DATA = "URI_LIST_DATA";
    public static final String IMAGE_FULL_SCREEN_CURRENT_POS = "IMAGE_FULL_SCREEN_CURRENT_POS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> finish());
        setContentView(image);

        Serializable extra = getIntent().getSerializableExtra(URI_LIST_DATA);
        int position = getIntent().getIntExtra(IMAGE_FULL_SCREEN_CURRENT_POS, 0);
        if (!(extra instanceof List) || position < 0 || position >= ((List<?>) extra).size()) {
            finish();
            return;
        }
        Object source = ((List<?>) extra).get(position);
        Glide.with(this).load(source == null ? null : source.toString()).into(image);
    }
}
