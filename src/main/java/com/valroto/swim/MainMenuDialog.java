/*
 * On a yes, sets the game screen to state 3, the state the tests treat as the main menu.
 */
package com.valroto.swim;

import unnamed.DialogListener;

/**
 * 回主菜单询问
 */
public final class MainMenuDialog implements DialogListener {

	private final GameScreen screen;

	public MainMenuDialog(GameScreen screen) {
		this.screen = screen;
	}

	public void dialogClosed(boolean yes) {
		if (yes) {
			screen.setState((byte) 3);
		}
	}
}
