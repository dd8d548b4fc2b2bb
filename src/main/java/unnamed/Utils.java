package unnamed;

/**
 * GameUtil 的另一个名字：代码都在 GameUtil
 */
public class Utils extends GameUtil {
}
