/*
 * Runs one board of a pipe puzzle: a grid of Tile cells where water starts in the top row and must
 * reach the exit tile in the bottom row. load is called with step numbers (20 builds the grid and
 * cursor, 40 the HUD, 60 the timer, 90 the first water check), so 20 must come before the others.
 * handleKey and update change tiles: the player rotates or places pieces, and the enemy rotates
 * pieces in its row. After each change, checkWin recomputes all water from scratch through
 * flowWater and Tile.getOutlets. update also counts the timer down once per second, and paint
 * draws all of this state every frame.
 */
package com.valroto.swim;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Config;
import unnamed.GameUtil;

/**
 * 游戏面板
 */
public final class Board implements PipeConstants {
	/**
	 * 窗口的宽度
	 */
	private int screenWidth = Config.getInstance().getWidth();

	/**
	 * 窗口的高度
	 */
	private int screenHeight = Config.getInstance().getHeight();

	/**
	 * 声音播放器
	 */
	private unnamed.SoundPlayer soundPlayer = new unnamed.SoundPlayer();

	/**
	 * 第几关
	 */
	private int level = 0;

	/**
	 * 管道
	 */
	public Tile[][] tiles = null;

	/**
	 * 游戏光标
	 */
	public Cursor cursor = null;

	/**
	 * HUD
	 */
	Hud hud = null;

	/**
	 * 敌人
	 */
	private Enemy enemy = null;

	/**
	 * 当前游戏模式下，要放置的管道
	 */
	private Tile pendingTile = null;

	/**
	 * 下一个管道
	 */
	private Tile nextTile = null;
	/**
	 * 事件监听器
	 */
	private GameScreen listener = null;

	/**
	 * 游戏模式
	 * <p>
	 * 0 普通模式，有限时间，每30秒出现一次敌人<br/>
	 * 1 随机模式，时间为999，由玩家放置随机生成的管道
	 * </p>
	 */
	private int mode;

	/**
	 * 排水孔
	 */
	private int exitCol, exitRow;

	/**
	 * 是否通关了
	 */
	private boolean finished = false;

	/**
	 * 上次计时的时间戳
	 */
	private long lastTick = 0;

	/**
	 * 剩余的时间
	 */
	private int timeLeft;

	/**
	 * 时间限制
	 */
	private int timeLimit;

	/**
	 * 构造函数
	 * 
	 * @param listener
	 */
	public Board(final GameScreen listener) {
		// -1 means the exit column is not yet known, so checkWin scans the bottom row to find it.
		exitCol = exitRow = -1;
		this.listener = listener;
	}

	/**
	 * 
	 * @param state
	 */
	public final void load(final int state) {
		// Steps with no case here, and step 30, do nothing.
		switch (state) {
		case 20:
			if (mode == 0) {
				// Each returned line is a comma list of tile types for one row; the grid has one
				// row per line, and each row is as long as its own line.
				final Vector lines = Board.readLevel(this.level);

				this.tiles = new Tile[lines.size()][];

				String[] cells = null;
				for (int i = 0; i < lines.size(); i++) {
					final String line = (String) lines.elementAt(i);
					cells = GameUtil.split(line.trim(), ",");

					final int[] types = new int[cells.length];

					for (int j = 0; j < cells.length; j++) {
						// A cell that is not an integer makes parseInt throw
						// NumberFormatException, which aborts the load.
						types[j] = Integer.parseInt(cells[j].trim());
					}

					// 分配行数
					this.tiles[i] = new Tile[types.length];
					for (int j = 0; j < types.length; j++) {
						final int type = types[j];

						// Type 0 cells stay null, meaning empty; paint, checkWin and flowWater all
						// skip nulls.
						if (type != 0) {
							this.tiles[i][j] = new Tile();

							this.tiles[i][j].setType((byte) type);
							this.tiles[i][j].setRow(i);
							this.tiles[i][j].setCol(j);
						}
					}
				}
			}
			else {
				// Random mode uses a fixed 15 by 8 grid with the gate in a random column of row 0
				// and the exit in a random column of the last row; all other cells start empty.
				this.tiles = new Tile[15][8];
				final int row = 0;
				final int col = GameUtil.random(0, this.tiles[0].length - 1);
				this.tiles[row][col] = new Tile();
				this.tiles[row][col].setType(TILE_PIPE_GATE);
				this.tiles[row][col].setRow(row);
				this.tiles[row][col].setCol(col);

				final int row2 = this.tiles.length - 1;
				final int col2 = GameUtil.random(0, this.tiles[0].length - 1);
				this.tiles[row2][col2] = new Tile();
				this.tiles[row2][col2].setType(TILE_EXIT);
				this.tiles[row2][col2].setRow(row2);
				this.tiles[row2][col2].setCol(col2);

				// 生成第一个管道
				this.spawnPieces();
			}

			// 生成光标
			if (this.cursor == null) {
				this.cursor = new Cursor();
			}

			// The cursor object is kept across loads, so it is reset here rather than rebuilt.
			this.cursor.reset();

			break;

		case 30:
			break;

		case 40:
			if (this.hud == null) {
				this.hud = new Hud();
			}

			this.hud.init(this.cursor, this.tiles.length);
			break;

		case 60:
			// 设置时间限制
			if (this.mode == 0) {
				// The level's table entry minus 50 gives both the limit and the starting count;
				// for example, an entry of 150 gives 100 seconds. timeLimit is also the divisor of
				// the time bar in paint.
				this.timeLeft = this.timeLimit = LevelInfo.times[this.level] - 50;
			}
			else {
				this.timeLimit = 999;
				this.timeLeft = 999;
			}
			break;

		case 90:
			// Clearing exitCol makes checkWin find the exit column again for this grid instead of
			// keeping the previous level's column.
			this.finished = false;
			this.exitCol = -1;

			this.checkWin();
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化游戏地图数据
	 */
	private static Vector readLevel(final int level) {
		String mappings = null;

		try {
			// The whole file is decoded as UTF-8. If that encoding is unsupported, mappings stays
			// null when it is split.
			mappings = new String(GameUtil.loadBytes("/map.bin"), "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final Vector lines = new Vector();

		// Level n is section n+1 of the '#'-separated file, so section 0 is whatever text comes
		// before the first '#'.
		final String[] levels = GameUtil.split(mappings, "#");

		// Rows must end with CR LF, and the first line of each section is skipped.
		final String[] map = GameUtil.split(levels[level + 1], "\r\n");

		for (int i = 1; i < map.length; i++) {
			map[i] = map[i].trim();

			lines.addElement(map[i]);
		}

		return lines;
	}

	/**
	 * 把列号转成横坐标
	 * 
	 * @param x
	 * @return
	 */
	public static int gridToX(final int x) {
		// Gives the pixel centre of a column after horizontal scrolling; for example, column 2
		// with scrollX 0 gives 2*45 + 22 = 112.
		return x * TILE_SIZE - Hud.scrollX + (TILE_SIZE / 2);
	}

	/**
	 * 把行号转成纵坐标
	 * 
	 * @param y
	 * @return
	 */
	public static int gridToY(final int y) {
		// Same as gridToX but also offset by the HUD's top margin; for example, row 1 with scrollY
		// 0 gives 45 + 22 + topMargin.
		return y * TILE_SIZE - Hud.scrollY + (TILE_SIZE / 2) + Hud.topMargin;
	}

	/**
	 * 按键处理
	 * 
	 * @param keyStates
	 */
	public final void handleKey(final int keyStates) {

		/**
		 * 当游戏进行时，可用使用方向键移动
		 */
		if ((this.listener.getResult() == -1) && (this.timeLeft > 0)) {
			// At most one direction is acted on per call, tested in the order left, down, right,
			// up. Moving works only while the result is still -1 and time remains.
			if (GameUtil.isPressed(keyStates, 4112)) {
				this.moveCursor(DIR_LEFT);
			}
			else if (GameUtil.isPressed(keyStates, 2304)) {
				this.moveCursor(DIR_DOWN);
			}
			else if (GameUtil.isPressed(keyStates, 8256)) {
				this.moveCursor(DIR_RIGHT);
			}
			else if (GameUtil.isPressed(keyStates, 1028)) {
				this.moveCursor(DIR_UP);
			}
		}

		// Once the board is finished, OK only advances the screen to state 21, and only after the
		// HUD scroll is done; during play it acts on the cell under the cursor.
		if (GameUtil.isPressed(keyStates, 16416)) // 按下OK键
		{
			boolean changed = false;

			if (this.finished) {
				if (Hud.isScrollDone()) {
					this.listener.setState((byte) 21);
				}
			}
			else if ((this.listener.getResult() == -1) && (this.timeLeft > 0)) {
				if (this.mode == 0) {
					int i = this.cursor.getRow(), j = this.cursor.getCol();

					System.out.println("==ci===" + i);
					System.out.println("---cj---" + j);

					// In level mode, OK rotates the existing tile one frame, and an empty cell
					// does nothing.
					if (this.tiles[i][j] != null) {
						this.tiles[i][j].nextFrame();

						changed = true;
					}
				}
				else {
					final int i = this.cursor.getRow(), j = this.cursor.getCol();

					// In random mode, only an empty cell accepts the pending piece, so the gate,
					// the exit and placed pieces cannot be overwritten. spawnPieces then moves the
					// preview piece into the pending slot.
					if (this.tiles[i][j] == null) {
						this.tiles[i][j] = this.pendingTile;
						this.tiles[i][j].setRow(i);
						this.tiles[i][j].setCol(j);

						this.spawnPieces();

						changed = true;
					}
				}

				if (changed) {
					// The sound plays only when a tile changed, and any exception from the player
					// is swallowed so audio problems do not break input.
					try {
						this.soundPlayer.stop();
						this.soundPlayer.setVolume(Config.getSettings().getVolume());
						this.soundPlayer.play("/xuanz.wav", 1);
					} catch (final Exception e) {
					}
				}

				// Water is recomputed after every OK press during play, even when nothing changed.
				this.checkWin();
			}
		}
	}

	/**
	 * 生成管道
	 */
	private void spawnPieces() {
		// The queue is empty only on the first call. Each call moves nextTile into pendingTile and
		// draws a fresh piece of type 1 to 3.
		if (this.nextTile == null) {
			this.nextTile = new Tile();
			this.nextTile.setType((byte) GameUtil.random(1, 3));
		}

		this.pendingTile = this.nextTile;

		this.nextTile = new Tile();

		this.nextTile.setType((byte) GameUtil.random(1, 3));
	}

	/**
	 * 绘制游戏
	 */
	public final void paint(final Graphics g) {
		// Drawing order sets layering: HUD, tiles, enemy, cursor or pending piece, top bar, then
		// the time bar on top.
		this.hud.paint(g);

		// 绘制管道
		for (int i = 0; i < this.tiles.length; i++) {
			for (int j = 0; j < this.tiles[i].length; j++) {
				if (this.tiles[i][j] != null) {
					this.tiles[i][j].draw(g, Board.gridToX(j), Board
							.gridToY(i));
				}
			}
		}

		if (this.enemy != null) {
			this.enemy.paint(g);
		}

		if (!this.finished) {
			if (this.mode == 1) {
				this.pendingTile.draw(g, Board.gridToX(this.cursor.getCol()), Board
						.gridToY(this.cursor.getRow()));

				// The frame around the pending piece is drawn on a random half of the frames,
				// which makes it flicker.
				if (GameUtil.random(0, 100) < 50) {
					GameUtil.drawImage(g, GameUtil.loadImage("/kuang.png"),
							Board.gridToX(this.cursor.getCol()), Board
									.gridToY(this.cursor.getRow()), 3);

				}

				// The image holds two stacked halves that are drawn separately on the right edge,
				// at y 130 and at frameHeight + 150.
				final Image image = GameUtil.loadImage("/23.png");
				final int frameWidth = image.getWidth();
				final int frameHeight = image.getHeight() / 2;

				GameUtil.drawRegion(g, image, 0, 0, frameWidth, frameHeight, 0,
						this.screenWidth - 20, 130, 40);

				GameUtil.drawRegion(g, image, 0, frameHeight, frameWidth,
						frameHeight, 0, this.screenWidth - 20,
						frameHeight + 150, 40);

			}
			else {
				this.cursor.paint(g);
			}
		}

		Image image = GameUtil.loadImage("/ding1.png");
		int y = 0;
		GameUtil.drawImage(g, image, 0, 0, 0);

		if (this.mode == 0) {
			image = GameUtil.loadImage("/gaka.png");
			y += image.getHeight() / 2;

			GameUtil.drawImage(g, image, 60, y, 3);

			GameUtil.drawNumber(g, GameUtil.loadImage("/num1.png"), false, this.level + 1, 60,
					y, 3);
		}
		else {
			image = GameUtil.loadImage("/jixiantiaozhan.png");
			y += image.getHeight() / 2;

			GameUtil.drawImage(g, image, 60, y, 3);

			image = GameUtil.loadImage("/xiayige.png");
			GameUtil.drawImage(g, image, 235, y, 10);

			this.nextTile.draw(g, 255, y + 5);
		}

		image = GameUtil.loadImage("/time.png");
		// time.png holds two equal halves side by side: the right half is the empty bar and the
		// left half is the fill. The fill's height is imageHeight * timeLeft / timeLimit; for
		// example, 200 * 30 / 100 = 60 pixels. Multiplying first keeps precision in integer math.
		final int imageWidth = image.getWidth() / 2;
		final int imageHeight = image.getHeight();
		final int offsetX = this.screenWidth - imageWidth;
		final int offsetY = this.screenHeight - imageHeight;
		GameUtil.drawRegion(g, image, imageWidth, 0, imageWidth, imageHeight, 0, offsetX,
				offsetY, 0);
		GameUtil.drawRegion(g, image, 0, 0, imageWidth, imageHeight
				* this.timeLeft / this.timeLimit, 0, offsetX, offsetY, 0);
		GameUtil.drawNumber(g, GameUtil.loadImage("/num1.png"), false, this.timeLeft, offsetX
				+ (imageWidth / 2), offsetY + 35, 3);
	}

	/**
	 * 每帧的更新
	 */
	public final void update() {
		this.hud.update();

		/**
		 * 移动敌人
		 */
		if (this.enemy != null) {
			// A return of -100 means no action this frame. A column inside the grid rotates the
			// tile at that column in the enemy's row. Any other value removes the enemy.
			final int dir = this.enemy.update();

			if (dir != -100) {
				if ((dir >= 0) && (dir < this.tiles[0].length)) {
					if (this.tiles[this.enemy.row][dir] != null) {
						this.tiles[this.enemy.row][dir].nextFrame();

						this.checkWin();
					}
				}
				else {
					this.enemy = null;
				}
			}
		}

		/**
		 * 判断该否结束
		 */
		if (!this.finished) {
			/**
			 * 游戏过程中，每秒计时器 -1
			 */
			if (this.lastTick == 0) {
				// The first update only records the time; counting starts on later calls.
				this.lastTick = System.currentTimeMillis();
			}
			else {
				if ((System.currentTimeMillis() - this.lastTick) > 1000) {
					// At most one second is counted per frame once more than 1000 ms have passed.
					// The stamp resets to now, so the extra milliseconds are dropped.
					this.lastTick = System.currentTimeMillis();

					// In level mode, an enemy appears when timeLeft is 89, 59, 29 and so on, in a
					// random row from 3 to rows - 3.
					if ((this.mode == 0) && (this.timeLeft % 30 == 29)) {
						this.enemy = new Enemy();

						this.enemy.init(false, GameUtil.random(3,
								this.tiles.length - 3));
					}

					// Running out of time costs one more tick after the counter shows 0. It then
					// moves the cursor to the exit and reports result 1.
					if (this.timeLeft == 0) {
						this.cursor.setPosition(this.exitRow, this.exitCol);

						this.finished = true;

						this.listener.setResult(1);
					}
					else {
						this.timeLeft--;
					}
				}
			}
		}
	}

	/**
	 * 移动光标
	 * 
	 * @param direction
	 * @return
	 */
	private boolean moveCursor(byte direction) {
		int rowOffset = 0, colOffset = 0;

		// Up stops at row 1, so the cursor never enters the gate row. Down stops at rows - 2, so
		// it never enters the exit row. Right stops at the last column or column 7.
		cursor.setState((byte) 1);

		final int ci = cursor.getRow(), cj = cursor.getCol();

		switch (direction) {
		case DIR_UP:
			if (ci > 1) {
				rowOffset = -1;
			}
			break;

		case DIR_RIGHT:
			if ((cj < (tiles[0].length - 1)) && (cj != 7)) {
				colOffset = 1;
			}
			break;

		case DIR_DOWN:
			if (ci < (tiles.length - 2)) {
				rowOffset = 1;
			}
			break;

		case DIR_LEFT:
			if (cj > 0) {
				colOffset = -1;
			}
			break;
		}

		if ((rowOffset != 0) || (colOffset != 0)) {
			cursor.move(rowOffset, colOffset);
		}

		return true;
	}

	/**
	 * 获取游戏模式
	 */
	public final int getMode() {
		return this.mode;
	}

	/**
	 * 设置游戏模式
	 * 
	 * @param mode
	 *            游戏模式
	 */
	public final void setMode(final int mode) {
		this.mode = mode;
	}

	/**
	 * @return the level
	 */
	public final int getLevel() {
		return level;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public final void setLevel(int level) {
		this.level = level;
	}

	/**
	 * 检查游戏是否胜利
	 */
	private boolean checkWin() {
		// Wet and flowed flags are cleared first so that rotations from earlier calls leave no
		// stale water. Flow then starts from every tile in row 0 with direction down.
		for (int i = 0; i < this.tiles.length; i++) {
			for (int j = 0; j < this.tiles[i].length; j++) {
				if (this.tiles[i][j] != null) {
					this.tiles[i][j].reset();
				}
			}
		}

		for (int j = 0; j < this.tiles[0].length; j++) {
			if (this.tiles[0][j] != null) {
				this.flowWater(null, this.tiles[0][j], 1);
			}
		}

		// When unknown, the exit column becomes the rightmost occupied cell of the bottom row,
		// because the scan keeps overwriting it.
		this.exitRow = this.tiles.length - 1;

		if (this.exitCol == -1) {
			for (int i = 0; i < this.tiles[0].length; i++) {
				if (this.tiles[this.exitRow][i] != null) {
					this.exitCol = i;
				}
			}
		}

		// Water reaching the exit wins: the cursor jumps to it, the result becomes 0 and any enemy
		// is removed.
		if (this.tiles[this.exitRow][this.exitCol].isWet()) {
			this.cursor.setPosition(this.exitRow, this.exitCol);

			finished = true;

			this.listener.setResult(0);

			this.enemy = null;
		}

		return false;
	}

	/**
	 * direction is where the water is moving. The flowed flag on each pipe stops the
	 * recursion from going around in cycles.
	 */
	private void flowWater(final Tile from, final Tile tile, final int direction) {
		// getOutlets returns null when water cannot enter this tile or it was already reached in
		// this check; either case ends this branch.
		int[] outlets = tile.getOutlets(direction);

		if (outlets == null) {
			return;
		}

		Tile next = null;
		int i = 0, j = 0;

		for (int ii = 0; ii < outlets.length; ii++) {
			i = tile.getRow();
			j = tile.getCol();

			switch (outlets[ii]) {
			case DIR_UP:
				i--;
				break;

			case DIR_DOWN:
				i++;
				break;

			case DIR_LEFT:
				j--;
				break;

			case DIR_RIGHT:
				j++;
				break;
			}

			// Neighbours in row 0 or outside the grid are ignored, so water never flows back into
			// the gate row. Each outlet direction becomes the flow direction for the next tile.
			if ((i >= 1) && (i < this.tiles.length) && (j >= 0)
					&& (j < this.tiles[0].length)) {
				next = this.tiles[i][j];
			}
			else {
				next = null;
			}

			if (next != null) {
				this.flowWater(tile, next, outlets[ii]);
			}
		}
	}

	/**
	 * @return the finished
	 */
	public final boolean isFinished() {
		return finished;
	}

	/**
	 * @return the timeLeft
	 */
	public final int getTimeLeft() {
		return timeLeft;
	}
}
