/*
 * Counts a fixed number of painted frames and draws one effect frame per paint. The base effect is
 * a black fade that grows lighter each frame, and subclasses such as the intro screen override
 * paintFrame. end skips to the last frame, after which paint only reports completion.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 状态切换时在新状态最初几帧上的淡入效果
 */
public class Transition {

	private final int length;

	private int frame;

	protected Transition(int length) {
		this.length = length;
	}

	/**
	 * @param kind
	 *            只有 3：淡入
	 */
	public static Transition create(int kind) {
		// Every kind gives a five-frame fade.
		return new Transition(5);
	}

	/**
	 * 绘制当前帧并计数
	 * 
	 * @return 所有帧都已运行
	 */
	public boolean paint(Graphics g) {
		// Frames are counted per paint, so the length is measured in painted frames, not in time.
		if (frame < length) {
			paintFrame(g, frame++);
		}
		// After the last frame, it keeps returning true and draws nothing.
		return frame >= length;
	}

	void end() {
		frame = length;
	}

	protected void paintFrame(Graphics g, int frame) {
		Config ui = Config.getInstance();
		// For length 5, alpha runs 212, 170, 127, 85, 42 over frames 0..4; the +1 keeps the first
		// frame short of opaque and the last above zero.
		shade(g, ui.getWidth(), ui.getHeight(), 255 * (length - frame) / (length + 1));
	}

	/**
	 * 用半透明的黑色盖住画面
	 */
	static void shade(Graphics g, int w, int h, int alpha) {
		int[] row = new int[w];
		for (int i = 0; i < w; i++) {
			// Only the alpha byte is set, so each pixel is black at that opacity, and drawRGB with
			// processAlpha true blends it.
			row[i] = alpha << 24;
		}
		for (int y = 0; y < h; y++) {
			// One row buffer is drawn h times, so memory stays at one row.
			g.drawRGB(row, 0, w, 0, y, w, 1, true);
		}
	}
}
