/*
 * Derives an on/off blink phase from the system clock, shared by every caller.
 */
package com.valroto.swim;

/**
 * 闪烁计时
 */
public final class BlinkTimer {

	/**
	 * @return 开和关交替，每秒约两次
	 */
	public static boolean isOn() {
		// Each 250 ms slice flips the result: at 1000 ms the slice is 4, even, so on; at 1250 ms
		// it is off.
		return (System.currentTimeMillis() / 250) % 2 == 0;
	}
}
