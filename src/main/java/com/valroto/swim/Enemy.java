/*
 * Walks a figure across one row, one column every ten calls to update. It draws the figure as a
 * green oval with a white dot on its leading side. init picks the direction and a start column
 * just off the chosen edge.
 */
package com.valroto.swim;

import javax.microedition.lcdui.Graphics;

/**
 * 沿一行走过面板、转动经过的管道的敌人（鳄鱼）
 */
public final class Enemy {

	/** 每走一格的帧数 */
	private static final int STEP_FRAMES = 10;

	/** 从右边出来时的起始列（面板 8 列） */
	private static final int RIGHT_START = 8;

	public int row;

	private int col;

	/** 每步的列增量 */
	private int step;

	private int frames;

	public final void init(boolean fromRight, int row) {
		this.row = row;
		this.step = fromRight ? -1 : 1;
		// Starting at -1 or 8 puts it one column outside, so the first step lands on column 0 or
		// 7.
		this.col = fromRight ? RIGHT_START : -1;
		this.frames = 0;
	}

	/**
	 * @return 这一帧没有动时为 -100，否则为刚走到的列
	 */
	public final int update() {
		// Calls 10, 20, … move and return the new column; the nine calls between return -100 as a
		// no-move marker.
		if (++frames % STEP_FRAMES != 0) {
			return -100;
		}
		col += step;
		return col;
	}

	public final void paint(Graphics g) {
		final int x = Board.gridToX(col);
		final int y = Board.gridToY(row);

		g.setColor(0x2e8b57);
		g.fillArc(x - 20, y - 12, 40, 24, 0, 360);
		g.setColor(0xffffff);
		// A step of ±1 shifts the dot 10 px toward the direction of travel.
		g.fillArc(x + step * 10 - 4, y - 10, 8, 8, 0, 360);
	}
}
