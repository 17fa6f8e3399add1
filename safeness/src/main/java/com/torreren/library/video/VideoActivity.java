/*
 * Builds a full-screen VideoView in code with a MediaController, parses the "videoPath" extra as a
 * Uri and starts playback at once. EventDetailAdapter starts it with a file's url.
 */
package com.torreren.library.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at extra "videoPath" (a file path or an address), with the system's play
 * controls.
 */
public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoPath")));
        // start can come straight after setVideoURI because VideoView waits until the media is
        // prepared before it plays.
        videoView.start();
    }
}
