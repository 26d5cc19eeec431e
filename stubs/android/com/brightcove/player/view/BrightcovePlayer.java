// Stand-in for the Brightcove player SDK's BrightcovePlayer: the activity base holding the
// video view, which it stops when the activity pauses or is destroyed.
package com.brightcove.player.view;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BrightcovePlayer extends AppCompatActivity {

    protected BaseVideoView brightcoveVideoView;

    @Override
    protected void onPause() {
        super.onPause();
        if (brightcoveVideoView != null) brightcoveVideoView.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        if (brightcoveVideoView != null) brightcoveVideoView.stopPlayback();
        super.onDestroy();
    }
}
