/*
 * Passes the closing answer of a level message to GameScreen.clearMessage, together with the
 * screen that showed it.
 */
package com.valroto.swim;

import unnamed.DialogListener;

/**
 * 关卡未打开的消息：关闭后恢复关卡格子的触摸区域
 */
public final class LevelFailedDialog implements DialogListener {

	private final GameScreen screen;

	public LevelFailedDialog(GameScreen screen) {
		this.screen = screen;
	}

	public void dialogClosed(boolean yes) {
		GameScreen.clearMessage(screen, yes);
	}
}
