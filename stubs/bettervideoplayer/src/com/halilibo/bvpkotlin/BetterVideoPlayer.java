// Stand-in for the outside library com.halilibo.bvpkotlin (BetterVideoPlayer), which no Maven registry serves.
package com.halilibo.bvpkotlin;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * A video player view: a VideoView centred in a FrameLayout, with the platform MediaController shown on
 * touch (from the first setSource) until disableControls() is called. With autoplay on, playback
 * starts once the source is ready.
 */
public class BetterVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private MediaController controller;
    private boolean controlsDisabled;
    private boolean autoPlay;
    /** Set by setSource when autoplay is on; pause() before the source is ready clears it. */
    private boolean playWhenReady;

    public BetterVideoPlayer(Context context) {
        this(context, null);
    }

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (playWhenReady) videoView.start();
                playWhenReady = false;
            }
        });
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSource(Uri source) {
        playWhenReady = autoPlay;
        if (!controlsDisabled && controller == null) {
            controller = new MediaController(getContext());
            videoView.setMediaController(controller);
        }
        videoView.setVideoURI(source);
    }

    /** Removes the playback controls; touches no longer show them. */
    public void disableControls() {
        controlsDisabled = true;
        if (controller != null) controller.hide();
        controller = null;
        videoView.setMediaController(null);
    }

    public void pause() {
        playWhenReady = false;
        videoView.pause();
    }
}
