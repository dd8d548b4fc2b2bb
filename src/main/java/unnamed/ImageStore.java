/*
 * Loads each image once, on its first get, through GameUtil.cached into its own table, so later
 * gets return the same object.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * 整个运行期间保留的图片（clearCache 不清除）
 */
public final class ImageStore {

	private static Hashtable images = new Hashtable();

	public static Image get(String name) {
		return GameUtil.cached(images, name);
	}
}
