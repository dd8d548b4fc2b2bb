/*
 * On a yes, calls confirmNetwork, which marks the network as allowed and runs the command waiting
 * for that answer.
 */
package com.valroto.swim;

import unnamed.DialogListener;

/**
 * 联网询问：同意后执行等待的命令
 */
public final class NetworkDialog implements DialogListener {

	private final GameScreen screen;

	public NetworkDialog(GameScreen screen) {
		this.screen = screen;
	}

	public void dialogClosed(boolean yes) {
		if (yes) {
			screen.confirmNetwork();
		}
	}
}
