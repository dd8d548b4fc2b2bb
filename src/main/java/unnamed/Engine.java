package unnamed;

/**
 * 引擎入口
 */
public final class Engine {

	/**
	 * 在 MIDlet 设置 Config 之前准备引擎：建立一份新的设置并清空图片缓存
	 * 
	 * @param version
	 *            引擎接口版本，只有 1
	 */
	public static void init(int version) {
		// Nulling the instance first makes getInstance build new defaults instead of keeping the
		// old settings.
		Config.instance = null;
		Config.getInstance();
		GameUtil.clearCache();
	}
}
