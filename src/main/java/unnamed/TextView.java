package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 在一个框里按行折行显示文字，可上下滚动
 */
public final class TextView {

	private Vector lines;

	private Font font;

	private int x, y, width, height, align;

	/** 第一行可见行 */
	private int line;

	/** 每次滚动的行数 */
	private int step = 1;

	/**
	 * @param align
	 *            0 左对齐，1 居中
	 */
	public void setContent(String text, Font font, int x, int y, int w, int h, int align) {
		this.font = font;
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		this.align = align;
		this.line = 0;
		this.lines = new Vector();

		// 在空格和换行处折行
		String[] paragraphs = GameUtil.split(text, "\n");
		for (int i = 0; i < paragraphs.length; i++) {
			String[] words = GameUtil.split(paragraphs[i], " ");
			StringBuffer buf = new StringBuffer();
			for (int j = 0; j < words.length; j++) {
				// A new line starts only when the current one already holds text, so a word wider
				// than w gets a line to itself and is not broken.
				if (buf.length() > 0 && font.stringWidth(buf.toString() + " " + words[j]) > w) {
					lines.addElement(buf.toString());
					buf.setLength(0);
				}
				if (buf.length() > 0) {
					buf.append(' ');
				}
				buf.append(words[j]);
			}
			lines.addElement(buf.toString());
		}
	}

	public void setLine(int line) {
		this.line = line;
	}

	public void setStep(int step) {
		this.step = step;
	}

	private int visibleLines() {
		// Counts whole lines only: a 120 px box with a 16 px font fits 7.
		return height / font.getHeight();
	}

	public boolean canScrollUp() {
		return line > 0;
	}

	public boolean canScrollDown() {
		return line + visibleLines() < lines.size();
	}

	public void scrollUp() {
		// Clamped at 0 even when the step would pass the top.
		line = Math.max(0, line - step);
	}

	public void scrollDown() {
		if (canScrollDown()) {
			line = Math.min(line + step, lines.size() - visibleLines());
		}
	}

	/**
	 * 用当前颜色绘制可见的行
	 */
	public void paint(Graphics g) {
		g.setFont(font);
		int lx = align == 1 ? x + width / 2 : x;
		int anchor = (align == 1 ? Graphics.HCENTER : Graphics.LEFT) | Graphics.TOP;
		// Stops at the box height or the end of the text, whichever comes first; the caller sets
		// the colour.
		for (int i = 0; i < visibleLines() && line + i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(line + i), lx, y + i * font.getHeight(), anchor);
		}
	}

	/**
	 * 释放文字
	 */
	public void release() {
		lines = null;
	}
}
