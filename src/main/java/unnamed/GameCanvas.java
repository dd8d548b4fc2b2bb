/*
 * Adds nothing to MainCanvas; constructing it still sets MainCanvas.instance and full-screen mode.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * 游戏的画布，代码都在 MainCanvas
 */
public class GameCanvas extends MainCanvas {

	public GameCanvas(MIDlet midlet) {
		super(midlet);
	}
}
