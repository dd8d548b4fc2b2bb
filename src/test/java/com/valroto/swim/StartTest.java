package com.valroto.swim;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * On the emulator's own class loading, which rewrites every class of the game, as the README's
 * start does: the game starts and a level loads into play.
 */
public class StartTest extends GameTest {

	@Test
	public void startsThroughSplashQuestionAndCoverToMenuAndPlay() throws Exception {
		// false starts the game through the emulator's own class loading.
		startGame(false);
		assertEquals(1, state());
		// Thirty frames carry the splash, state 1, on to the network question, state 2.
		paint(30);
		assertEquals(2, state());
		press(FIRE);
		assertEquals("the network question takes the first key", 2, state());
		press(FIRE);
		assertEquals(3, state());

		press(FIRE);
		assertEquals(16, state());
		press(FIRE);
		assertEquals(101, state());
		press(SELECT);
		waitForState(14);
	}
}
