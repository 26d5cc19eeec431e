// Stand-in for the Brightcove player SDK's BaseVideoView: a view holding a list of videos that
// decodes no media; it shows which video is loaded and whether it plays.
package com.brightcove.player.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.List;

public class BaseVideoView extends FrameLayout {

    private final EventEmitter eventEmitter = new EventEmitter();
    private final List<Video> videos = new ArrayList<>();
    private final TextView statusView;
    private boolean playing;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        statusView = new TextView(context);
        statusView.setTextColor(Color.WHITE);
        statusView.setGravity(Gravity.CENTER);
        addView(statusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        updateStatus();
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public void add(Video video) {
        videos.add(video);
        updateStatus();
    }

    /** Plays the current (first) video; does nothing when none is loaded. */
    public void start() {
        if (videos.isEmpty()) return;
        playing = true;
        updateStatus();
    }

    public void stopPlayback() {
        playing = false;
        updateStatus();
    }

    public boolean isPlaying() {
        return playing;
    }

    public Video getCurrentVideo() {
        return videos.isEmpty() ? null : videos.get(0);
    }

    /** Removes the video at index; removing the current one stops playback. */
    public void remove(int index) {
        videos.remove(index);
        if (index == 0) playing = false;
        updateStatus();
    }

    private void updateStatus() {
        Video current = getCurrentVideo();
        statusView.setText(current == null ? "No video" : (playing ? "Playing: " : "Stopped: ") + current.getName());
    }
}
