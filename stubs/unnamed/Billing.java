package unnamed;

/**
 * Stand-in for the operator billing service, which cannot be had here. It keeps what the game
 * hands it and never reports a purchase: the game stays unpaid.
 */
public final class Billing {

	private static int appId;

	private static String appName;

	private static String appKey;

	private static int firstParam;

	private static int secondParam;

	public static void init(int id, String name, String key) {
		appId = id;
		appName = name;
		appKey = key;
	}

	public static void configure(int a, int b) {
		firstParam = a;
		secondParam = b;
	}
}
