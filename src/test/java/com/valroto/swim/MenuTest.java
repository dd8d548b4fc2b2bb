/*
 * Drives the main menu carousel by keys and taps, the sound, help and about screens, text
 * scrolling, the link items and the host's pause and resume of the game. The requests the game
 * passes to platformRequest come back as emulator messages, which the listener set up in start()
 * collects for waitForRequest to search. Every test shares the one game started once for the
 * class, and open() brings the carousel to an item from the main menu.
 */
package com.valroto.swim;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.MainCanvas;
import unnamed.Platform;
import unnamed.TextView;

/**
 * The main menu and what it opens, and the host's pause and resume.
 */
public class MenuTest extends GameTest {

	/** what the emulator was asked to show through platformRequest */
	static final Vector requests = new Vector();

	@BeforeClass
	public static void start() throws Exception {
		// The listener is added before the game starts, so every message shown during the run is
		// kept.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				requests.addElement(text);
			}
		});
		startGame(true);
		startToMenu();
	}

	/** Turns the carousel to a menu item id by key and opens it. */
	static void open(int id) {
		menu();
		// menuOrder maps a carousel position to an item id; up to ten RIGHT presses reach any of
		// the ten positions, and the assertion fails if the id never comes up.
		int[] order = (int[]) get(screen, "menuOrder");
		for (int i = 0; i < 10 && order[((Integer) get(screen, "menuIndex")).intValue()] != id; i++) {
			press(RIGHT);
		}
		assertEquals(id, order[((Integer) get(screen, "menuIndex")).intValue()]);
		press(FIRE);
	}

	@Test
	public void carouselTurnsBothWaysByKeysAndTaps() {
		menu();
		set(screen, "menuIndex", Integer.valueOf(0));
		press(LEFT);
		// LEFT from position 0 wraps to 9; two RIGHT presses go 9 to 0 to 1.
		assertEquals(9, ((Integer) get(screen, "menuIndex")).intValue());
		press(RIGHT);
		press(RIGHT);
		assertEquals(1, ((Integer) get(screen, "menuIndex")).intValue());
		tap(100, 590); // the left arrow
		assertEquals(0, ((Integer) get(screen, "menuIndex")).intValue());
		tap(280, 590); // the right arrow, then the item itself
		tap(180, 590);
		assertEquals(16, state());
		press(BACK);
		assertEquals(3, state());
		press(SELECT); // the left soft key opens the item too
		assertEquals(16, state());
	}

	@Test
	public void soundScreenTurnsMusicOnAndOff() {
		open(3);
		assertEquals(7, state());
		press(BACK);
		assertEquals(3, state());
		assertNull("music stopped", get(Platform.getSound(), "player"));
		Platform.getSound().play("/bg.mid", -1);
		// Leaving the sound screen with BACK turns sound off, so play() starts nothing.
		assertNull("nothing plays while sound is off", get(Platform.getSound(), "player"));

		open(3);
		press(SELECT);
		assertEquals(3, state());
		// SELECT on the sound screen turns music on again.
		assertNotNull("music started", get(Platform.getSound(), "player"));
	}

	@Test
	public void helpAndAboutShowConfigTextsAndGoBack() {
		open(4);
		assertEquals(4, state());
		Vector lines = (Vector) get(get(screen, "menu"), "lines");
		assertTrue(lines.size() > 3);
		assertTrue(lines.elementAt(1).toString().startsWith("Очень милый"));
		press(BACK);
		assertEquals(3, state());
		// The help lines are held only while the screen is open and cleared by BACK.
		assertNull("released", get(get(screen, "menu"), "lines"));

		open(5);
		assertEquals(5, state());
		lines = (Vector) get(get(screen, "menu"), "lines");
		assertEquals("Где моя вода?", lines.elementAt(1));
		press(BACK);
		assertEquals(3, state());
	}

	@Test
	public void textScrollsByItsStepWithinItsLines() {
		TextView view = new TextView();
		view.setContent("a\nb\nc\nd\ne", javax.microedition.lcdui.Font.getDefaultFont(), 0, 0, 100,
				2 * javax.microedition.lcdui.Font.getDefaultFont().getHeight(), 0);
		// Five lines in a view two lines high, moved two lines per step.
		view.setStep(2);
		assertFalse(view.canScrollUp());
		view.scrollDown();
		view.scrollDown();
		// Down from 0 goes to 2, then to 3, the last start that still fills the view (5 - 2 = 3).
		assertEquals("stops at the last full page", 3, ((Integer) get(view, "line")).intValue());
		assertFalse(view.canScrollDown());
		view.scrollUp();
		view.scrollUp();
		// Up from 3 goes to 1, then stops at 0.
		assertEquals(0, ((Integer) get(view, "line")).intValue());
	}

	@Test
	public void linksAskForTheNetworkFirstThenGoToTheDescriptorsAddresses() throws Exception {
		assertFalse(screen.isNetworkConfirmed());
		open(7);
		assertTrue("the network question", screen.isDialogShown());
		// SELECT accepts the network question; later links open without asking.
		press(SELECT);
		waitForRequest("http://127.0.0.1:8765/link");

		open(8);
		assertFalse("asked once", screen.isDialogShown());
		waitForRequest("http://127.0.0.1:8765/more");
		open(9);
		waitForRequest("http://127.0.0.1:8765/extra");
	}

	private static void waitForRequest(String url) throws InterruptedException {
		// Polls for up to 50 times 50 ms, about 2.5 seconds, for the request to show up.
		for (int i = 0; i < 50 && !requests.toString().contains(url); i++) {
			Thread.sleep(50);
		}
		assertTrue(requests.toString(), requests.toString().contains(url));
	}

	@Test
	public void hostPauseStopsLoopAndMusicAndResumeGoesOn() throws Exception {
		open(3);
		// Sound is turned on first so that stopping and restarting the music can be seen.
		press(SELECT);
		MIDletAccess access = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());

		access.pauseApp();
		Thread.sleep(300);
		// After pauseApp the game loop's thread and the music player are both cleared; startApp
		// sets both again.
		assertNull("loop stopped", get(MainCanvas.instance, "thread"));
		assertNull("music stopped", get(Platform.getSound(), "player"));

		access.startApp();
		Thread.sleep(300);
		assertNotNull("loop goes on", get(MainCanvas.instance, "thread"));
		assertNotNull("music goes on", get(Platform.getSound(), "player"));
	}
}
