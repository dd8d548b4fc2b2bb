/*
 * Tracks a grid cell as a row and column, and draws a frame image over that cell. After moveTo,
 * the frame shows steadily for half a second, then paint switches it to the shared blink. move and
 * setPosition change the cell without touching that state.
 */
package com.valroto.swim;

import javax.microedition.lcdui.Graphics;

import unnamed.GameUtil;

/**
 * 游戏光标
 */
public final class Cursor {

	/** 刚移动后稳定显示的时间（毫秒），之后闪烁 */
	private static final int STEADY_TIME = 500;

	private int row;

	private int col;

	/**
	 * 光标状态：1 刚移动过，稳定显示；0 闪烁
	 */
	private byte state;

	/** 设置状态的时间 */
	private long stateTime;

	/**
	 * 回到第一行管道的最左边（第 0 行是闸门）
	 */
	public final void reset() {
		setPosition(1, 0);
	}

	public final int getRow() {
		return row;
	}

	public final int getCol() {
		return col;
	}

	/**
	 * Adds the deltas without clamping and leaves the steady or blink state as it was.
	 */
	public final void move(int dRow, int dCol) {
		row += dRow;
		col += dCol;
	}

	public final void setPosition(int row, int col) {
		this.row = row;
		this.col = col;
	}

	/**
	 * 点击时移到某格
	 */
	public final void moveTo(int row, int col) {
		setState((byte) 1);
		setPosition(row, col);
	}

	public final void setState(byte state) {
		this.state = state;
		this.stateTime = System.currentTimeMillis();
	}

	public final void paint(Graphics g) {
		// The steady state ends lazily, on the first paint after STEADY_TIME, so a cursor that is
		// not painted stays in state 1.
		if (state == 1 && System.currentTimeMillis() - stateTime > STEADY_TIME) {
			state = 0;
		}
		if (state == 1 || BlinkTimer.isOn()) {
			// Anchor 3 is HCENTER|VCENTER, which centres the frame on the cell's screen point.
			GameUtil.drawImage(g, GameUtil.loadImage("/kuang.png"), Board.gridToX(col), Board.gridToY(row), 3);
		}
	}
}
