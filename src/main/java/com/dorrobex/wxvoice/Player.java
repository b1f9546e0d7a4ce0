package com.dorrobex.wxvoice;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays an audio file on one MediaPlayer and tells its callback when playback starts and when it
 * has run to its end.
 */
public class Player {

	public interface PlayerCallback {
		void onGetPlayerStatePlaying();

		void onGetPlayerStatePause();

		void onGetPlayerStateStop();
	}

	private final PlayerCallback mCallback;
	private final MediaPlayer mMediaPlayer = new MediaPlayer();

	public Player(PlayerCallback callback) {
		mCallback = callback;
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mCallback.onGetPlayerStateStop();
			}
		});
	}

	/** Plays the file from its start, replacing whatever was playing. */
	public void playFile(String path) {
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mCallback.onGetPlayerStatePlaying();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
