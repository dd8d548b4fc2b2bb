/*
 * A 25-frame splash Transition whose paintFrame, in place of the default fade, draws the game
 * title in white on black, centred.
 */
package com.valroto.swim;

import javax.microedition.lcdui.Graphics;

import unnamed.Config;
import unnamed.Transition;

/**
 * 闪屏：游戏名称，约两秒
 */
public final class IntroScreen extends Transition {

	/** 帧数：25 帧，每帧 80 毫秒 */
	private static final int FRAMES = 25;

	public IntroScreen() {
		super(FRAMES);
	}

	protected void paintFrame(Graphics g, int frame) {
		final Config ui = Config.getInstance();

		g.setColor(0x000000);
		g.fillRect(0, 0, ui.getWidth(), ui.getHeight());
		g.setColor(0xffffff);
		g.setFont(ui.getFont());
		// The BASELINE anchor puts the text's baseline at mid-height, so the title sits just above
		// centre.
		g.drawString("Где моя вода?", ui.getCenterX(), ui.getHeight() >> 1, Graphics.HCENTER | Graphics.BASELINE);
	}
}
