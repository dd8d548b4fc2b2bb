/*
 * A lazily created singleton that parses the JAD property Platform-Params into ints once and keeps
 * them, and that holds one shared SoundPlayer.
 */
package unnamed;

/**
 * 平台：背景音乐播放器和描述文件（JAD）里的整数参数
 */
public final class Platform {

	private static Platform instance;

	private static SoundPlayer sound = new SoundPlayer();

	private int[] params;

	public static Platform getInstance() {
		if (instance == null) {
			instance = new Platform();
		}
		return instance;
	}

	public static SoundPlayer getSound() {
		return sound;
	}

	/**
	 * @return 描述文件中 Platform-Params 的整数，用逗号分隔
	 */
	public int[] getParams() {
		if (params == null) {
			// Needs MainCanvas.instance; "3, 10," gives {3, 10}, since parts are trimmed and a
			// trailing empty part is dropped. A missing property or a non-numeric part throws, and
			// params stays null.
			String[] parts = GameUtil.split(MainCanvas.instance.midlet.getAppProperty("Platform-Params"), ",");
			params = new int[parts.length];
			for (int i = 0; i < parts.length; i++) {
				params[i] = Integer.parseInt(parts[i].trim());
			}
		}
		return params;
	}
}
