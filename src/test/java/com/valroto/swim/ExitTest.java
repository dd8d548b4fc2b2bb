/*
 * Checks the exit question end to end in the emulator. From the main menu, left then fire opens
 * the dialog. Back answers no and the game keeps running, while fire then select answers yes and
 * the emulator leaves the game MIDlet.
 */
package com.valroto.swim;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The exit item asks, then the MIDlet ends.
 */
public class ExitTest extends GameTest {

	@Test
	public void exitAsksThenEndsTheMidlet() throws Exception {
		startGame(true);
		startToMenu();
		press(LEFT);
		press(FIRE);
		assertTrue(screen.isDialogShown());
		// Back is key -7, the only non-yes key that closes a confirm dialog.
		press(BACK);
		assertFalse(screen.isDialogShown());
		assertSame("no: the game goes on", GameMidlet.getInstance(), MIDletBridge.getCurrentMIDlet());

		press(FIRE);
		press(SELECT);
		// Exiting does not happen at once, so the test checks up to 50 times, 50 ms apart, about
		// 2.5 s.
		for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == GameMidlet.getInstance(); i++) {
			Thread.sleep(50);
		}
		assertNotSame("ended: the emulator shows its own list", GameMidlet.getInstance(), MIDletBridge.getCurrentMIDlet());
	}
}
