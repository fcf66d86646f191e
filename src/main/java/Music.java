/*
 * Plays one looping background track at a time through a MMAPI Player. setSound releases any
 * current player, loads the file bytes from the pool cache or from the file, and picks the MIME
 * type from the extension. It then realizes and prefetches the player, set to loop without end.
 * playSound and stopSound start and stop it, and close releases it.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class Music {
	private VolumeControl vc;
	private Player player;
	private boolean soundPlaying;
	/**
	 * Level passed to VolumeControl, whose range is 0 to 100.
	 */
	private byte volume = 100;
	public String musicURL;

	public Music() {
	}

	public void setSound(String musicURL) {
		try {
			if (player != null) {
				stopSound();
				close();
			}
			byte[] musicBytes;
			if (Config.cacheMusic) {
				musicBytes = Pool.getFileBytesFromPool(musicURL, Config.cacheMusicGroup);
			} else {
				musicBytes = Tools.getBytesFromFileEx(musicURL);
			}
			if (musicBytes != null) {
				ByteArrayInputStream baos = new ByteArrayInputStream(musicBytes);
				// musicURL is recorded only when bytes were loaded.
				this.musicURL = musicURL;//记录当前背景音乐
				if (musicURL.toLowerCase().endsWith(".mid")) {
					player = Manager.createPlayer(baos, "audio/midi");
				} else if (musicURL.toLowerCase().endsWith(".wav")) {
					player = Manager.createPlayer(baos, "audio/x-wav");
				} else if (musicURL.toLowerCase().endsWith(".amr")) {
					player = Manager.createPlayer(baos, "audio/amr");
				}
				player.realize();
				// A loop count of -1 repeats the track until it is stopped.
				player.setLoopCount(-1);
				player.prefetch();

			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setLoopCount(int loopCount) {
		if (player != null) {
			player.setLoopCount(loopCount);
		}
	}

	public void setVolume(int v) {
		volume = (byte) v;
		// The control is fetched again from the current player on each call.
		if (player != null)
			vc = (VolumeControl) player.getControl("VolumeControl");
		if (vc != null) {
			vc.setLevel(volume);
		}
	}

	public void playSound() {
		if (player != null) {
			try {
				player.start();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	public void stopSound() {
		if (player != null) {
			try {
				player.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	public void close() {
		if (player != null) {
			player.deallocate();
			// With Config.notUseMusicClose set, the player is only deallocated, not closed.
			if(!Config.notUseMusicClose)
			player.close();
			player = null;
		}
		// Garbage collection and a 20 ms pause follow even when there was no player.
		System.gc();
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	public void addPlayerListener(PlayerListener playerListener) {
		if (player != null) {
			player.addPlayerListener(playerListener);
		}
	}

}
