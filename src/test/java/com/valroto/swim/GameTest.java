package com.valroto.swim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.EventDispatcher;

import unnamed.MainCanvas;

/**
 * Test helper: starts the game in MicroEmulator's headless device, one game a JVM, and plays it
 * through the emulator: keys, taps and painted frames (the headless device paints nothing itself).
 */
public abstract class GameTest {

	/**
	 * Device key codes as the emulator delivers them. getKeyBit maps these to key bits.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SELECT = -6, BACK = -7, KEY5 = '5';

	static DisplayAccess display;

	/** the running GameScreen, of whichever class loader the game came from */
	static Object screenObject;

	/** the same, when the game runs on the test's own classes */
	static GameScreen screen;

	private static Image frame;

	/**
	 * @param ownClasses
	 *            true: the emulator runs the test's own classes, so tests reach them directly;
	 *            false: it loads and rewrites them itself, as the README's start does
	 */
	static void startGame(boolean ownClasses) throws Exception {
		// Both runs use the same device size and JAD; only the class loader differs.
		Headless.main(ownClasses ? new String[] { "--appclassloader", "system", "--resizableDevice", "360", "640",
				"--propertiesjad", "target/swim.jad", "com.valroto.swim.GameMidlet" } : new String[] {
				"--resizableDevice", "360", "640", "--propertiesjad", "target/swim.jad", "com.valroto.swim.GameMidlet" });
		// Polls for up to 5 s until the MIDlet has put up its canvas.
		for (int i = 0; i < 100 && (display == null || display.getCurrent() == null); i++) {
			Thread.sleep(50);
			MIDlet midlet = MIDletBridge.getCurrentMIDlet();
			display = midlet == null ? null : MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		}
		// Read by reflection, so it also works when the game's classes come from another loader.
		screenObject = get(display.getCurrent(), "screen");
		if (ownClasses) {
			screen = (GameScreen) screenObject;
		}
		// Frames are painted into this image because the headless device paints nothing itself.
		frame = Image.createImage(360, 640);
	}

	/** From the start: splash, network question answered no, cover, main menu. */
	static void startToMenu() {
		// Thirty painted frames outlast the 25-frame splash.
		paint(30);
		press(BACK);
		press(FIRE);
		assertEquals(3, state());
	}

	/** Back to the main menu from wherever a test left the game. */
	static void menu() {
		// Under the canvas lock, so the change falls between two frames of the game loop.
		synchronized (MainCanvas.instance) {
			screen.setState((byte) 3);
		}
	}

	/**
	 * From the main menu into play: the level map's level 0, loaded again while it happens to be
	 * solved already, or the extreme challenge.
	 */
	static Board play(boolean extreme) throws InterruptedException {
		menu();
		set(screen, "menuIndex", Integer.valueOf(extreme ? 1 : 0));
		set(screen, "level", Integer.valueOf(0));
		press(FIRE);
		if (!extreme) {
			// Level 0 on the map needs a second FIRE to open its level.
			press(FIRE);
		}
		assertEquals(101, state());
		press(SELECT);
		waitForState(14);
		Board board = (Board) get(screen, "board");
		// A board that is already solved is reloaded until a fresh one appears.
		while (board.isFinished()) {
			synchronized (MainCanvas.instance) {
				screen.setState((byte) 13);
			}
			waitForState(14);
		}
		return board;
	}

	/** Sets a field of the running game between two of its frames. */
	static void setInGame(Object o, String name, Object value) {
		synchronized (MainCanvas.instance) {
			set(o, name, value);
		}
	}

	/** Waits up to 10 s for a condition of the running game. */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// 200 polls of 50 ms each give the 10 s limit. Each poll also paints a frame so the game
		// moves on.
		for (int i = 0; i < 200 && !condition.call().booleanValue(); i++) {
			paint(1);
			Thread.sleep(50);
		}
		assertTrue(what, condition.call().booleanValue());
	}

	static void paint(int n) {
		for (int i = 0; i < n; i++) {
			// Each paint advances any running transition by one frame.
			display.paint(frame.getGraphics());
		}
	}

	static void press(int keyCode) {
		display.keyPressed(keyCode);
		handled();
	}

	static void tap(int x, int y) {
		display.pointerPressed(x, y);
		handled();
	}

	/** Waits until the emulator's event queue has handed on what was put in it, then paints a frame. */
	static void handled() {
		// The dispatcher handles events in order, so the latch fires only after every event queued
		// before it.
		CountDownLatch done = new CountDownLatch(1);
		((EventDispatcher) get(display.getDisplay(), "eventDispatcher")).put(done::countDown);
		try {
			// After 5 s the wait ends without failing, and the next assertion decides.
			done.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		paint(1);
	}

	static int state() {
		return ((Number) get(screenObject, "state")).intValue();
	}

	/** Waits up to 5 s for the game loop to reach a state. */
	static void waitForState(int s) throws InterruptedException {
		// 100 polls of 50 ms each give the 5 s limit.
		for (int i = 0; i < 100 && state() != s; i++) {
			paint(1);
			Thread.sleep(50);
		}
		assertEquals(s, state());
	}

	static Object get(Object o, String name) {
		try {
			// Superclasses are searched too, so inherited fields such as state are found.
			return field(o.getClass(), name).get(o);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	static void set(Object o, String name, Object value) {
		try {
			field(o.getClass(), name).set(o, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Field field(Class c, String name) {
		// A name found in no class ends with c null and a NullPointerException, not
		// NoSuchFieldException.
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
	}
}
