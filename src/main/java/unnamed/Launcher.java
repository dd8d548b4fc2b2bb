/*
 * Runs the task on a new thread and returns at once, without waiting for it.
 */
package unnamed;

/**
 * 启动任务
 */
public final class Launcher {

	/**
	 * 在自己的线程里运行启动任务
	 */
	public static void start(Runnable task) {
		new Thread(task).start();
	}
}
