/*
 * On a yes, sets the game screen to state 13, which reloads the level; the tests wait for state 14
 * after it.
 */
package com.valroto.swim;

import unnamed.DialogListener;

/**
 * 重玩询问：同意后重新载入本关
 */
public final class RestartDialog implements DialogListener {

	private final GameScreen screen;

	public RestartDialog(GameScreen screen) {
		this.screen = screen;
	}

	public void dialogClosed(boolean yes) {
		if (yes) {
			screen.setState((byte) 13);
		}
	}
}
