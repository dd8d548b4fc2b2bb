/*
 * Static helpers for the engine: a clearable image cache, drawing wrappers, a random range,
 * splitting on a literal separator, and resource loading. Both the cache here and ImageStore's
 * permanent table load images through cached. getKeyBit is the one instance method, reached
 * through the handler stored in Config.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 引擎的静态工具：图片、绘制、随机数、字符串、按键
 */
public class GameUtil {

	/** 把设备键码转成按键位，由 MIDlet 交给 Config.setHandler */
	public static final GameUtil handler = new GameUtil();

	/** 当前状态用的图片，状态切换时清空 */
	private static Hashtable cache = new Hashtable();

	private static Random rand = new Random();

	/**
	 * 设备键码对应的按键位：数字 n 为 1 << n，方向、确定和两个软键在其后
	 * 
	 * @param keyCode
	 * @return 0 表示不处理的键
	 */
	public int getKeyBit(int keyCode) {
		// Digits map to bits 0..9: '7' gives 1<<7 = 0x80.
		if (keyCode >= '0' && keyCode <= '9') {
			return 1 << (keyCode - '0');
		}
		switch (keyCode) {
		// Codes -1..-7 map to bits 10..16, 0x400 up to 0x10000, above the digit bits, so the masks
		// never overlap.
		case -1:
			return 0x400;
		case -2:
			return 0x800;
		case -3:
			return 0x1000;
		case -4:
			return 0x2000;
		case -5:
			return 0x4000;
		case -6:
			return 0x8000;
		case -7:
			return 0x10000;
		// Any other code gives 0, which MainCanvas drops.
		default:
			return 0;
		}
	}

	public static boolean isPressed(int keys, int mask) {
		return (keys & mask) != 0;
	}

	/**
	 * The same test as isPressed: true if any bit of the mask is set in keys.
	 */
	public static boolean isKey(int keys, int mask) {
		return isPressed(keys, mask);
	}

	/**
	 * 读取图片，缓存到 clearCache 为止
	 */
	public static Image loadImage(String name) {
		return cached(cache, name);
	}

	/**
	 * 从表中取图片，没有时读取并放入表中
	 */
	static Image cached(Hashtable table, String name) {
		Image img = (Image) table.get(name);
		// A missing or unreadable image throws a RuntimeException naming it; a loaded image is
		// stored under its name, so later calls return the same object.
		if (img == null) {
			try {
				img = Image.createImage(name);
			} catch (IOException e) {
				throw new RuntimeException("image " + name + ": " + e.getMessage());
			}
			table.put(name, img);
		}
		return img;
	}

	public static void clearCache() {
		// Empties only this cache; ImageStore's table keeps its images.
		cache.clear();
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
		g.drawImage(img, x, y, anchor);
	}

	public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y,
			int anchor) {
		// A zero or negative size draws nothing and returns early.
		if (w <= 0 || h <= 0) {
			return;
		}
		g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
	}

	/**
	 * 用数字条（0..9 横排）绘制一个数
	 * 
	 * @param flag
	 *            调用处都传 false，不起作用
	 */
	public static void drawNumber(Graphics g, Image digits, boolean flag, int n, int x, int y, int anchor) {
		String s = String.valueOf(n);
		// The strip holds ten equal cells, so each cell's width is the strip's width divided by
		// 10.
		int w = digits.getWidth() / 10;
		int h = digits.getHeight();
		int total = w * s.length();

		// The anchor is applied by hand because each digit is drawn TOP|LEFT: three 12 px digits
		// with HCENTER shift x left by 18.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= total / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= total;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= h / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= h;
		}

		for (int i = 0; i < s.length(); i++) {
			int d = s.charAt(i) - '0';
			// A minus sign is not a digit, so it is skipped but still counted in the total width.
			if (d >= 0 && d <= 9) {
				g.drawRegion(digits, d * w, 0, w, h, 0, x + i * w, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * @return min 到 max 之间的随机数，两端都包含
	 */
	public static int random(int min, int max) {
		// nextInt(max-min+1) spans the inclusive range: random(3,5) draws 0..2 and adds 3. A bound
		// of zero or less makes nextInt throw.
		return min + rand.nextInt(max - min + 1);
	}

	/**
	 * 按字面分隔符切分：前面的空段保留，末尾的空段去掉
	 */
	public static String[] split(String s, String sep) {
		Vector parts = new Vector();
		int from = 0;
		int at;
		// The separator is matched literally, not as a pattern.
		while ((at = s.indexOf(sep, from)) != -1) {
			parts.addElement(s.substring(from, at));
			from = at + sep.length();
		}
		parts.addElement(s.substring(from));

		int n = parts.size();
		// split("a,,b,,", ",") gives {"a","","b"}, and an empty input gives an empty array.
		while (n > 0 && ((String) parts.elementAt(n - 1)).length() == 0) {
			n--;
		}
		String[] ret = new String[n];
		for (int i = 0; i < n; i++) {
			ret[i] = (String) parts.elementAt(i);
		}
		return ret;
	}

	/**
	 * 读取 jar 中资源的全部字节
	 */
	public static byte[] loadBytes(String name) {
		InputStream in = GameUtil.class.getResourceAsStream(name);
		// A missing resource throws instead of returning null.
		if (in == null) {
			throw new RuntimeException("resource " + name + " not found");
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// Reads 1 KB at a time until read returns -1 or 0.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException("resource " + name + ": " + e.getMessage());
		}
	}
}
