package app.player;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.galretec.lyriq.activity.LocalMusicPagerActivity;

public class MusicPlayer {
	public MediaPlayer player;
	public String path = null;
	public AssetManager assets;
	public MusicPlayer(Context context) {
		super();
		player = new MediaPlayer();
		assets=context.getAssets();
	}


	public String getPath() {
		return this.path;
	}

	public void seek(long myreal) {
		player.seekTo((int) myreal);
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getPosition() {
		return player.getCurrentPosition();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}
	public void play() {
		if (!player.isPlaying())
			player.start();
	}

	public void pause() {
		if (player.isPlaying())
			player.pause();
	}

	public void load() {
		// Reset first so setDataSource is legal on a player that was already prepared or playing;
		// a null or bad path ends in the catch, which leaves the player unprepared.
		player.reset();
			try {
				player.setDataSource(path);
				player.prepare();
				// prepare() has returned already, but its prepared event is delivered later on the
				// main looper, so this listener still hears this prepare.
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Only auto-start once the pager has marked playback as active
						if (LocalMusicPagerActivity.playing){
							mp.start();
						}
						else{
							LocalMusicPagerActivity.playing=true;
						}
					}
				});
			}catch (Exception e){
				e.printStackTrace();
			}
	}

	public void stop() {
		if (player.isPlaying())
			player.stop();
	}
}
