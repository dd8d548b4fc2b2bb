package com.valroto.swim;

/**
 * 管道相关常量
 */
public interface PipeConstants {
	
	/* Possible directions for flowing water */

	/** //上 */
	public static final byte DIR_UP = 0;

	/** //下 */
	public static final byte DIR_DOWN = 1;

	/** //左 */
	public static final byte DIR_LEFT = 2;

	/** //右 */
	public static final byte DIR_RIGHT = 3;

	/** 面板（board）中瓦片（Tile）的宽度 */
	public static final int TILE_SIZE = 45;

	/** 管道中的帧数 */
	public static final int FRAME_COUNT = 4;

	/* 每个管道的类型 */

	/** 空管道 */
	public static final byte TILE_BLANK = 0;

	/** 入水管道 */
	public static final byte TILE_PIPE_GATE = 10;

	/** 出水管道 */
	public static final byte TILE_EXIT = 100;

	/**
	 * Each element is connections[tileType][frame][Up, Down, Left, Right];
	 * a value of 1 means that side of the tile is open.
	 */
	public static final int[][][] connections = Connections.buildConnections();

	/**
	 * Holds the builder: the emulator's class rewriting cannot call a static method of an
	 * interface.
	 */
	static final class Connections {

		/**
		 * 生成各类型的连通方式
		 * 
		 * @return
		 */
		static int[][][] buildConnections() {
			// The table is indexed [type][frame][side], so a frame means rotation; for example, type 1
			// frames 0 and 2 both run LEFT-RIGHT.
			final int[][][] ret;
			int[] arr;
			int[][] arrs;

			// Only types 0 to 4 have entries. Gate (10) and exit (100) skip every lookup in Tile,
			// which keeps them within bounds.
			ret = new int[5][][];

			// Type 0
			arrs = new int[4][];

			arr = new int[4];
			arr[DIR_DOWN] = 1;
			arrs[0] = arr;

			arr = new int[4];
			arr[DIR_DOWN] = 1;
			arrs[1] = arr;

			arr = new int[4];
			arr[DIR_DOWN] = 1;
			arrs[2] = arr;

			arr = new int[4];
			arr[DIR_DOWN] = 1;
			arrs[3] = arr;

			// Type 0 is open only DOWN, in every frame.
			ret[0] = arrs;

			// Type 1

			arrs = new int[4][];
			arr = new int[4];
			arr[DIR_LEFT] = 1;
			arr[DIR_RIGHT] = 1;
			arrs[0] = arr;

			arr = new int[4];
			arr[DIR_UP] = 1;
			arr[DIR_DOWN] = 1;
			arrs[1] = arr;

			arr = new int[4];
			arr[DIR_LEFT] = 1;
			arr[DIR_RIGHT] = 1;
			arrs[2] = arr;

			arr = new int[4];
			arr[DIR_UP] = 1;
			arr[DIR_DOWN] = 1;
			arrs[3] = arr;

			ret[1] = arrs;

			// Type 2
			arrs = new int[4][];
			arr = new int[4];
			arr[DIR_DOWN] = 1;
			arr[DIR_LEFT] = 1;
			arrs[0] = arr;

			arr = new int[4];
			arr[DIR_UP] = 1;
			arr[DIR_LEFT] = 1;
			arrs[1] = arr;

			arr = new int[4];
			arr[DIR_UP] = 1;
			arr[DIR_RIGHT] = 1;
			arrs[2] = arr;

			arr = new int[4];
			arr[DIR_DOWN] = 1;
			arr[DIR_RIGHT] = 1;
			arrs[3] = arr;

			ret[2] = arrs;

			// Type 3
			arrs = new int[4][];

			arr = new int[4];
			arr[DIR_DOWN] = 1;
			arr[DIR_LEFT] = 1;
			arr[DIR_RIGHT] = 1;
			arrs[0] = arr;

			arr = new int[4];
			arr[DIR_UP] = 1;
			arr[DIR_DOWN] = 1;
			arr[DIR_LEFT] = 1;
			arrs[1] = arr;

			arr = new int[4];
			arr[DIR_UP] = 1;
			arr[DIR_LEFT] = 1;
			arr[DIR_RIGHT] = 1;
			arrs[2] = arr;

			arr = new int[4];
			arr[DIR_UP] = 1;
			arr[DIR_DOWN] = 1;
			arr[DIR_RIGHT] = 1;
			arrs[3] = arr;

			ret[3] = arrs;

			// Type 4
			arrs = new int[4][];
			arr = new int[4];
			arr[DIR_UP] = 1;
			arrs[0] = arr;

			arr = new int[4];
			arr[DIR_UP] = 1;
			arrs[1] = arr;

			arr = new int[4];
			arr[DIR_UP] = 1;
			arrs[2] = arr;

			arr = new int[4];
			arr[DIR_UP] = 1;
			arrs[3] = arr;

			// Type 4 is open only UP, in every frame.
			ret[4] = arrs;

			return ret;
		}
	}
}
