/*
 * Holds a tip count and the current tip index; init sets the count and rewinds to the first tip.
 */
package com.valroto.swim;

/**
 * 教学提示，进入主菜单时从头开始
 */
public final class TutorialScreen {

	private int steps;

	private int step;

	public final void init(int steps) {
		this.steps = steps;
		this.step = 0;
	}
}
