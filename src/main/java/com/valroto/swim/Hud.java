/*
 * Scrolls the play view vertically toward the cursor's row and paints the background, plus a win
 * or lose image once a result is set. init must run first, since it supplies the cursor and row
 * count. The offsets are static, so other classes read them directly.
 */
package com.valroto.swim;

import javax.microedition.lcdui.Graphics;

import unnamed.Config;
import unnamed.GameUtil;
import unnamed.ImageStore;

/**
 * 游戏画面的卷动和背景
 */
public final class Hud implements PipeConstants {

	/** 每帧卷动的像素 */
	private static final int SCROLL_STEP = 15;

	public static int scrollX = 0;

	public static int scrollY = 0;

	/** 顶栏（/ding1.png）的高度 */
	public static int topMargin = 0;

	/** 卷动的目标 */
	private static int targetY = 0;

	private Cursor cursor;

	private int rows;

	/** 结果：-1 没有，0 胜利，1 失败 */
	private int result = -1;

	public final void init(Cursor cursor, int rows) {
		this.cursor = cursor;
		this.rows = rows;
		this.result = -1;
		// The top bar's height is taken out of the usable height in update.
		topMargin = GameUtil.loadImage("/ding1.png").getHeight();
		scrollX = scrollY = targetY = 0;
	}

	/**
	 * 每帧向使光标所在行可见的位置卷动一步
	 */
	public final void update() {
		int visible = Config.getInstance().getHeight() - topMargin;
		// Centres the cursor row: with 600 px visible, row 5 and a tile size of 60, the target is
		// 300+30-300 = 30.
		int target = cursor.getRow() * TILE_SIZE + TILE_SIZE / 2 - visible / 2;
		// The clamp keeps the view inside the board; if the board is shorter than the view, the
		// upper bound is negative and max gives 0.
		targetY = Math.max(0, Math.min(target, rows * TILE_SIZE - visible));

		// Moves at most SCROLL_STEP per frame and stops exactly on targetY, so isScrollDone turns
		// true.
		if (scrollY < targetY) {
			scrollY = Math.min(scrollY + SCROLL_STEP, targetY);
		} else {
			scrollY = Math.max(scrollY - SCROLL_STEP, targetY);
		}
	}

	public static boolean isScrollDone() {
		return scrollY == targetY;
	}

	public final void paint(Graphics g) {
		GameUtil.drawImage(g, GameUtil.loadImage("/commbg.png"), 0, 0, 0);

		// A result of 0 shows the win image and anything else the lose image; ImageStore keeps
		// both across cache clears.
		if (result != -1) {
			GameUtil.drawImage(g, ImageStore.get(result == 0 ? "/shengli.png" : "/shibai.png"), Config
					.getInstance().getCenterX(), Config.getInstance().getHeight() >> 1, Graphics.HCENTER
					| Graphics.VCENTER);
		}
	}

	/**
	 * 显示结果，光标已在出水口，画面随之卷过去
	 * 
	 * @param result
	 *            0 胜利，1 失败
	 */
	public final void showResult(int result) {
		this.result = result;
	}
}
