/*
 * Answers the exit question: a yes calls GameMidlet.exitGame, and a no does nothing.
 */
package com.valroto.swim;

import unnamed.DialogListener;

/**
 * 退出询问：同意后结束 MIDlet
 */
public final class ExitDialog implements DialogListener {

	public ExitDialog(GameScreen screen) {
	}

	public void dialogClosed(boolean yes) {
		if (yes) {
			GameMidlet.exitGame();
		}
	}
}
