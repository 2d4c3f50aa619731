/*
 * Resolves the name to its path in the app's files directory, where openFileOutput writes, then
 * starts playback at once in a VideoView.
 */
package com.obronex.danfossburnerscanner;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

// plays the app's private movie file named by the extra "videoname"
public class PlayVideo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playvideo);

		VideoView videoView = (VideoView) findViewById(R.id.surface_view);
		videoView.setVideoPath(getFileStreamPath(getIntent().getStringExtra("videoname")).getAbsolutePath());
		videoView.start();
	}
}
