/*
 * Draws a quarter-circle spinner three quarters of the way down the screen.
 */
package com.valroto.swim;

import javax.microedition.lcdui.Graphics;

import unnamed.Config;

/**
 * 转动的等待标志
 */
public final class LoadingIndicator {

	public static void paint(Graphics g) {
		final int x = Config.getInstance().getCenterX();
		final int y = Config.getInstance().getHeight() * 3 / 4;
		// Steps 30° every 100 ms, a full turn in 1.2 s; negating the angle turns it clockwise.
		final int angle = (int) (System.currentTimeMillis() / 100 % 12) * 30;

		g.setColor(0xffffff);
		g.fillArc(x - 12, y - 12, 24, 24, -angle, 90);
	}
}
