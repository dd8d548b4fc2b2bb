package com.valroto.swim;

/**
 * 关卡信息
 */
public final class LevelInfo {

	/** 每关的时间表：关卡秒数加 50 */
	public static final int[] times = {
		110, 120, 130, 140, 150, 160, 170, 180, 190, 200, 210, 220
	};
}
