/*
 * Models one grid cell: a pipe piece, the water gate or the exit. The type selects its image and
 * its row of the connection table, and frame (0 to 3) is its rotation. draw picks the sprite
 * column from frame and the row from wet. getOutlets is the single water step that Board.flowWater
 * chains across the grid. It marks the tile wet and flowed, and reset clears those flags before
 * each full check.
 */
package com.valroto.swim;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtil;

/**
 * 代表一个管道对象
 */
public final class Tile implements PipeConstants {

	/**
	 * 管道类型
	 * <p>
	 * 1-3 为普通管道 <br/>
	 * 10为入水闸门<br/>
	 * 100为出水口
	 * </p>
	 */
	private byte type = 0;

	/**
	 * 每帧的宽度
	 */
	private int frameWidth = 30;

	/**
	 * 每帧的高度
	 */
	private int frameHeight = 30;

	/**
	 * 管道所在行数
	 */
	private int row = 0;

	/**
	 * 管道所在列数
	 */
	private int col = 0;

	/**
	 * 当前帧号
	 */
	private int frame = 0;

	/**
	 * 显示的图片
	 */
	private Image image;

	/**
	 * 已经通水了
	 */
	private boolean flowed;

	/**
	 * 是否有水
	 */
	private boolean wet;

	/**
	 * 构造函数
	 */
	public Tile() {
		// A new tile is blank with no image until setType is called.
		this.type = PipeConstants.TILE_BLANK;
		this.frame = 0;
		this.flowed = this.wet = false;
		this.image = null;
	}

	/**
	 * 设置管道类型
	 * 
	 * @param type
	 */
	public final void setType(byte type) {
		this.type = type;

		// Types 1 to 9 load a sheet four frames across and two rows high, with dry on top and wet
		// below; for example, a 180 by 90 sheet gives 45 by 45 frames. The starting rotation is
		// random.
		if ((this.type < PipeConstants.TILE_PIPE_GATE)
				&& (this.type != PipeConstants.TILE_BLANK)) {
			this.image = GameUtil.loadImage("/shuiguan" + this.type + ".png");

			this.frameHeight = this.image.getHeight() / 2;
			this.frameWidth = this.image.getWidth() / 4;
			this.frame = GameUtil.random(0, PipeConstants.FRAME_COUNT - 1);
		}
		else if (type == PipeConstants.TILE_PIPE_GATE) {
			// The gate and exit use a single image and keep frame 0.
			this.image = GameUtil.loadImage("/zhamen.png");
		}
		else if (type == PipeConstants.TILE_EXIT) {
			this.image = GameUtil.loadImage("/di.png");
		}
	}

	/**
	 * 绘制管道
	 * 
	 * @param g
	 * @param anchorX
	 *            绘制的坐标X
	 * @param anchorY
	 *            绘制的坐标Y
	 */
	public final void draw(final Graphics g, final int anchorX,
			final int anchorY) {
		// The gate and exit are drawn whole and centred (anchor 3). Together with blank tiles they
		// return before the pipe sprite code.
		if ((this.type == PipeConstants.TILE_PIPE_GATE)
				|| (this.type == PipeConstants.TILE_EXIT)) {
			GameUtil.drawImage(g, this.image, anchorX, anchorY, 3);
		}

		if ((this.type == TILE_BLANK) || (this.type > 3)) {
			return;
		}

		// The source x is frame * frameWidth, and the source y switches to the lower half once
		// water has reached the tile.
		GameUtil.drawRegion(g, this.image, this.frame * this.frameWidth,
				this.wet ? this.frameHeight : 0, this.frameWidth,
				this.frameHeight, 0, anchorX, anchorY, 3);
	}

	/**
	 * 帧号增一
	 */
	public final void nextFrame() {
		// Rotation wraps from 3 back to 0.
		this.frame = (this.frame + 1) % PipeConstants.FRAME_COUNT;
	}

	/**
	 * 获取所有出口
	 * 
	 * @param direction
	 *            通道中水流的方向
	 * @return
	 */
	public final int[] getOutlets(final int direction) {
		// A tile already reached in this check returns null, which stops the flowWater recursion
		// from looping.
		if (this.flowed) {
			return null;
		}

		// 水流入的一侧
		int inlet = -1;

		// Water moving in one direction enters through the opposite side, which must be open in
		// the current frame. For example, type 2 frame 0 is open down and left, so water moving
		// right enters from the left.
		if (this.type < PipeConstants.TILE_PIPE_GATE) {
			if (direction == DIR_DOWN) {
				inlet = (PipeConstants.connections[this.type][this.frame][DIR_UP] == 1) ? DIR_UP
						: -1;
			}

			else if (direction == DIR_UP) {
				inlet = (PipeConstants.connections[this.type][this.frame][DIR_DOWN] == 1) ? DIR_DOWN
						: -1;
			}
			else if (direction == DIR_RIGHT) {
				inlet = (PipeConstants.connections[this.type][this.frame][DIR_LEFT] == 1) ? DIR_LEFT
						: -1;
			}
			else if (direction == DIR_LEFT) {
				inlet = (PipeConstants.connections[this.type][this.frame][DIR_RIGHT] == 1) ? DIR_RIGHT
						: -1;
			}

			if (inlet == -1) {
				return null;
			}

			this.flowed = true;
		}

		// The gate and exit skip the inlet test and never set flowed. The exit becomes wet and
		// then returns null, which is what checkWin looks for.
		this.wet = true;

		if (this.type == PipeConstants.TILE_PIPE_GATE) {
			return new int[] { DIR_DOWN };
		}
		else if ((this.type == 1) || (this.type == 2)) {
			// Two-sided pieces return their first open side that is not the inlet.
			for (int ii = 0; ii < 4; ii++) {
				if ((ii != inlet)
						&& (PipeConstants.connections[this.type][this.frame][ii] == 1)) {
					return new int[] { ii };
				}
			}
		}
		else if (this.type == 3) {
			// A three-sided piece splits the flow into its two other open sides. For example, in
			// frame 0 (open down, left and right), water entering from the left leaves down and
			// right.
			int[] outlets = new int[2];
			int ii, c = 0;

			for (ii = 0; ii < 4; ii++) {
				if ((ii != inlet)
						&& (PipeConstants.connections[this.type][this.frame][ii] == 1)) {
					outlets[c++] = ii;
				}
			}

			return outlets;
		}

		return null;
	}

	/**
	 * 重置管道的流水状态
	 */
	public final void reset() {
		// Clears the water state so the next full check starts dry.
		this.wet = this.flowed = false;
	}

	/**
	 * @return the row
	 */
	public final int getRow() {
		return row;
	}

	/**
	 * @param row
	 *            the row to set
	 */
	public final void setRow(int row) {
		this.row = row;
	}

	/**
	 * @return the col
	 */
	public final int getCol() {
		return col;
	}

	/**
	 * @param col
	 *            the col to set
	 */
	public final void setCol(int col) {
		this.col = col;
	}

	/**
	 * @return the wet
	 */
	public final boolean isWet() {
		return wet;
	}

}
