/*
 * Plays one sound at a time from a jar resource through MMAPI, closing the previous player first.
 * The enabled switch is static, so turning it off in one instance blocks new plays in all
 * instances but stops only this one's player. A volume set here applies from the next play.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * 播放 jar 中的声音（wav 或 midi）
 */
public final class SoundPlayer {

	/** 声音开关，所有播放器共用 */
	private static boolean enabled = true;

	private Player player;

	private int volume = 100;

	/**
	 * @param name
	 *            资源名，按后缀选择 wav 或 midi
	 * @param loops
	 *            播放次数，-1 为循环
	 */
	public void play(String name, int loops) {
		if (!enabled) {
			return;
		}
		// Closes the previous sound first, so each instance runs one player at a time.
		stop();
		try {
			InputStream in = getClass().getResourceAsStream(name);
			// Any name not ending in .wav is treated as MIDI.
			player = Manager.createPlayer(in, name.endsWith(".wav") ? "audio/x-wav" : "audio/midi");
			// The player is realized before setLoopCount and getControl; a loop count of -1
			// repeats forever.
			player.realize();
			player.setLoopCount(loops);
			VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
			if (vc != null) {
				// The 0..100 volume goes straight to VolumeControl.setLevel, which uses the same
				// scale.
				vc.setLevel(volume);
			}
			player.start();
		} catch (Exception e) {
			// 没有声音设备
			System.out.println("sound " + name + ": " + e);
		}
	}

	public void stop() {
		if (player != null) {
			try {
				player.close();
			} catch (Exception e) {
			}
			// The field is cleared even if close throws, so the next stop does nothing.
			player = null;
		}
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public void setEnabled(boolean b) {
		enabled = b;
		if (!b) {
			stop();
		}
	}
}
